/*
 * Asks the contact search view for another page when the loader reports false and the view has not
 * stopped loading.
 */
package com.wellarel.views.search;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class ContactLoadMoreListener implements ResultListener {

	private view_search_contact contactView;
	
	ContactLoadMoreListener(view_search_contact me) {
		contactView = me;
	}
	
	@Override
	public void onResult(LoadResult results) {
		// The extra must be null or a Boolean; only false goes on.
		if(results.getExtra()==null || (Boolean)results.getExtra()){
			return;
		}
		
		if(!contactView.loading){
			contactView.showDialog(contactView.loadListener, contactView.loadListener);
		}
	}

}
