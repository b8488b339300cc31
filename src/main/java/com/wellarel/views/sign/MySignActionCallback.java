/*
 * Maps a numeric code from the result's extra onto the my-sign screen. Code 1 opens the
 * sign-writing view in Container_Activity, and 2 refreshes the list. Codes 4 and 5 switch
 * host.signType to 0 or 1 and reload after resetPaging. Any other code does nothing.
 */
package com.wellarel.views.sign;

import android.content.Intent;

import com.wellarel.convert.AppUtils;
import com.wellarel.activity.Container_Activity;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;

final class MySignActionCallback implements ResultListener {

	private view_sign_my_sign host;

	MySignActionCallback(view_sign_my_sign host) {
		this.host = host;
	}

	@Override
	public final void onResult(LoadResult result) {
		if (result.getExtra() != null) {
			String res = AppUtils.toStringOrNull(result.getExtra());
			switch (AppUtils.parseIntOrMinusOne(res)) {
			case 1:
				Intent intent = new Intent();
				intent.putExtra(
						"action",
						"wellarel.view_sign_my_sign.action");
				intent.putExtra(
						"EventChildTag",
						EventTag.sign_write.toString());
				intent.setClass(host, Container_Activity.class);
				ViewFactory.startActivityIntent(intent, host);
				break;
			case 2:
				view_sign_my_sign
						.refreshSigns(host, true);
				break;
			case 4:
				// The switch and reload happen only when the type changes, so choosing the type
				// already shown leaves the list and title bar untouched.
				if (host.signType != 0) {
					host.signType = 0;
					view_sign_my_sign.resetPaging(host);
					host.getTitleBar().toggleProgress(true);
					view_sign_my_sign
							.restartLoading(host);
				}
				break;
			case 5:
				if (host.signType != 1) {
					host.signType = 1;
					view_sign_my_sign.resetPaging(host);
					host.getTitleBar().toggleProgress(true);
					view_sign_my_sign
							.restartLoading(host);
				}
				break;
			default:
				break;
			}
		}
	}

}
