package com.wellarel.views.search;

import android.view.View;

/**
 * 
 * 邀请好友
 * 
 */
final class SearchClickListener implements View.OnClickListener {

	private InviteEmailView host;

	SearchClickListener(InviteEmailView host) {
		this.host = host;
	}

	/**
	 * Any tap on the bound view submits the host's collected email addresses as invites.
	 */
	@Override
	public final void onClick(View view) {
		InviteEmailView.submitEmails(host);
	}

}
