/*
 * Answers the update dialogs. When pendingInstall is set, the dialog was the install prompt shown
 * because no backup could be made, and an ok answer installs the APK. Otherwise only an ok answer
 * continues, repeating UpdateConfirmListener's steps. In sure_install it tries the
 * backup-then-install path, and in any other state it posts event 604 and closes.
 */
package com.wellarel.views.umore;

import android.view.View;

import com.wellarel.convert.DialogButtons;
import com.wellarel.convert.DialogResult;
import com.wellarel.convert.DownloadStage;
import com.wellarel.convert.UpdateStep;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppContext;
import com.wellarel.util.BackupManager;
import com.wellarel.util.DataSource;

//下载完成弹出框事件
final class UpdateInstallListener implements ResultListener {
	/**
	 * 构造函数
	 * 
	 * @param r
	 *            SystemUpdateView
	 */
	UpdateInstallListener(final SystemUpdateView r) {
		owner = r;
	}

	private SystemUpdateView owner;

	@Override
	public void onResult(final LoadResult r) {
		// 查看已经下载了的更新程序
		DialogResult d = DialogResult.parse(r.getExtra());
		if (owner.pendingInstall) {
			// Cleared before the answer is checked, so a cancel also ends the pending prompt and
			// then returns at the next check.
			owner.pendingInstall = false;
			if (DialogResult.ok.equals(d)) {
				owner.installer.reportStatus(DownloadStage.install_process);
				owner.installer.installApk(); // 安装升级行为
				// Installing returns at once; any answer other than ok returns below without
				// running the confirm logic.
				return;
			}

		}
		if (!DialogResult.ok.equals(d)) {
			return;
		}
		// 确认安装
		if (!UpdateStep.update.equals(owner.state) && UpdateStep.sure_install.equals(owner.state)) { // 确认安装
			owner.tipLabel.setVisibility(View.VISIBLE);
			owner.progressBar.setVisibility(View.VISIBLE);
			owner.progressBar.setMax(BackupManager.progressSteps);
			owner.updateTask = null;
			owner.updateTask = new BackupManager((byte) 0);
			owner.updateTask.backupType = DataSource.ghost;
			// When no backup can be made, the install prompt is shown again with pendingInstall
			// set, so its answer comes back to this method.
			if (!BackupManager.isEnabled() || !owner.updateTask.hasGhostBackup() || !owner.updateTask.deleteBackups("")) { // 无法备份时弹出安装确认框
				owner.pendingInstall = true;
				owner.showUpdateDialog(owner.installListener, DialogButtons.ok_cancel);
			} else {
				owner.getContainer().getTitleBar().toggleProgress(true);
				owner.getDialogHelper().setListener(owner.downloadListener);
				owner.getDialogHelper().execute();
			}
		} else {
			// Event 604 (background download) is posted before exit, as in UpdateConfirmListener.
			AppContext.app.postEvent(604, "true");
			owner.getContainer().close(false); // 退出当前界面
		}
	}
}
