/*
 * Handles the making-friend view's title bar callback: a value of 2 starts a search through
 * onSearchClicked, and other values are ignored.
 */
package com.wellarel.views.search;

import com.wellarel.convert.AppUtils;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

//发送按钮事件
final class MakingFriendSendListener implements ResultListener {

	private view_search_making_friend makingFriendView;
	
	MakingFriendSendListener(view_search_making_friend me) {
		makingFriendView = me;
	}
	
	@Override
	public void onResult(LoadResult results) {
		if(results.getExtra()!=null){
			int where=AppUtils.parseIntOrMinusOne(AppUtils.toStringOrNull(results.getExtra()));
			switch(where){
			case 2:
				view_search_making_friend.onSearchClicked(makingFriendView);
				
				break;
			}
		}
	}

}
