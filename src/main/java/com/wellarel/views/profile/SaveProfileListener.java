package com.wellarel.views.profile;

import com.wellarel.R;
import com.wellarel.config.ServerApi;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;
import com.wellarel.util.FriendListManager;

/**
 * 保存资料：第一次（后台）把 profileInfo 交给服务器并存入本地，第二次显示结果并刷新资料页
 */
final class SaveProfileListener implements ResultListener {
	private view_profile_user_info activity;

	SaveProfileListener(view_profile_user_info activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(LoadResult result) {
		// First pass: uploads profileInfo and sends the Boolean back through the loader. The
		// second pass sees it as the extra.
		if (result != null && !result.fromCache) {
			Boolean ok = new ServerApi().updateProfile(activity.profileInfo, true);
			result.getLoader().setResult(new LoadResult(null, ok));
			result.getLoader().sendResult();
		} else if (Boolean.TRUE.equals(result.getExtra())) {
			// With the profile saved, nothing unsaved remains. dataChanged is cleared and the
			// discard button hidden.
			FriendListManager.initData(true, true);
			activity.dataChanged = false;
			activity.getTitleBar().setLeftButtonVisible(false);
			activity.refreshData();
			activity.showItemDialog(AppUtils.getStringById(R.string.view_profile_user_info_save));
		} else {
			activity.showItemDialog(AppUtils.getStringById(R.string.view_profile_user_info_error));
		}
	}
}
