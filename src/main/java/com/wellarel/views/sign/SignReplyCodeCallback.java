/*
 * Reads the result's extra as an integer code and calls openReply only for 2; any other code is
 * ignored.
 */
package com.wellarel.views.sign;

import com.wellarel.convert.AppUtils;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class SignReplyCodeCallback implements ResultListener {

	private view_sign_sign_reply_list host;

	SignReplyCodeCallback(view_sign_sign_reply_list host) {
		this.host = host;
	}

	@Override
	public final void onResult(LoadResult result) {
		if (result.getExtra() != null) {
			String res = AppUtils.toStringOrNull(result.getExtra());
			switch (AppUtils.parseIntOrMinusOne(res)) {
			case 2:
				view_sign_sign_reply_list.openReply(host);
				break;
			default:
				break;
			}
		}
	}

}
