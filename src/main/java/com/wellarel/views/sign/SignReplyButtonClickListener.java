/*
 * Handles the reply screen's two buttons by view id. Reload shows a dialog bound to
 * refreshListener, but only while hasLoaded is false. Comment calls openReply.
 */
package com.wellarel.views.sign;

import android.view.View;

import com.wellarel.R;

final class SignReplyButtonClickListener implements View.OnClickListener {

	private view_sign_sign_reply_list host;

	SignReplyButtonClickListener(view_sign_sign_reply_list host) {
		this.host = host;
	}

	@Override
	public final void onClick(View view) {

		switch (view.getId()) {
		// 获取评论
		case R.id.detail_tblog_Reload:
			if (!host.hasLoaded) {
				host.setLoading(true);
				host.showDialog(
						host.refreshListener, host.refreshListener);
			}
			break;
		// 添加评论
		case R.id.detail_tblog_Comment:
			view_sign_sign_reply_list.openReply(host);
			break;
		default:
			break;
		}
	}

}
