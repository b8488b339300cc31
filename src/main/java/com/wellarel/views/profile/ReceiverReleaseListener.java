package com.wellarel.views.profile;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ProgressListener;

/**
 * 资料页关闭时注销它的广播接收者
 */
final class ReceiverReleaseListener implements ProgressListener {
	private view_profile_user_info activity;

	ReceiverReleaseListener(view_profile_user_info activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(LoadResult result) {
	}

	@Override
	public void onProgress(int state, Object extra) {
		// The null check and the reset make a second call do nothing. Unregistering an already
		// unregistered receiver throws.
		if (activity.photoReceiver != null) {
			activity.unregisterReceiver(activity.photoReceiver);
			activity.photoReceiver = null;
		}
	}
}
