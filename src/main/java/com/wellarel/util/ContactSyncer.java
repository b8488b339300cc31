package com.wellarel.util;

import android.content.Intent;
import android.database.Cursor;

import com.wellarel.config.ServerApi;
import com.wellarel.contacthelper.ContactColumn;
import com.wellarel.contacthelper.PhoneContacts;
import com.wellarel.contacthelper.PhoneNumberQuery;
import com.wellarel.convert.ContactUtils;
import com.wellarel.loader.AsyncLoader;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.Contact;
import com.wellarel.store.ContactImporter;

import java.util.HashMap;

/**
 * 手机通讯录同步：登录时先把手机里的联系人备份到服务器，服务器备份中手机没有的号码写回手机（恢复）；
 * 再把手机里的联系人导入为当前用户的联系人，重新读取好友列表并让联系人页显示它，并记下同步进行到哪一步
 */
public final class ContactSyncer {

	public SyncStep state = SyncStep.none;

	private final ContactImporter importer = new ContactImporter();
	private ResultListener listener;
	private AsyncLoader notifier;

	/**
	 * 导入完成时以 "success"、备份失败时以 "error" 通知 listener
	 */
	public final void bind(ResultListener listener, AsyncLoader notifier) {
		importer.bind(listener, notifier);
		this.listener = listener;
		this.notifier = notifier;
	}

	/**
	 * @return 导入后当前用户的联系人数
	 */
	public final int syncContacts() {
		state = SyncStep.upload_contact;
		ServerApi api = new ServerApi();
		HashMap backup = null;
		if (api.checkLoginState()) {
			HashMap phone = phoneContacts();
			backup = api.backupContacts(phone);
			if (backup != null) {
				for (Object number : backup.keySet())
					if (!phone.containsKey(number))
						PhoneContacts.getWriter().addContact((String) backup.get(number), (String) number);
			}
		}
		importer.syncContacts();
		FriendListManager.groups = FriendListManager.loadFriendList();
		Intent loaded = new Intent("wellarel.view_contact_contact_list.loadcontact");
		loaded.putExtra("action_tag", "0");
		loaded.putExtra("code", 1);
		AppContext.app.sendBroadcast(loaded);
		if (api.checkLoginState() && backup == null && listener != null && notifier != null) {
			notifier.setListenerAndResult(listener, new LoadResult("error", null));
			notifier.sendResult();
		}
		state = SyncStep.finish;
		return Contact.countContacts();
	}

	/** 手机里的联系人：号码 -> 名字 */
	private static HashMap phoneContacts() {
		HashMap contacts = new HashMap();
		PhoneNumberQuery query = PhoneContacts.getQuery();
		Cursor cursor = query.runQuery(PhoneContacts.getAttributeSource().getQueryTarget(), null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String number = ContactUtils.extractContactNumber(
						cursor.getString(cursor.getColumnIndex(query.columnName(ContactColumn.number))));
				if (number != null && !"".equals(number))
					contacts.put(number, cursor.getString(cursor.getColumnIndex(query.columnName(ContactColumn.disply_name))));
			}
			cursor.close();
		}
		return contacts;
	}
}
