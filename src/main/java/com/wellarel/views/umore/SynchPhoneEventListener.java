/*
 * Runs the contact sync and shows its progress. A non-cached result creates a ContactSyncer bound
 * to syncListener and the loader. It then sends that syncer's count back as a "finish" result.
 * Cached results carry a payload keyword that moves the progress bar, changes the text or shows a
 * message.
 */
package com.wellarel.views.umore;

import com.wellarel.R;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;
import com.wellarel.util.ContactSyncer;

final class SynchPhoneEventListener implements ResultListener {
	/**
	 * 构造函数
	 * 
	 * @param r
	 *            SynchPhoneView
	 */
	SynchPhoneEventListener(final SynchPhoneView r) {
		owner = r;
	}

	private SynchPhoneView owner;

	@Override
	public void onResult(final LoadResult r) {
		if (r != null && !r.fromCache) {
			owner.syncTask = new ContactSyncer();
			owner.syncTask.bind(owner.syncListener, r.getLoader());
			// syncContacts returns before the "finish" result is built, so the count sent is its
			// return value.
			r.getLoader().setResult(new LoadResult("finish", Integer.valueOf(owner.syncTask.syncContacts())));
			r.getLoader().sendResult();
		} else if (r != null) {
			String payload = com.wellarel.convert.AppUtils.toStringOrNull(r.getPayload());
			if ("addbar".equals(payload)) {
				int num = com.wellarel.convert.AppUtils.parseIntOrMinusOne(com.wellarel.convert.AppUtils.toStringOrNull(r.getExtra()));
				// An extra that is zero, negative or unparsable (giving -1) still advances the bar
				// by 1; an extra of "5" adds 5.
				if (num <= 0) {
					num = 1;
				}
				owner.progressBar.setProgress(num + owner.progressBar.getProgress());
			} else if ("success".equals(payload)) {
				owner.showInfoRes(R.string.view_pendant_synch_phone_success);
			} else if ("error".equals(payload)) {
				owner.showErrorRes(R.string.view_pendant_synch_phone_error3);
			} else if ("next".equals(payload)) {
				owner.progressText.setText(com.wellarel.convert.AppUtils.toStringOrNull(r.getExtra()));
				// "next" moves the bar halfway to its max with integer division: progress 40 of
				// max 100 becomes 40 + 60 / 2 = 70.
				owner.progressBar.setProgress(owner.progressBar.getProgress() + (owner.progressBar.getMax() - owner.progressBar.getProgress()) / 2);
			} else if ("setbar".equals(payload)) {
				int num = com.wellarel.convert.AppUtils.parseIntOrMinusOne(com.wellarel.convert.AppUtils.toStringOrNull(r.getExtra()));
				// A count that is not positive leaves the bar's max and progress unchanged.
				if (num > 0) {
					owner.progressBar.setMax(num);
					owner.progressBar.setProgress(0);
				}
			} else if ("finish".equals(payload)) {
				owner.progressText.setText(AppUtils.getStringById(R.string.view_pendant_synch_phone_finish));
				owner.progressBar.setProgress(owner.progressBar.getMax());
				owner.getContainer().getTitleBar().toggleProgress(false);
			}
		}
	}
}
