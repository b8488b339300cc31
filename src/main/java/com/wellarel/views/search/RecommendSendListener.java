/*
 * Handles the recommend view's title bar callback: a value of 2 loads more users. When the end was
 * reached for a type other than new_regist, a last-page message is shown instead.
 */
package com.wellarel.views.search;

import com.wellarel.R;
import com.wellarel.convert.AppUtils;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.ContactGroup;

final class RecommendSendListener implements ResultListener {

	private view_search_recommend recommendView;
	
	RecommendSendListener(view_search_recommend me) {
		recommendView=me;
	}
	
	@Override
	public void onResult(LoadResult results) {
		if(results.getExtra()!=null){
			int where=AppUtils.parseIntOrMinusOne(AppUtils.toStringOrNull(results.getExtra()));
			switch(where){
			case 2:
				if(recommendView.reachedEnd && recommendView.recommendType!=ContactGroup.new_regist){
					recommendView.showInfoRes(R.string.view_contact_making_friend_last);
				}else{
					// For types other than new_regist, a footer whose state is not 0 is set to
					// state 3 before loading.
					if(recommendView.recommendType!=ContactGroup.new_regist && recommendView.userList.getFooterState() !=0 ){
						recommendView.userList.setFooterState(3);
					}

					// The last flag is true only for new_regist.
					view_search_recommend.loadUsers(recommendView,true,(recommendView.recommendType==ContactGroup.new_regist));
				}
				break;
			}
		}
	}

}
