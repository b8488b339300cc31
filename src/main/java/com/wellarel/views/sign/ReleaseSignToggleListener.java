/*
 * Each tap flips the face list between GONE and VISIBLE, hiding the keyboard for contentEdit when
 * the list appears. Any visibility other than GONE, such as INVISIBLE, leads to GONE.
 */
package com.wellarel.views.sign;

import android.view.View;

import com.wellarel.util.AppUtils;

final class ReleaseSignToggleListener implements View.OnClickListener {

	private view_sign_release_sign host;

	ReleaseSignToggleListener(view_sign_release_sign host) {
		this.host = host;
	}

	@Override
	public final void onClick(View view) {
		if (host.faceList.getVisibility() == View.GONE) {
			host.faceList.setVisibility(View.VISIBLE);
			// 隐藏键盘
			AppUtils.hideKeyboard(host.getContainer(), host.contentEdit);
		} else {
			host.faceList.setVisibility(View.GONE);
		}
	}

}
