/*
 * Handles the answer of the add-contact dialog. On ok it writes the records in userInfo.dataList
 * to local contacts through FriendRecord.pushContacts and reports success or error, then empties
 * the list. Any other answer only shows the add-success message.
 */
package com.wellarel.views.contact;

import com.wellarel.R;
import com.wellarel.convert.DialogResult;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.FriendRecord;

final class AddContactResultListener implements ResultListener {

	private view_contact_user_info userInfo;

	AddContactResultListener(view_contact_user_info userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public final void onResult(LoadResult result) {
		DialogResult dr = DialogResult.parse(result.getExtra());
		if (DialogResult.ok.equals(dr)) {
			boolean localOk = FriendRecord.pushContacts(this.userInfo.dataList);
			if (localOk) {
				this.userInfo.showInfoRes(R.string.insert_local_success);
			} else {
				this.userInfo.showErrorRes(R.string.insert_local_error);
			}
			// dataList is cleared after the write whether or not pushContacts succeeded.
			if (this.userInfo.dataList != null) {
				this.userInfo.dataList.clear();
			}
		} else {
			this.userInfo.showInfoRes(R.string.view_contact_add_contact_dialog_add_success);
		}
	}
}
