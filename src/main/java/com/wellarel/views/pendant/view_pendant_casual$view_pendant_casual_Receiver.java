/*
 * Forwards the chat message broadcast to the owning view. An action_tag of "0" passes one new
 * message's id and uid to onNewMessage, "1" asks the view to sync, and any other tag is ignored.
 */
package com.wellarel.views.pendant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class view_pendant_casual$view_pendant_casual_Receiver extends BroadcastReceiver {

	private view_pendant_casual view_pendant_casual;

	public view_pendant_casual$view_pendant_casual_Receiver(view_pendant_casual view_pendant_casual) {
		this.view_pendant_casual = view_pendant_casual;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("wellarel.view_pendant_casual.message".equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String actionTag = bundle.getString("action_tag");
				// A missing action_tag counts the same as "0", so a sender that puts only id and
				// uid still delivers a new message.
				if (null == actionTag || "0".equals(actionTag)) {
					view_pendant_casual.onNewMessage(bundle.getInt("id"), bundle.getLong("uid"));  //int id, long uid
				}
				if ("1".equals(actionTag)) {
					view_pendant_casual.syncMessages();
				}
			}
		}
	}
}
