package com.wellarel.views.profile;

import android.content.Intent;
import android.view.View;

import com.wellarel.R;
import com.wellarel.activity.UserLocation;
import com.wellarel.util.AppUtils;
import com.wellarel.util.FriendListManager;

/**
 * 昵称、资料头部和位置图标的点击：位置图标打开自己的位置地图，其余打开昵称编辑
 */
final class NicknameClickListener implements View.OnClickListener {
	private view_profile_user_info activity;

	NicknameClickListener(view_profile_user_info activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Several views share this listener. Only the location icon is told apart by id, and every
		// other view opens the nickname editor.
		if (v.getId() == R.id.user_location) {
			Intent intent = new Intent();
			// Always shows the signed-in user's own location, not the user of a contact.
			intent.putExtra("id", FriendListManager.currentUserId);
			intent.setClass(activity, UserLocation.class);
			activity.startActivity(intent);
			return;
		}
		activity.itemType = ProfileField.name;
		// The current nickname is the preset, and the tip string goes with it.
		activity.launchEditor(AppUtils.getStringById(R.string.view_profile_user_info_nick_name), activity.nickName, 1, -1, "", 10, 0,
				AppUtils.getStringById(R.string.view_profile_user_info_data_name_tip));
	}
}
