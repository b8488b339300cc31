package com.wellarel.views.umore;

import android.view.View;

import com.wellarel.convert.AppUtils;
import com.wellarel.convert.DialogButtons;
import com.wellarel.convert.UpdateStep;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppContext;
import com.wellarel.util.BackupManager;
import com.wellarel.util.DataSource;

// 检查并确认
final class UpdateConfirmListener implements ResultListener {
	/**
	 * 构造函数
	 * 
	 * @param r
	 *            SystemUpdateView
	 */
	UpdateConfirmListener(final SystemUpdateView r) {
		owner = r;
	}

	private SystemUpdateView owner;

	@Override
	public void onResult(final LoadResult r) {
		// A null extra means no button code and nothing happens; r itself must not be null.
		if (r.getExtra() != null) { // 判断提类型
			switch (AppUtils.parseIntOrMinusOne(AppUtils.toStringOrNull(r.getExtra()))) {
				case 2: // 确认按钮
					// The first test adds nothing: a state equal to sure_install can never equal
					// update.
					if (!UpdateStep.update.equals(owner.state) && UpdateStep.sure_install.equals(owner.state)) { // 确认安装
						owner.tipLabel.setVisibility(View.VISIBLE);
						owner.progressBar.setVisibility(View.VISIBLE);
						// The bar's max is BackupManager.progressSteps, and each "add" step in
						// UpdateDownloadListener moves it by 1.
						owner.progressBar.setMax(BackupManager.progressSteps);
						owner.updateTask = null;
						owner.updateTask = new BackupManager((byte) 0);
						owner.updateTask.backupType = DataSource.ghost;
						// Checks run left to right and stop at the first failure, so deleteBackups
						// runs only when backup is enabled and a ghost backup exists.
						if (!BackupManager.isEnabled() || !owner.updateTask.hasGhostBackup() || !owner.updateTask.deleteBackups("")) { // 无法备份时弹出安装确认框
							// This flag tells UpdateInstallListener that the next dialog result is
							// an install choice.
							owner.pendingInstall = true;
							owner.showUpdateDialog(owner.installListener, DialogButtons.ok_cancel);
						} else {
							owner.getContainer().getTitleBar().toggleProgress(true);
							owner.getDialogHelper().setListener(owner.downloadListener);
							owner.getDialogHelper().execute();
						}
					} else {
						// Any state other than sure_install posts event 604 (download) and closes
						// the screen.
						AppContext.app.postEvent(604, "true");
						owner.getContainer().close(false); // 退出当前界面
					}
					break;
				default:
					break;
			}
		}
	}
}
