/*
 * Appends a page of contact rows delivered by the loader to the contact search list, after closing
 * the progress dialog.
 */
package com.wellarel.views.search;

import com.wellarel.R;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

import java.util.ArrayList;
import java.util.List;

final class ContactListResultListener implements ResultListener {

	private view_search_contact contactView;
	
	ContactListResultListener(view_search_contact me) {
		contactView = me;
	}
	
	@Override
	public void onResult(LoadResult results) {
		contactView.getContainer().getProgressDialog(false).cancel();
		
		List<MediaMessage> data=(ArrayList<MediaMessage>)results.getExtra();
		// An empty or missing page shows the no-data footer, and setting loading to true keeps
		// ContactLoadMoreListener from asking for another page.
		if(data==null || data.size()<=0){
			contactView.contactList.setFooterText(R.string.view_search_system_search_contact_no_data);
			contactView.contactList.setFooterState(1);
			contactView.loading=true;
			return;
		}
		for(MediaMessage item : data){
			contactView.contactList.addItem(item, false);
		}
		
		contactView.contactList.applySettings();
		
		// A short page, such as 7 rows with pageSize 10, is taken as the last one, so further
		// loads stop the same way.
		if(data.size()<contactView.pageSize){
			contactView.loading=true;
		}
		data.clear();
	}

}
