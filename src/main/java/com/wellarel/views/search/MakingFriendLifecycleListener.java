/*
 * On loader progress, unregisters the making-friend view's head image receiver from its container
 * when one is set; the result callback is empty.
 */
package com.wellarel.views.search;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ProgressListener;

final class MakingFriendLifecycleListener implements ProgressListener {

	private view_search_making_friend makingFriendView;
	
	MakingFriendLifecycleListener(view_search_making_friend me) {
		makingFriendView=me;
	}
	
	@Override
	public void onProgress(int current, Object status) {
		if(makingFriendView.headReceiver!=null){
			makingFriendView.getContainer().unregisterReceiver(makingFriendView.headReceiver);
		}
	}

	@Override
	public void onResult(LoadResult results) {
		
	}

}
