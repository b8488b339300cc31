/*
 * Dispatches clicks on the user info screen's controls and does nothing until userInfo.userData is
 * set. operateType decides the behaviour. The name editor opens only for types 0 and 1. For phone
 * and SMS, type 0 or a type 1 contact with at most one item acts on phoneNumber directly, while a
 * type 1 contact with more items shows a dialog listing itemList. The shock button saves a shock
 * message, starts sending and broadcasts refreshes.
 */
package com.wellarel.views.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.contacthelper.PhoneHelper;
import com.wellarel.convert.Direction;
import com.wellarel.store.ChatMessage;
import com.wellarel.store.Contact;
import com.wellarel.store.MessageType;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;
import com.wellarel.util.EpochTime;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;

import java.util.Date;

final class UserInfoClickListener implements View.OnClickListener {

	private view_contact_user_info userInfo;

	UserInfoClickListener(view_contact_user_info userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public final void onClick(View v) {
		if (this.userInfo.userData != null) {
			switch (v.getId()) {
			case R.id.proine_info_top0:
			case R.id.view_contact_user_nickname:
				if (this.userInfo.operateType == 0 || this.userInfo.operateType == 1) {
					this.userInfo.openNameEditor(
							this.userInfo.name,
							AppUtils.getStringById(R.string.view_contact_user_info_nick_name),
							AppUtils.getStringById(R.string.view_contact_user_info_nick_name_tip));
				}
				break;
			case R.id.user_location:
				this.userInfo.openLocation();
				break;
			case R.id.view_contact_user_info_phone_lay:
				// Phone and SMS both need a non-empty numeric number with no '*', so a masked
				// value such as "12**34" is rejected. Operate types other than 0 and 1 do nothing
				// here.
				if (this.userInfo.phoneNumber != null && !"".equals(this.userInfo.phoneNumber) && this.userInfo.phoneNumber.indexOf("*") < 0 && com.wellarel.convert.AppUtils.isNumeric(this.userInfo.phoneNumber)) {
					// itemList is read only for type 1, so it must be built before these taps, as
					// UserInfoLoadListener does when it binds a Contact.
					if (this.userInfo.operateType == 0 || (this.userInfo.operateType == 1 && this.userInfo.itemList.size() <= 1)) {
						PhoneHelper.dial(this.userInfo.phoneNumber);
					} else if (this.userInfo.operateType == 1 && this.userInfo.itemList.size() > 1) {
						Contact contact = (Contact) this.userInfo.userData;
						if (contact != null) {
							// The boolean tells showSettingDialog where the tap came from: false
							// from the phone row, true from the SMS button.
							this.userInfo.showSettingDialog(this.userInfo.itemList, false);
						}
					}
				}
				break;
			case R.id.view_contact_user_info_sms:
				if (this.userInfo.phoneNumber != null && !"".equals(this.userInfo.phoneNumber) && this.userInfo.phoneNumber.indexOf("*") < 0 && com.wellarel.convert.AppUtils.isNumeric(this.userInfo.phoneNumber)) {
					if (this.userInfo.operateType == 0 || (this.userInfo.operateType == 1 && this.userInfo.itemList.size() <= 1)) {
						this.userInfo.openSmsView(this.userInfo.phoneNumber);
					} else if (this.userInfo.operateType == 1 && this.userInfo.itemList.size() > 1) {
						Contact contact = (Contact) this.userInfo.userData;
						if (contact != null) {
							this.userInfo.showSettingDialog(this.userInfo.itemList, true);
						}
					}
				}
				break;
			case R.id.view_contact_user_info_casual_talk:
				// The chat screen opens whatever the operateType or phone state, using uid and
				// name from the screen.
				Intent intent = new Intent();
				intent.putExtra("EventChildTag", EventTag.contact_talk.toString());
				intent.putExtra("uid", this.userInfo.uid);
				intent.putExtra("username", this.userInfo.name);
				intent.setClass(this.userInfo.getAppContext(), Container_Activity.class);
				ViewFactory.startActivityIntent(intent, this.userInfo.getContext());
				break;
			case R.id.view_contact_user_info_dong_ta:
				// This is the same rate check used for the contact list's shock. A false result
				// stops here with an error message and nothing is saved.
				boolean r = ChatMessage.countRecentSent(MessageType.shock, ChatMessage.timeoutSeconds, this.userInfo.uid);
				if (!r) {
					this.userInfo.showErrorRes(R.string.view_pendant_casual_shock_xiuxi);
					return;
				}
				// The fields are set the same way ContactActionListener builds a shock, so both
				// entry points store shocks alike.
				ChatMessage message = new ChatMessage();
				message.userId = this.userInfo.uid;
				message.rowId = EpochTime.toEpochSeconds(new Date());
				message.body = AppUtils.getStringById(R.string.view_pendant_casual_shock);
				message.createTime = com.wellarel.convert.AppUtils.nowString();
				message.dialogId = -1L;
				message.sendState = Direction.send;
				message.readState = com.wellarel.store.SendState.WaitSend;
				message.msgType = MessageType.shock;
				boolean saveResult = ChatMessage.save(message, true);
				if (!saveResult) {
					this.userInfo.showErrorRes(R.string.error_operate);
				} else {
					this.userInfo.showInfoRes(R.string.send_socket_success);
					
					// After a successful save, the queued message is sent and three broadcasts go
					// out. Tag 3 carries uid, body, time and tag "1". Tag 9 goes to the contact
					// list, and tag 6 goes to the main tabs.
					AppContext.app.getConnection().sendPending();
					Intent msgSocket=new Intent("wellarel.view_contact_contact_list.loadcontact");
					msgSocket.putExtra("action_tag", "3");
					msgSocket.putExtra("uid", message.userId);
					msgSocket.putExtra("body", message.body);
					msgSocket.putExtra("time", message.createTime);
					msgSocket.putExtra("no_count", 0);
					msgSocket.putExtra("tag", "1");
					this.userInfo.getAppContext().sendBroadcast(msgSocket);
					
					Intent intent2=new Intent("wellarel.view_contact_contact_list.loadcontact");
					intent2.putExtra("action_tag", "9");
					intent2.putExtra("no_count", 0);
					intent2.putExtra("uid", message.userId);
					this.userInfo.getAppContext().sendBroadcast(intent2);
					
					Intent intent3=new Intent("wellarel.MainTabActivity.action");
					Bundle budle=new Bundle();
					budle.putString("action_tag", "6");
					intent3.putExtras(budle);
					AppContext.app.sendBroadcast(intent3);
				}
				break;
			default:
				break;
			}
		}
	}
}
