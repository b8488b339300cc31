/*
 * Opens the contact info screen for the selected row of the recommended users list, or shows an
 * error when no row is found there.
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

final class RecommendItemClickListener implements AdapterView.OnItemClickListener {

	private view_search_recommend recommendView;
	
	RecommendItemClickListener(view_search_recommend me) {
		recommendView = me;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The row is read from the list's selected position, not from the position argument, and
		// its timestamp is sent as the uid.
		MediaMessage tIntent =recommendView.userList.getItem(recommendView.userList.getSelectedPosition());
		// Unlike the contact search click, any non-null row goes through, including one whose
		// timestamp is zero.
		if(tIntent != null){
			Intent intent = new Intent();
			intent.putExtra("uid", tIntent.timestamp);
			intent.putExtra("operatype", 0);
			intent.putExtra("EventChildTag", EventTag.contact_info.toString());
			intent.setClass(recommendView.getAppContext(),  Container_Activity.class);
			ViewFactory.startActivityIntent(intent, recommendView.getContext());
		}else{
			recommendView.showErrorRes(R.string.error_operate);
		}
	}

}
