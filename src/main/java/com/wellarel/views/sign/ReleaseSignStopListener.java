/*
 * On any progress report, clears the release screen's image getter and unregisters its broadcast
 * receiver from the container if one is set; results are ignored.
 */
package com.wellarel.views.sign;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ProgressListener;

final class ReleaseSignStopListener implements ProgressListener {

	private view_sign_release_sign host;

	ReleaseSignStopListener(view_sign_release_sign host) {
		this.host = host;
	}

	@Override
	public final void onResult(LoadResult result) {
	}

	@Override
	public final void onProgress(int count, Object ent) {
		view_sign_release_sign.clearImageGetter(host);
		// 注消广播
		if (host.receiver != null) {
			host.getContainer().unregisterReceiver(host.receiver);
		}
	}

}
