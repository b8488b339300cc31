/*
 * Forwards each click to view_search_invite_phone.addPhone for the view it was built with.
 */
package com.wellarel.views.search;

import android.view.View;

final class InvitePhoneAddClickListener implements View.OnClickListener {

	private view_search_invite_phone invitePhoneView;
	
	InvitePhoneAddClickListener(view_search_invite_phone me) {
		invitePhoneView=me;
	}
	
	@Override
	public void onClick(View v) {
		view_search_invite_phone.addPhone(invitePhoneView);
	}
	
}
