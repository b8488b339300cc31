/*
 * Listens for the friend-sign action broadcast and updates one counter on a matching row of the
 * owning view's list. The action_tag picks which slot of the row's imageSizes array to overwrite.
 * The row is found by comparing its timestamp with the "sid" extra, and the list adapter is then
 * told to redraw.
 */
package com.wellarel.views.sign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellarel.list.model.MediaMessage;

public class view_sign_friend_sign$view_sign_friend_sign_Receiver extends
		BroadcastReceiver {
	private view_sign_friend_sign owner;

	public view_sign_friend_sign$view_sign_friend_sign_Receiver(
			view_sign_friend_sign view) {
		super();
		this.owner = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		

		if ("wellarel.view_sign_friend_sign.action".equals(intent
				.getAction())) {
			String tag = intent.getStringExtra("action_tag");
			// -1 marks a tag this receiver does not handle, so any tag other than "5", "6" or "7"
			// leaves the list untouched.
			int typeTemp = -1;

			if ("5".equals(tag)) {
				typeTemp = 2;

			} else if ("6".equals(tag)) {
				typeTemp = 3;
			} else if ("7".equals(tag)) {
				typeTemp = 4;
			} 
			if (typeTemp != -1) {

				Bundle extras = intent.getExtras();
				if (extras == null) {
					return;
				}
				if (extras == null)
					return;
				long noteId = extras.getLong("sid", 0);
				int count = extras.getInt("count", -1);
				// When add_count is absent it reads as -1 and the count extra is used instead, so
				// with both absent the slot is set to -1.
				int addCount = extras.getInt("add_count", -1);
				// A missing sid reads as 0 and skips the search entirely.
				if (noteId > 0)
					try {
						if (this.owner.listView.getItems() != null) {
							for (int i = 0; i < this.owner.listView.getItems()
									.size(); i++) {
								if (((MediaMessage) this.owner.listView
										.getItems().get(i)).timestamp == noteId) {
									if (addCount == -1) {
										addCount = count;
									}
									// Example: tag "7" gives typeTemp 4 and writes slot 0, tag "5"
									// gives 2 and writes slot 1, and tag "6" gives 3 and falls
									// through to slot 2.
									if (typeTemp == 4) {
										((MediaMessage) this.owner.listView
												.getItems().get(i)).imageSizes[0] = addCount;
									} else if (typeTemp == 2) {
										((MediaMessage) this.owner.listView
												.getItems().get(i)).imageSizes[1] = addCount;
									} else {
										((MediaMessage) this.owner.listView
												.getItems().get(i)).imageSizes[2] = addCount;
									}
									this.owner.listView.notifyAdapterChanged();
									// Only the first row whose timestamp equals sid is updated.
									break;
								}
							}
						}
					} catch (Exception ex) {
					}

			}
		}

	}
}
