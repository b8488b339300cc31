package com.wellarel.contacthelper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * 查询手机通讯录的电话号码：每行一个号码，带联系人 id 和名字
 */
public final class PhoneNumberQuery {

	private final ContentResolver resolver;

	PhoneNumberQuery(ContentResolver resolver) {
		this.resolver = resolver;
	}

	public final String columnName(ContactColumn column) {
		switch (column) {
		case contact_id:
			return Phone.CONTACT_ID;
		case disply_name:
			return Phone.DISPLAY_NAME;
		case nickname:
			// 号码的自定义标签
			return Phone.LABEL;
		default:
			return Phone.NUMBER;
		}
	}

	public final Cursor runQuery(Uri target, String sortOrder) {
		ContactColumn[] columns = ContactColumn.values();
		String[] projection = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			projection[i] = columnName(columns[i]);
		}
		return resolver.query(target, projection, null, null, sortOrder);
	}
}
