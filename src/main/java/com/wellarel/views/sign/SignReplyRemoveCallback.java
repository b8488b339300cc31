/*
 * On any result, removes the selected row from replyList and broadcasts action_tag 3 to the sign
 * item view.
 */
package com.wellarel.views.sign;

import android.content.Intent;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class SignReplyRemoveCallback implements ResultListener {

	private view_sign_sign_reply_list host;

	SignReplyRemoveCallback(view_sign_sign_reply_list host) {
		this.host = host;
	}

	@Override
	public final void onResult(LoadResult result) {
		host.replyList.removeItemAt(host.replyList.getSelectedPosition());
		Intent intent_refresh = new Intent();
		intent_refresh.setAction("wellarel.view_sign_sign_item");
		intent_refresh.putExtra("action_tag", "3");
		host.getContainer().sendBroadcast(intent_refresh);
	}

}
