/*
 * Refills the city list of the add-friend view when a load finishes, using the province selected
 * at that moment; the load result itself is not read.
 */
package com.wellarel.views.search;

import com.wellarel.convert.AppUtils;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.Region;

/**
 * 搜索用户回调接口
 *
 */
final class FriendSearchCallback implements ResultListener {
	/** 加好友界面 **/
	private view_search_making_friend friendView = null;
	
	/**
	 * 初始化
	 * 
	 * @param friend 加好友界面
	 */
	FriendSearchCallback(view_search_making_friend friend) {
		friendView = friend;
	}

	@Override
	public final void onResult(LoadResult result) {
		if (friendView.provinceList.getSelected() != null) {
			String id = AppUtils.toStringOrDefault(friendView.provinceList.getSelected().value, "");
			// An empty or missing province value leaves the city list as it was.
			if (!id.equals("")) {
				new Region();
				friendView.cityList.replaceItems(view_search_making_friend.toNamedValues(Region.findChildren(id), true),
						true);
			}
		}
	}
}
