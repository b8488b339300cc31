/*
 * Handles the title bar callback of the invite email view: a value of 2 sends invites to the
 * selected addresses, and any other value is ignored.
 */
package com.wellarel.views.search;

import com.wellarel.convert.AppUtils;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

//发送按钮事件
final class InviteEmailResultListener implements ResultListener {

	private InviteEmailView inviteEmail;
	
	InviteEmailResultListener(InviteEmailView me) {
		inviteEmail = me;
	}
	
	@Override
	public void onResult(LoadResult results) {
		if(results.getExtra()!=null){
			int where=AppUtils.parseIntOrMinusOne(AppUtils.toStringOrNull(results.getExtra()));
			switch(where){
			case 2:
				InviteEmailView.sendInvites(inviteEmail);
				break;
			}
		}
	}

}
