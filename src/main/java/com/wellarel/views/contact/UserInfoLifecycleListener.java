/*
 * Unregisters the user info screen's receiver from its container whenever onProgress is called,
 * whatever the percent or status. A null receiver is skipped, and onResult does nothing.
 */
package com.wellarel.views.contact;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ProgressListener;

final class UserInfoLifecycleListener implements ProgressListener {

	private view_contact_user_info userInfo;

	UserInfoLifecycleListener(view_contact_user_info userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public void onResult(LoadResult result) {

	}

	@Override
	public void onProgress(int percent, Object lockStatus) {
		if (userInfo.receiver != null) {
			userInfo.getContainer().unregisterReceiver(userInfo.receiver);
		}
	}

}
