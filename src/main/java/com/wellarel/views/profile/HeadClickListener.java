package com.wellarel.views.profile;

import android.view.View;

/**
 * 点击头像：打开更换头像页
 */
final class HeadClickListener implements View.OnClickListener {
	private view_profile_user_info activity;

	HeadClickListener(view_profile_user_info activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.launchPicturePicker();
	}
}
