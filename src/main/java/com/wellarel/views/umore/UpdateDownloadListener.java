/*
 * Runs the pre-install backup. A non-cached result binds updateTask to this listener, sets
 * enforced and starts writeBackup. Cached results with payload "add" step the bar by one. "finish"
 * reports install_done, installs the APK, closes the screen and clears enforced.
 */
package com.wellarel.views.umore;

import com.wellarel.convert.AppUtils;
import com.wellarel.convert.DownloadStage;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

//更新升级数据事件
final class UpdateDownloadListener implements ResultListener {
	/**
	 * 构造函数
	 * 
	 * @param r
	 *            SystemUpdateView
	 */
	UpdateDownloadListener(final SystemUpdateView r) {
		owner = r;
	}

	private SystemUpdateView owner;

	@Override
	public void onResult(final LoadResult r) {
		if (r != null && !r.fromCache) {
			// updateTask must already exist; the confirm or install listener creates it before the
			// helper runs this listener.
			owner.updateTask.setListener(owner.downloadListener, r.getLoader());
			owner.enforced = true;
			owner.updateTask.writeBackup(); // 启动导出操作
		} else if (r != null) {
			String flag = AppUtils.toStringOrNull(r.getPayload());
			if (!"".equals(flag) && !"".equals(r.getPayload())) {
				if ("add".equals(flag)) {
					owner.progressBar.setProgress(owner.progressBar.getProgress() + 1);
				} else if ("finish".equals(flag)) { // 备份完成后进行
					owner.installer.reportStatus(DownloadStage.install_done);
					owner.installer.installApk(); // 安装升级程序
					owner.getContainer().close(false);
					owner.enforced = false;
				}
			}
		}
	}
}
