/*
 * Handles the server answer for the step named by userInfo.action, with a ConfigEntry as the
 * result's extra. For addfirend it stores the returned FriendRecord list, may offer to add the
 * records to local contacts, caches them, promotes a may_know user to friend and rebinds the
 * screen. Anything short of a non-empty list sets top bar mode 5. For addnickname it clears the
 * edit flags and spreads the new name, and for delfiend it closes the container.
 */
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
		if (this.userInfo.action == UserInfoAction.addfirend) {
			if (payload != null) {
				// hasPendingAction is set as soon as any payload arrives, even when the list later
				// proves empty.
				this.userInfo.hasPendingAction = true;
				if (payload.value != null) {
					this.userInfo.dataList = (ArrayList<FriendRecord>) payload.value;
					if (this.userInfo.dataList != null && this.userInfo.dataList.size() > 0) {
						// Only a first record with state all prompts to add to local contacts.
						// addContactListener then pushes and clears this same dataList.
						if (this.userInfo.dataList.get(0).state == AllOrNo.all) {
							this.userInfo.showPickDialog(R.string.view_contact_add_contact_dialog_is_add, this.userInfo.addContactListener);
						}
						// --ensure it's inserted in cache!!
						FriendRecord.syncListToCache(this.userInfo.dataList);

						// userData must still hold a FriendRecord here. The tag 8 broadcast passes
						// the first record's friendId to the contact list.
						if (((FriendRecord) userInfo.userData).group == ContactGroup.may_know) {
							((FriendRecord) userInfo.userData).group = ContactGroup.friend;
							Intent intent = new Intent("wellarel.view_contact_contact_list.loadcontact");
							intent.putExtra("action_tag", "8");
							intent.putExtra("uid", userInfo.dataList.get(0).friendId);
							userInfo.getContext().sendBroadcast(intent);
						}
						// --reload again!
						userInfo.userData = this.userInfo.dataList.get(0);
						userInfo.resetOperateType();
						userInfo.fillInfo((FriendRecord) userInfo.userData, true);
						userInfo.setTopBarMode(2);
						return;
					}
				}
			}
			// --went wrong!!
			userInfo.setTopBarMode(5);
		} else if (this.userInfo.action == UserInfoAction.addnickname) {
			// The edit flags are cleared first, so a later save in mode 1 shows success without
			// calling saveName again.
			this.userInfo.dirty = false;
			this.userInfo.nameChanged = false;
			userInfo.setTopBarMode(2);
			this.userInfo.sendNameBroadcasts(this.userInfo.name);
			// userData must be a FriendRecord, because its nickname is overwritten right after
			// setName.
			this.userInfo.setName(this.userInfo.name);
			((FriendRecord) this.userInfo.userData).nickname = this.userInfo.name;
		} else if (this.userInfo.action == UserInfoAction.delfiend) {
			userInfo.getContainer().close(false);
		}
	}
}
