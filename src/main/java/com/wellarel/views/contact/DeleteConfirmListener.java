/*
 * Handles a picked ContactItem passed as the result's extra. Slot 1003 shows the
 * view_contact_user_info_delete_sure pick dialog, and the answer goes to a
 * ContactStatusResultListener built on this listener. Other slots and a null result do nothing.
 */
package com.wellarel.views.contact;

import com.wellarel.R;
import com.wellarel.list.model.ContactItem;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class DeleteConfirmListener implements ResultListener {

	final view_contact_user_info userInfo;

	DeleteConfirmListener(view_contact_user_info userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public final void onResult(LoadResult result) {
		if (result != null) {
			ContactItem item = (ContactItem) result.getExtra();
			switch (item.slot) {
			case 1003:
				this.userInfo.showPickDialog(R.string.view_contact_user_info_delete_sure, new ContactStatusResultListener(this));
				break;
			default:
				break;
			}
		}
	}
}
