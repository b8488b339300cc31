/*
 * A click on a whole reply row passes the list's selected reply to handleReplyClick with false;
 * the index comes from getSelectedPosition, not from the click's position.
 */
package com.wellarel.views.sign;

import android.view.View;
import android.widget.AdapterView;

import com.wellarel.list.model.MediaMessage;

final class SignReplyItemSelectListener implements AdapterView.OnItemClickListener {

	private view_sign_sign_reply_list host;

	SignReplyItemSelectListener(view_sign_sign_reply_list host) {
		this.host = host;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapter, View arg1,
			int position, long id) {
		int index = host.replyList.getSelectedPosition();
		MediaMessage message = host.replyList.getItem(index);
		view_sign_sign_reply_list.handleReplyClick(host, message, false);
	}

}
