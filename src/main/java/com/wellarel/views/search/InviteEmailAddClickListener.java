package com.wellarel.views.search;

import android.view.View;

/**
 * 
 * 邀请好友
 * 
 */
final class InviteEmailAddClickListener implements View.OnClickListener {

	private InviteEmailView host;

	InviteEmailAddClickListener(InviteEmailView host) {
		this.host = host;
	}

	/**
	 * A tap on the add button adds the typed email address to the host's list.
	 */
	@Override
	public final void onClick(View view) {
		InviteEmailView.addEmail(host);
	}

}
