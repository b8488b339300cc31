/*
 * Progress listener installed as the sync screen's finish listener. Every progress call cancels
 * the owner's dialog helper task, and results are ignored.
 */
package com.wellarel.views.umore;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ProgressListener;

//同步被取消
final class SynchPhoneCancelListener implements ProgressListener {
	/**
	 * 构造函数
	 * 
	 * @param r
	 *            SynchPhoneView
	 */
	SynchPhoneCancelListener(final SynchPhoneView r) {
		owner = r;
	}

	private SynchPhoneView owner;

	@Override
	public void onProgress(final int index, final Object payload) {
		owner.getDialogHelper().cancel();
	}

	@Override
	public void onResult(final LoadResult r) {

	}

}
