/*
 * Opens the profile of a sign's author in Container_Activity when a row's contact view is tapped,
 * using the row position kept in the view's tag. A null item, or an item whose threadId is the
 * current user, calls openSign for that position instead.
 */
package com.wellarel.views.sign;

import android.content.Intent;
import android.view.View;

import com.wellarel.activity.Container_Activity;
import com.wellarel.list.model.MediaMessage;
import com.wellarel.util.FriendListManager;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;

final class MySignContactClickListener implements View.OnClickListener {

	private view_sign_my_sign host;

	MySignContactClickListener(view_sign_my_sign host) {
		this.host = host;
	}

	@Override
	public final void onClick(View view) {
		// 显示资料
		Integer index = (Integer) view.getTag();

		// The tag must hold an Integer position; a missing tag makes intValue throw.
		MediaMessage message = host.listView.getItem(index.intValue());

		if (message != null
				&& message.threadId != FriendListManager.currentUserId) {
			Intent intent = new Intent();
			intent.putExtra("uid", message.threadId);
			intent.putExtra("operatype", 0);
			intent.putExtra("EventChildTag",
					EventTag.contact_info.toString());
			intent.setClass(host, Container_Activity.class);
			ViewFactory.startActivityIntent(intent, host);
		} else {
			view_sign_my_sign.openSign(host, index);
		}
	}

}
