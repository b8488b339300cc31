/*
 * Opens a contact-info page for a user picked in the add-friend list. It reads the item from the
 * add-friend view's user list and passes that item's timestamp as the uid extra to the container
 * activity.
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

/**
 * 加好友列表项目点击后，对应的监听器
 *
 */
final class FriendItemClickListener implements AdapterView.OnItemClickListener {
	/** 加好友视图 **/
	private view_search_making_friend friendView = null;

	/**
	 * 初始化
	 * 
	 * @param friend 加好友视图
	 */
	FriendItemClickListener(view_search_making_friend friend) {
		friendView = friend;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Takes the item at the list's selected position, not the clicked position argument; a
		// null item shows an error and starts nothing.
		MediaMessage item = friendView.userList.getItem(friendView.userList.getSelectedPosition());
		if (item == null) {
			friendView.showErrorRes(R.string.error_operate);
			return;
		}
		Intent intent = new Intent();
			
		intent.putExtra("uid", item.timestamp);
		intent.putExtra("operatype", 0);
		intent.putExtra("EventChildTag", EventTag.contact_info.toString());
		intent.setClass(friendView.getAppContext(), Container_Activity.class);
		ViewFactory.startActivityIntent(intent, friendView.getContext());
	}
}
