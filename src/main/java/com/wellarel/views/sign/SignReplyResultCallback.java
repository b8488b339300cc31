/*
 * Runs a reply delete in two passes. The non-cache pass binds a ServerApi to loadMoreListener and
 * the loader, then deletes host.selectedId from the sign as a reply when checkLoginState is true.
 * The cache pass hands the ConfigEntry to handleResult with dataListener.
 */
package com.wellarel.views.sign;

import com.wellarel.config.ConfigEntry;
import com.wellarel.config.ServerApi;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class SignReplyResultCallback implements ResultListener {

	private view_sign_sign_reply_list host;

	SignReplyResultCallback(view_sign_sign_reply_list host) {
		this.host = host;
	}

	@Override
	public final void onResult(LoadResult result) {

		if (result == null) {
			return;
		}
		if (result.fromCache) {
			ConfigEntry entry = (ConfigEntry) result.getExtra();
			host.handleResult(entry, host.dataListener);
		} else {
			ServerApi api = new ServerApi();
			api.bindTaskQueue(host.loadMoreListener, result.getLoader());
			if (api.checkLoginState()) {
				api.deleteSign(host.signId, host.selectedId, "reply");
			}
		}
	}

}
