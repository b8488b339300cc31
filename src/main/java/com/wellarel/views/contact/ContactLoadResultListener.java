/*
 * Fills the list the contact view shows: a non-cached result picks the list for the current mode
 * and calls sendResult on its loader, and any other call, null included, pushes contactList into
 * friendList and notifies it.
 */
package com.wellarel.views.contact;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.FriendListManager;

final class ContactLoadResultListener implements ResultListener {
	private view_contact_contact_list contactList;

	ContactLoadResultListener(view_contact_contact_list contact_contact_list) {
		this.contactList = contact_contact_list;
	}

	@Override
	public final void onResult(LoadResult result) {
		// The first pass picks the list for the mode: 0 all items of group 0, 1 the friends, other
		// modes the friends sorted by time.
		if (result != null && !result.fromCache) {
			// groups is loaded only while null and then shared; in mode 0 the view holds group 0's
			// own items list, not a copy.
			if (FriendListManager.groups == null)
				FriendListManager.groups = FriendListManager.loadFriendList();
			if (contactList.currentMode == 0)
				contactList.contactList = FriendListManager.groups.get(0).items;
			else if (contactList.currentMode == 1)
				contactList.contactList = view_contact_contact_list
						.collectFriends(false);
			else
				contactList.contactList = view_contact_contact_list
						.collectFriends(true);

			result.getLoader().sendResult();
		} else {
			contactList.friendList.setItems(contactList.contactList);
			contactList.friendList.notifyChanged();
		}
	}
}
