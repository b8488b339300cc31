package com.wellarel.util;

import com.wellarel.loader.AsyncLoader;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.Contact;
import com.wellarel.store.ContactImporter;

/**
 * 手机通讯录同步：把手机里的联系人导入为当前用户的联系人，并记下同步进行到哪一步
 */
public final class ContactSyncer {

	public SyncStep state = SyncStep.none;

	private final ContactImporter importer = new ContactImporter();

	/**
	 * 导入完成时以 "success" 通知 listener
	 */
	public final void bind(ResultListener listener, AsyncLoader notifier) {
		importer.bind(listener, notifier);
	}

	/**
	 * @return 导入后当前用户的联系人数
	 */
	public final int syncContacts() {
		state = SyncStep.upload_contact;
		importer.syncContacts();
		state = SyncStep.finish;
		return Contact.countContacts();
	}
}
