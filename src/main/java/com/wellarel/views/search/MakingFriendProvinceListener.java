/*
 * Loads the root regions into the making-friend view's province list and resets the user list. A
 * fresh result fetches the regions and sends them through the loader. The other branch shows them,
 * selects the first one, and ends the loading state.
 */
package com.wellarel.views.search;

import com.wellarel.R;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.Region;

import java.util.ArrayList;
import java.util.List;

final class MakingFriendProvinceListener implements ResultListener {

	private view_search_making_friend makingFriendView;
	
	MakingFriendProvinceListener(view_search_making_friend me) {
		makingFriendView=me;
	}

	@Override
	public void onResult(LoadResult results) {
		if(results!=null && results.fromCache==false){
			new Region();
			LoadResult cached = new LoadResult(null, Region.findRoots());
			results.getLoader().setResult(cached);
			results.getLoader().sendResult();
		}else{
			// A null list leaves the provinces as they were, and the user list is emptied either
			// way.
			List<Region> data = (ArrayList<Region>)results.getExtra();
			
			if(data!=null){
				makingFriendView.provinceList.replaceItems(view_search_making_friend.toNamedValues(data, false),true);
				//默认选中第一项
				makingFriendView.provinceList.selectIndex(0);
			}
			
			//设置空列表
			makingFriendView.userList.setItems(new ArrayList<MediaMessage>());
			
			// The message appears whenever the province list ends up empty, whether the data was
			// null or had no regions.
			if(makingFriendView.provinceList.getCount()<=0){
				//当前没有可用地域
				makingFriendView.showInfoRes(R.string.view_contact_making_firned_load_provinec);
			}
			
			makingFriendView.userList.showImage = true;		
			makingFriendView.userList.twoRows=true;
			makingFriendView.userList.applySettings();
			makingFriendView.setLoading(false);
		}
	}

}
