/*
 * Sends phone invites for the view once a dialog reports ok, and leaves the view unchanged for any
 * other outcome.
 */
package com.wellarel.views.search;

import com.wellarel.convert.DialogResult;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class InvitePhoneResultListener implements ResultListener {

	private view_search_invite_phone invitePhoneView;
	
	InvitePhoneResultListener(view_search_invite_phone me ) {
		invitePhoneView=me;
	}
	
	@Override
	public void onResult(LoadResult results) {
		// ok is the receiver of equals, so a null parse result compares as false here.
		DialogResult resultA = DialogResult.parse(results.getExtra());
		
		if (DialogResult.ok.equals(resultA)){
			view_search_invite_phone.sendInvites(invitePhoneView);
		}
	}

}
