/*
 * Reacts to loader progress for the contact search view by unregistering the view's broadcast
 * receiver from its container when one is set; the result callback does nothing.
 */
package com.wellarel.views.search;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ProgressListener;

final class ContactLifecycleListener implements ProgressListener {

	private view_search_contact contactView;
	
	ContactLifecycleListener(view_search_contact me) {
		contactView = me;
	}
	
	@Override
	public void onProgress(int current, Object status) {
		if(contactView.receiver!=null){
			contactView.getContainer().unregisterReceiver(contactView.receiver);
		}
	}

	@Override
	public void onResult(LoadResult results) {
		
	}

}
