/*
 * A tap on a view inside a reply row reads the row position from the view's Integer tag and passes
 * that reply to handleReplyClick with true.
 */
package com.wellarel.views.sign;

import android.view.View;

import com.wellarel.list.model.MediaMessage;

final class SignReplyItemActionListener implements View.OnClickListener {

	private view_sign_sign_reply_list host;

	SignReplyItemActionListener(view_sign_sign_reply_list host) {
		this.host = host;
	}

	@Override
	public final void onClick(View view) {
		Integer position = (Integer) view.getTag();
		MediaMessage message = host.replyList.getItem(position.intValue());
		view_sign_sign_reply_list.handleReplyClick(host, message, true);
	}

}
