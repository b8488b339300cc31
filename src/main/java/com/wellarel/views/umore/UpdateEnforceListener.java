/*
 * Back key handler for forced updates. While a backup is running it only shows an error. Otherwise
 * it offers a download or install pick dialog, whose answer goes to installListener.
 */
package com.wellarel.views.umore;

import com.wellarel.R;
import com.wellarel.convert.UpdateStep;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

// 是否强制下载更新
final class UpdateEnforceListener implements ResultListener {
	/**
	 * 构造函数
	 * 
	 * @param r
	 *            SystemUpdateView
	 */
	UpdateEnforceListener(final SystemUpdateView r) {
		owner = r;
	}

	private SystemUpdateView owner;

	@Override
	public void onResult(final LoadResult r) {
		if (!owner.enforced) {
			if (UpdateStep.update.equals(owner.state)) {
				owner.showPickDialog(R.string.view_system_update_proce_enforce_down, owner.installListener);
			} else if (UpdateStep.sure_install.equals(owner.state)) {
				owner.showPickDialog(R.string.view_system_update_proce_enforce_steup, owner.installListener);
			}
		} else {
			owner.showErrorRes(R.string.view_system_update_proce_enforce_exit);
		}
	}
}
