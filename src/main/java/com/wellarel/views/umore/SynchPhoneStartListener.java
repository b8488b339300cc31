/*
 * Handles the sync screen's title bar button when the extra parses to 2. It refuses with a message
 * when a sync has finished, is running, or friend data is not loaded yet. Otherwise it installs
 * the back key exit listener, points the dialog helper at syncListener, executes it and turns on
 * the title bar progress.
 */
package com.wellarel.views.umore;

import com.wellarel.R;
import com.wellarel.convert.AppUtils;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.FriendListManager;
import com.wellarel.util.SyncStep;

//同步开始
final class SynchPhoneStartListener implements ResultListener {
	/**
	 * 构造函数
	 * 
	 * @param r
	 *            SynchPhoneView
	 */
	SynchPhoneStartListener(final SynchPhoneView r) {
		owner = r;
	}

	private SynchPhoneView owner;

	@Override
	public void onResult(final LoadResult r) {
		if (r.getExtra() != null) {
			switch (AppUtils.parseIntOrMinusOne(AppUtils.toStringOrNull(r.getExtra()))) {
				case 2:
					// The finish check comes before the not-none check, so a finished sync shows
					// the finish message rather than the busy error.
					if (owner.syncTask != null && owner.syncTask.state == SyncStep.finish) { // 完成同步
						owner.showInfoRes(R.string.view_pendant_synch_phone_finish);
					} else if (owner.syncTask != null && owner.syncTask.state != SyncStep.none) { // 同步中
						owner.showErrorRes(R.string.view_pendant_synch_phone_issynch);
					} else if (!FriendListManager.friendsLoaded) { // 还没有加载好friend数据
						owner.showErrorRes(R.string.view_pendant_synch_phone_error);
					} else {
						owner.getContainer().setBackKeyListener(owner.exitListener);
						owner.getDialogHelper().setListeners(owner.syncListener, owner.syncListener);
						owner.getDialogHelper().execute();
						owner.getContainer().getTitleBar().toggleProgress(true);
					}
					break;
				default:
					break;
			}
		}
	}
}
