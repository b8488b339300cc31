package com.wellarel.contacthelper;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.wellarel.util.AppContext;

/**
 * 手机通讯录（ContactsContract）的查询与写入入口
 */
public final class PhoneContacts {

	public static PhoneNumberQuery getQuery() {
		return new PhoneNumberQuery(AppContext.app.getContentResolver());
	}

	public static AttributeSource getAttributeSource() {
		return new AttributeSource(Phone.CONTENT_URI);
	}

	public static ContactWriter getWriter() {
		return new ContactWriter(AppContext.app.getContentResolver());
	}
}
