package com.wellarel.contacthelper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

/**
 * 把联系人写入手机通讯录
 */
public final class ContactWriter {

	private final ContentResolver resolver;

	ContactWriter(ContentResolver resolver) {
		this.resolver = resolver;
	}

	/**
	 * 新建一个不属于任何帐户的联系人，带名字和手机号码
	 */
	public final void addContact(String name, String number) {
		ContentValues values = new ContentValues();
		// A null account type and name make a local contact not tied to any sync account.
		values.putNull(RawContacts.ACCOUNT_TYPE);
		values.putNull(RawContacts.ACCOUNT_NAME);
		// The raw contact id taken from the returned URI links both data rows below, so this
		// insert must come first.
		long rawId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, values));

		// values is reused, so it is cleared before each row to drop keys from the previous
		// insert.
		values.clear();
		values.put(Data.RAW_CONTACT_ID, rawId);
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.DISPLAY_NAME, name);
		resolver.insert(Data.CONTENT_URI, values);

		values.clear();
		values.put(Data.RAW_CONTACT_ID, rawId);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, number);
		values.put(Phone.TYPE, Phone.TYPE_MOBILE);
		resolver.insert(Data.CONTENT_URI, values);
	}
}
