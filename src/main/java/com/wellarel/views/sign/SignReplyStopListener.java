/*
 * On any progress report, unregisters the reply screen's broadcast receiver from its container if
 * one is set; results are ignored.
 */
package com.wellarel.views.sign;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ProgressListener;

final class SignReplyStopListener implements ProgressListener {

	private view_sign_sign_reply_list host;

	SignReplyStopListener(view_sign_sign_reply_list host) {
		this.host = host;
	}

	@Override
	public final void onResult(LoadResult result) {

	}

	@Override
	public final void onProgress(int progress, Object extra) {

		// 注消广播
		if (host.replyReceiver != null)
			host.getContainer().unregisterReceiver(host.replyReceiver);
	}

}
