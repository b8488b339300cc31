package com.wellarel.views.contact;

import android.content.Intent;

import com.wellarel.R;
import com.wellarel.config.ConfigEntry;
import com.wellarel.convert.AllOrNo;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.store.ContactGroup;
import com.wellarel.store.FriendRecord;

import java.util.ArrayList;

/**
 *  Class defined to allow a callback mechanism for the stages involved in displaying the UserInfo 
*/
final class UserInfoRequestListener implements ResultListener {

	private view_contact_user_info userInfo;

	UserInfoRequestListener(view_contact_user_info userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void onResult(LoadResult result) {
		ConfigEntry payload = (ConfigEntry) result.getExtra();
		// Add-friend success needs a non-empty list. Every other path falls through to error state
		// 5.
		if (this.userInfo.action == UserInfoAction.addfirend) {
			if (payload != null) {
				this.userInfo.added = true;
				if (payload.value != null) {
					this.userInfo.addList = (ArrayList<FriendRecord>) payload.value;
					if (this.userInfo.addList != null && this.userInfo.addList.size() > 0) {
						// The confirm dialog is shown only when the first record carries the all
						// flag.
						if (this.userInfo.addList.get(0).allFlag == AllOrNo.all) {
							this.userInfo.showPickDialog(R.string.view_contact_add_contact_dialog_is_add, this.userInfo.confirmListener);
						}
						// --ensure it's inserted in cache!!
						FriendRecord.syncListToCache(this.userInfo.addList);

						// A "may know" contact becomes a friend, and tag 8 tells the list to move
						// that uid.
						if (((FriendRecord) userInfo.contact).group == ContactGroup.may_know) {
							((FriendRecord) userInfo.contact).group = ContactGroup.friend;
							Intent intent = new Intent("wellarel.view_contact_contact_list.loadcontact");
							intent.putExtra("action_tag", "8");
							intent.putExtra("uid", userInfo.addList.get(0).uid);
							userInfo.getContext().sendBroadcast(intent);
						}
						// --reload again!
						userInfo.contact = this.userInfo.addList.get(0);
						view_contact_user_info.refreshView(userInfo);
						view_contact_user_info.bindFriend(userInfo, (FriendRecord) userInfo.contact);
						view_contact_user_info.setState(userInfo, 2);
						return;
					}
				}
			}
			// --went wrong!!
			view_contact_user_info.setState(userInfo, 5);
		} else if (this.userInfo.action == UserInfoAction.addnickname) {
			this.userInfo.modified = false;
			this.userInfo.nickChanged = false;
			view_contact_user_info.setState(userInfo, 2);
			this.userInfo.applyNickname(this.userInfo.username);
			view_contact_user_info.setDisplayName(userInfo, this.userInfo.username);
			((FriendRecord) this.userInfo.contact).nickname = this.userInfo.username;
		} else if (this.userInfo.action == UserInfoAction.delfiend) {
			userInfo.getContainer().exit();
		}
	}
}
