/*
 * Carries out the action picked from a menu for the contact row at friendList's current position.
 * The NamedValue's value picks the action: 0 dials the mobile number, 1 opens the SMS screen in
 * Container_Activity, 2 opens the contact detail, 3 sends a shock message and 4 sends an invite by
 * phone. Nothing happens when no row is found or the value is null, and an unmatched value is
 * ignored.
 */
package com.wellarel.views.contact;

import android.content.Intent;
import android.os.Bundle;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.contacthelper.ContactHelper;
import com.wellarel.contacthelper.PhoneHelper;
import com.wellarel.convert.Direction;
import com.wellarel.list.model.NamedValue;
import com.wellarel.list.model.ContactRow;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.ChatMessage;
import com.wellarel.store.MessageType;
import com.wellarel.store.SendState;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;
import com.wellarel.util.EpochTime;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;

import java.util.Date;

final class ContactActionListener implements ResultListener {

	private view_contact_contact_list contactList;

	ContactActionListener(view_contact_contact_list contactList) {
		this.contactList = contactList;
	}

	@Override
	public final void onResult(LoadResult result) {
		// The payload must be a NamedValue, or the cast throws ClassCastException. Values are
		// compared with equals against boxed Integer constants, so a Long or String value never
		// matches any case.
		NamedValue namedValue = (NamedValue) result.getPayload();
		ContactRow record = contactList.friendList.getItem(contactList.friendList.getPosition());
		if (record != null && namedValue.value != null) {
			if (namedValue.value.equals(0)) {
				PhoneHelper.dial(record.mobile);
			}else if (namedValue.value.equals(1)) {
				Intent intent = new Intent();
				intent.putExtra("phone", record.mobile);
				intent.putExtra("username", record.name);
				intent.putExtra("threadid", -1);
				intent.putExtra("uid", -1);
				intent.putExtra("EventChildTag", EventTag.contact_sms.toString());
				intent.setClass(contactList, Container_Activity.class);
				ViewFactory.startActivityIntent(intent, contactList);
			}else if (namedValue.value.equals(2)) {
				view_contact_contact_list.openContactDetail(contactList, record);
			}else if (namedValue.value.equals(3)) {
				// countRecentSent is checked for MessageType.shock within
				// ChatMessage.timeoutSeconds for this contact. A false result shows an error
				// status and returns before any message is built.
				if (!ChatMessage.countRecentSent(MessageType.shock, ChatMessage.timeoutSeconds,record.id)) {
					view_contact_contact_list.showStatus(contactList, AppUtils.getStringById(R.string.view_pendant_casual_shock_xiuxi), com.wellarel.convert.MessageType.Error);
					return;
				}
				ChatMessage message = new ChatMessage();
				message.userId = record.id;
				// rowId is the current time converted by EpochTime.toEpochSeconds, and dialogId is
				// -1 because no dialog id comes from the row.
				message.rowId = EpochTime.toEpochSeconds(new Date());
				message.body = AppUtils.getStringById(R.string.view_pendant_casual_shock);
				message.createTime = com.wellarel.convert.AppUtils.nowString();
				message.dialogId = -1L;
				message.sendState = Direction.send;
				message.readState = SendState.WaitSend;
				message.msgType = MessageType.shock;
				// On success, the connection sends the queued shock and the row shows the shock as its latest
				// message. Then broadcasts tell the contact list (tag 9) and the main tabs (tag 6)
				// to refresh.
				boolean saveResult = ChatMessage.save(message, true);
				if (saveResult) {
					AppContext.app.getConnection().sendPending();
					// The row is updated in memory (sendState 1, date text and last message), so
					// the refresh shows the shock without another lookup.
					record.sendState = 1;
					record.setDateText(com.wellarel.convert.AppUtils.nowString());
					record.lastMessage = AppUtils.getStringById(R.string.view_pendant_casual_shock);
					contactList.friendList.refresh();
					
					Intent intent=new Intent("wellarel.view_contact_contact_list.loadcontact");
					intent.putExtra("action_tag", "9");
					intent.putExtra("no_count", 0);
					intent.putExtra("uid", message.userId);
					contactList.sendBroadcast(intent);
					Intent intent2=new Intent("wellarel.MainTabActivity.action");
					Bundle budle=new Bundle();
					budle.putString("action_tag", "6");
					intent2.putExtras(budle);
					AppContext.app.sendBroadcast(intent2);
				}else {
					// A failed save shows the same error status as the rate check.
					view_contact_contact_list.showStatus(contactList, AppUtils.getStringById(R.string.view_pendant_casual_shock_xiuxi), com.wellarel.convert.MessageType.Error);	
				}
			}else if (namedValue.value.equals(4)) {
				// inviteByPhone sends the app's invite text to the row's mobile number, and its
				// boolean result picks either a general or an error status.
				boolean result1=ContactHelper.inviteByPhone(record.mobile, AppUtils.getInviteMessage());
				if (result1) {
					view_contact_contact_list.showStatus(contactList, AppUtils.getStringById(R.string.view_pendant_invite_phone_invite_success), com.wellarel.convert.MessageType.General);	
				}else {
					view_contact_contact_list.showStatus(contactList, AppUtils.getStringById(R.string.view_pendant_invite_phone_invite_error), com.wellarel.convert.MessageType.Error);
				}
			}
		}
	}
}
