package com.wellarel.views.umore;

import android.view.KeyEvent;

import com.wellarel.R;
import com.wellarel.convert.AppUtils;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.SyncStep;

//界面退出
final class SynchPhoneExitListener implements ResultListener {
	/**
	 * 构造函数
	 * 
	 * @param r
	 *            SynchPhoneView
	 */
	SynchPhoneExitListener(final SynchPhoneView r) {
		owner = r;
	}

	private SynchPhoneView owner;

	@Override
	public void onResult(final LoadResult r) {
		// Only the back key code is acted on; any other value, or an unparsable one giving -1, is ignored.
		if (r != null && AppUtils.parseIntOrMinusOne(AppUtils.toStringOrNull(r.getPayload())).intValue() == KeyEvent.KEYCODE_BACK) {
			// Leaving is refused while contacts are uploading, so that step is never cut off.
			if (owner.syncTask != null && owner.syncTask.state == SyncStep.upload_contact) {
				owner.showErrorRes(R.string.view_pendant_synch_phone_exit);
			} else {
				// The back-key hook is cleared before closing so the close does not fire this
				// listener again.
				owner.getContainer().setBackKeyListener(null);
				owner.getDialogHelper().cancel();
				owner.getContainer().close(false);
			}
		}
	}
}
