/*
 * Acts only on a Boolean extra of false. It then refreshes signs with false when host.hasMore is
 * set, and otherwise restarts loading.
 */
package com.wellarel.views.sign;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class MySignRetryCallback implements ResultListener {

	private view_sign_my_sign host;

	MySignRetryCallback(view_sign_my_sign host) {
		this.host = host;
	}

	@Override
	public final void onResult(LoadResult result) {
		if (result.getExtra() != null) {
			boolean isReload = (Boolean) result.getExtra();
			if (!isReload) {
				if (host.hasMore) {
					view_sign_my_sign.refreshSigns(host, false);
				} else {
					view_sign_my_sign.restartLoading(host);
				}
			}
		}
	}

}
