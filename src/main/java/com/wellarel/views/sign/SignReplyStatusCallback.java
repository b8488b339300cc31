/*
 * When the confirm dialog returns ok, stores the selected reply's timestamp as host.selectedId and
 * runs the dialog helper with loadMoreListener. Any other result, or no reply at the selected
 * position, does nothing.
 */
package com.wellarel.views.sign;

import com.wellarel.convert.DialogResult;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class SignReplyStatusCallback implements ResultListener {

	private view_sign_sign_reply_list host;

	SignReplyStatusCallback(view_sign_sign_reply_list host) {
		this.host = host;
	}

	@Override
	public final void onResult(LoadResult result) {
		DialogResult dialogResult = DialogResult.parse(result.getExtra());
		if (DialogResult.ok.equals(dialogResult)) {
			int index = host.replyList.getSelectedPosition();
			MediaMessage message = host.replyList.getItem(index);
			if (message != null) {
				host.selectedId = message.timestamp;
				host.getDialogHelper().setListener(host.loadMoreListener);
				host.getDialogHelper().execute();
			}
		}
	}

}
