/*
 * Handles the invite phone view's title bar callback: a value of 2 opens a pick dialog titled with
 * the send text, and its answer goes to the view's contactListener.
 */
package com.wellarel.views.search;

import com.wellarel.R;
import com.wellarel.convert.AppUtils;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

//发送按钮事件
final class InvitePhoneSendListener implements ResultListener {

	private view_search_invite_phone invitePhoneView;
	
	InvitePhoneSendListener(view_search_invite_phone me) {
		invitePhoneView=me;
	}
	
	@Override
	public void onResult(LoadResult results) {
		if(results.getExtra()!=null){
			// Any value other than 2 is ignored.
			int where=AppUtils.parseIntOrMinusOne(AppUtils.toStringOrNull(results.getExtra()));
			switch(where){
			case 2:
				invitePhoneView.showPickDialog(R.string.view_pendant_invite_phone_send,invitePhoneView.contactListener);
				break;
			}
		}
	}

}
