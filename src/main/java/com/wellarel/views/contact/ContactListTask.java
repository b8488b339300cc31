/*
 * Applies one change to the contact data off the UI thread: params[0] is an Integer code that
 * picks the change and params[1] an optional Bundle with its arguments, mostly passed to
 * FriendListManager to edit the shared groups. doInBackground returns a code, and onPostExecute,
 * on the UI thread, turns it into the tab index for receiver.owner.refreshTab.
 */
package com.wellarel.views.contact;

import android.os.AsyncTask;
import android.os.Bundle;

import com.wellarel.convert.AppUtils;
import com.wellarel.store.FeedList;
import com.wellarel.store.PostRecord;
import com.wellarel.util.FriendListManager;

final class ContactListTask extends AsyncTask {
	private view_contact_contact_list$view_contact_contact_list_Receiver receiver;

	ContactListTask(
			view_contact_contact_list$view_contact_contact_list_Receiver contact_contact_list_Receiver) {
		this.receiver = contact_contact_list_Receiver;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		int what = (Integer) params[0];
		Object result = null;
		Bundle param = null;

		if (params[1] != null)
			param = (Bundle) params[1];

		switch (what) {
		case 2:
			FriendListManager.updateItemField(param.getString("file"),
					param.getLong("uid"), param.getInt("type"));

			result = 2;
			break;
		case 3:
			// A failure converting the tag is swallowed, so the row is still updated with a null
			// tag.
			String tag = null;
			try {
				if (param.get("tag") != null)
					tag = AppUtils.toStringOrNull(param.get("tag"));
			} catch (Exception ex) {
			}

			FriendListManager.updateItemField(new String[] {
					param.getString("body"),
					String.valueOf(param.getInt("no_count")),
					param.getString("time"), tag }, param.getLong("uid"),
					2);

			result = 3;
			break;
		case 4:
			FriendListManager.updateItemField(
					new String[] { String.valueOf(param.getInt("no_count")) },
					param.getLong("uid"), 2);
			result = 4;
			break;
		case 5:
			FriendListManager.updateItemField(param.getString("name"),
					param.getLong("uid"), 3);
			result = 5;
			break;
		case 6:
			// A missing type counts as 1, so the flag passed is true unless another type is given.
			FriendListManager.removeItem(
					param.getLong("uid"),
					param.getInt("type", 1) == 1,
					FriendListManager.groups);

			result = 6;
			break;
		case 7:

			FriendListManager.updateItemField(param.getInt("tag"),
					param.getLong("uid"), 7);
			result = 7;

			break;
		case 8:
			// Removes the uid from the second group only when there are exactly two groups and
			// that group's id equals FeedList.MAY_KNOW_GROUP_ID; count and level both drop by one.
			try {
				if (FriendListManager.groups != null
						&& FriendListManager.groups.size() == 2
						&& FriendListManager.groups.get(1).id == FeedList.MAY_KNOW_GROUP_ID) {
					for (int i = 0; i < FriendListManager.groups.get(1).items
							.size(); i++) {
						if (FriendListManager.groups.get(1).items.get(i).id == param
								.getLong("uid")) {
							FriendListManager.groups.get(1).count--;
							FriendListManager.groups.get(1).level--;

							FriendListManager.groups.get(1).items.remove(i);

							return 8;
						}
					}
				}
			} catch (Exception ex) {
				// Any exception while scanning returns -1, which onPostExecute maps to tab 0.
				return -1;
			}
			// no matching entry: continue as case 9

		case 9:
			if (receiver.owner.currentMode == 2
					&& receiver.owner.contactList != null)
				FriendListManager.removeItem(param.getLong("uid"),
						receiver.owner.contactList);
			
			result = 9;

			break;
		case 10:
		case 11:
			// Code 11 first updates subscriptions for the given id, then does the same work as
			// code 10.
			if (what == 11) {
				String id = param.getString("id");
				new PostRecord();
				PostRecord.updateSubscriptions(id);
			}

			// In mode 1 the friend list is rebuilt and result 1 refreshes tab 1.
			if (receiver.owner.currentMode == 1) {
				receiver.owner.contactList = view_contact_contact_list
						.collectFriends(false);
				result = 1;
			} else
				result = what;
			break;
		case 12:
			// Unlike the other cases, this one reads the row key from id rather than uid.
			FriendListManager.updateItemField(new String[] {
					param.getString("body"),
					param.getString("ct")
					}, param.getLong("id"), 6);
			result = 12;
			break;

		}
		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Codes map to tabs as 1 to 1 and 8 to 2; everything else, including null, -1 and the
		// other codes, gives 0. For example code 10 in mode 1 returns 1 and refreshes tab 1.
		receiver.owner
				.refreshTab(result == null ? 0
						: (result.equals(1) ? 1
								: (result.equals(8) ? 2
										: 0)));

		cancel(false);
		System.gc();
	}
}
