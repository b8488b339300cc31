/*
 * On loader progress, unregisters the invite phone view's broadcast receiver from its container
 * when one is set; the result callback does nothing.
 */
package com.wellarel.views.search;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ProgressListener;

final class InvitePhoneLifecycleListener implements ProgressListener {

	private view_search_invite_phone invitePhoneView;
	
	InvitePhoneLifecycleListener(view_search_invite_phone me) {
		invitePhoneView=me;
	}
	
	@Override
	public void onProgress(int current, Object status) {
		if(invitePhoneView.receiver!=null){
			invitePhoneView.getContainer().unregisterReceiver(invitePhoneView.receiver);
		}
	}

	@Override
	public void onResult(LoadResult results) {
	}

}
