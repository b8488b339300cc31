package com.wellarel.views.profile;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

/**
 * 标题栏按钮：2 右侧保存按钮保存资料；1 编辑后出现的左侧按钮放弃未保存的修改
 */
final class SaveResultListener implements ResultListener {
	private view_profile_user_info activity;

	SaveResultListener(view_profile_user_info activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(LoadResult result) {
		// Any extra other than 2 or 1 is ignored.
		int code = com.wellarel.convert.AppUtils.parseIntOrMinusOne(com.wellarel.convert.AppUtils.toStringOrNull(result.getExtra()));
		if (code == 2) {
			activity.saveProfile();
		} else if (code == 1) {
			// Discard works like the end of a successful save: the flag is cleared, the button
			// hidden and the screen refilled.
			activity.dataChanged = false;
			activity.getTitleBar().setLeftButtonVisible(false);
			activity.refreshData();
		}
	}
}
