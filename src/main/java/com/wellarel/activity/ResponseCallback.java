/*
 * Listener for the add-friend flow. A non-cached result starts the server request through a
 * ServerApi bound to the activity's hint and this loader, but only when the login check passes. A
 * cached result carries a ConfigEntry: its value replaces the activity's locations list, and its
 * kind chooses between a retry dialog and the content list with a notice.
 */
package com.wellarel.activity;

import com.wellarel.R;
import com.wellarel.config.ConfigEntry;
import com.wellarel.config.ServerApi;
import com.wellarel.convert.OperationState;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;

import java.util.ArrayList;

/**
 * 处理添加好友的响应
 */
final class ResponseCallback implements ResultListener {
	private UserLocation location;

	ResponseCallback(UserLocation location) {

		this.location = location;
	}

	@Override
	public final void onResult(LoadResult data) {

		ConfigEntry model;

		if (data == null) {
			return;
		}
		if (data.fromCache) {
			model = (ConfigEntry) data.getExtra();
			if (model.value != null) {
				this.location.locations = (ArrayList) model.value;
			}
			// 是否成功
			if (!OperationState.success.equals(model.kind)) {
				this.location.showRetryDialog(model.name, this.location.title);
			} else {
				// On success the progress dialog is dismissed before the list and the notice are
				// shown.
				this.location.progressDialog.dismiss();
				this.location.showContentList();
				this.location.showAlert(this.location.title,
						AppUtils.getStringById(R.string.view_contact_add_contact_dialog_is_add));

			}
		} else {

			ServerApi loader = new ServerApi();
			loader.bindTaskQueue(this.location.hint, data.getLoader());
			// 先确认本地登陆
			if (loader.checkLoginState()) {

				loader.addFriend(this.location.selectedId);
			}
		}
	}
}
