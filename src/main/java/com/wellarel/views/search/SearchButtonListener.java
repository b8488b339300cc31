/*
 * Handles clicks on the search button: non-empty input text is sent to Container_Activity with the
 * search_add_friend event tag, while empty input shows an error message in the activity's progress
 * dialog instead.
 */
package com.wellarel.views.search;

import android.content.Intent;
import android.view.View;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.convert.MessageType;
import com.wellarel.util.AppUtils;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;

final class SearchButtonListener implements View.OnClickListener {
	/**
	 * Owning search screen; its searchInput field and getProgressDialog method are read on every
	 * click.
	 */
	private view_search_system_search activity;
	
	SearchButtonListener(view_search_system_search activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if(this.activity.searchInput.getText().toString()!=null&&!"".equals(this.activity.searchInput.getText().toString())){
			Intent intent = new Intent();
			intent.putExtra("text", this.activity.searchInput.getText().toString());
			intent.putExtra("EventChildTag", EventTag.search_add_friend.toString());
			intent.setClass(this.activity, Container_Activity.class);
			ViewFactory.startActivityIntent(intent, this.activity);
		}else{
			// Message and error style are set before show is called, so the dialog appears already
			// configured.
			this.activity.getProgressDialog(false).setMessage(AppUtils.getStringById(R.string.view_search_system_search_search_null));
			this.activity.getProgressDialog(false).setStyle(MessageType.Error);
			this.activity.getProgressDialog(false).show(2);
		}	
	}
}
