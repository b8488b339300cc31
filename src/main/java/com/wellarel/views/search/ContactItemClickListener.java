/*
 * Opens the contact info screen for the row the user picks in the contact search list, or shows an
 * error when that row has no usable id.
 */
package com.wellarel.views.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {

	private view_search_contact contactView;
	
	ContactItemClickListener(view_search_contact me) {
		contactView = me;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is read from the list's selected position, not from the position argument; in
		// rows built by ContactSearchResultListener, timestamp holds the friend id.
		MediaMessage tIntent = contactView.contactList.getItem(contactView.contactList.getSelectedPosition());
		if(tIntent != null && tIntent.timestamp > 0){
		
			Intent intent=new Intent();
			// The friend id goes out as the uid extra, together with operatype 0 and the
			// contact_info child tag.
			intent.putExtra("uid",tIntent.timestamp);
			intent.putExtra("operatype", 0);
			intent.putExtra("EventChildTag", EventTag.contact_info.toString());
			intent.setClass(contactView.getAppContext(), Container_Activity.class);
			ViewFactory.startActivityIntent(intent, contactView.getContext());
		}else{
			contactView.showErrorRes(R.string.error_operate);
		}
	}

}
