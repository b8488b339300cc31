/*
 * Loads the next page of making-friend results when the loader reports false; a null or true extra
 * does nothing, and any other type fails the cast.
 */
package com.wellarel.views.search;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class MakingFriendRefreshListener implements ResultListener {

	private view_search_making_friend makingFriendView;
	
	MakingFriendRefreshListener(view_search_making_friend me) {
		makingFriendView=me;
	}
	
	@Override
	public void onResult(LoadResult results) {
		if(results.getExtra()==null || (Boolean)results.getExtra()){
			return;
		}
	
		makingFriendView.loadNextPage();
	}

}
