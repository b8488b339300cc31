/*
 * Sends feedback through one listener in two phases. A non-cached result binds a new ServerApi to
 * the loader with finishListener, which is this same listener, and sends problemText only if the
 * login check passes.
 */
package com.wellarel.views.umore;

import com.wellarel.config.ConfigEntry;
import com.wellarel.config.ServerApi;
import com.wellarel.convert.OperationState;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class ProblemBackResultListener implements ResultListener {
	/**
	 * 构造函数
	 * 
	 * @param r
	 *            ProblemBackView
	 */
	ProblemBackResultListener(final ProblemBackView r) {
		owner = r;
	}

	private ProblemBackView owner;

	@Override
	public void onResult(final LoadResult r) {
		if (r != null && !r.fromCache) {
			ServerApi t = new ServerApi();
			t.bindTaskQueue(owner.finishListener, r.getLoader());
			if (t.checkLoginState()) {
				t.sendFeedback(owner.problemText);
			}
		} else if (r != null) {
			// A cached result must carry a ConfigEntry. Its name is shown either way, and only a
			// non-error kind also closes the screen.
			ConfigEntry config = (ConfigEntry) r.getExtra();
			if (config.kind == OperationState.error) {
				owner.getContainer().getTitleBar().toggleProgress(false);
				owner.showInfo(config.name);
			} else {
				owner.getContainer().getTitleBar().toggleProgress(false);
				owner.showInfo(config.name);
				owner.getContainer().close(false); // 退出界面
			}
		}
	}
}
