/*
 * On loader progress, unregisters the recommend view's head image receiver from its container when
 * one is set; the result callback does nothing.
 */
package com.wellarel.views.search;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ProgressListener;

final class RecommendLifecycleListener implements ProgressListener {

	private view_search_recommend recommendView;
	
	RecommendLifecycleListener(view_search_recommend me) {
		recommendView=me;
	}
	
	@Override
	public void onProgress(int current, Object status) {
		if(recommendView.headReceiver!=null){
			recommendView.getContainer().unregisterReceiver(recommendView.headReceiver);
		}
	}

	@Override
	public void onResult(LoadResult results) {

	}

}
