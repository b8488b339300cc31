/*
 * Reloads the recommended users of the given view when a load finishes with a non-null extra; a
 * null extra leaves the list untouched.
 */
package com.wellarel.views.search;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

/**
 * 推荐人列表创建监听器
 *
 */
final class RecommendRefreshCallback implements ResultListener {
	/** 推荐人列表 **/
	private view_search_recommend recommendView = null;
	
	/**
	 * 初始化
	 * 
	 * @param recommend 推荐人列表
	 */
	RecommendRefreshCallback(view_search_recommend recommend) {
		recommendView = recommend;
	}

	@Override
	public final void onResult(final LoadResult result) {	
		if (result.getExtra() != null) {
			view_search_recommend.loadUsers(recommendView, false, false);
		}
	}		
}
