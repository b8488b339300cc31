package com.wellarel.views.contact;

import android.view.View;
import android.widget.AdapterView;

import com.wellarel.R;
import com.wellarel.controls.ListDialog;
import com.wellarel.list.model.NamedValue;
import com.wellarel.list.model.ContactRow;
import com.wellarel.store.FeedList;
import com.wellarel.store.FriendRecord;
import com.wellarel.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

final class ContactItemLongClickListener implements
		AdapterView.OnItemLongClickListener {

	private view_contact_contact_list contactList;

	ContactItemLongClickListener(
			view_contact_contact_list contact_contact_list) {
		contactList = contact_contact_list;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent,
			View view, int position, long id) {
		// Uses the selected position like the click handler, not the position argument.
		ContactRow item = contactList.friendList
				.getItem(contactList.friendList.getPosition());

		// Entries whose groupId equals FeedList.MAY_KNOW_GROUP_ID get no menu; the long click is still
		// consumed.
		if (item != null && item.groupId != FeedList.MAY_KNOW_GROUP_ID) {
			List<NamedValue> items = new ArrayList<NamedValue>(4);

			// Friend entries get call and SMS only when allowed; other entries always get
			// them.
			if (item.isFriend
					&& FriendRecord.isAllowed(item.id)) {
				items.add(new NamedValue(AppUtils
						.getStringById(R.string.call_back),
						0));
				items.add(new NamedValue(AppUtils
						.getStringById(R.string.sms_back),
						1));
			} else if(!item.isFriend) {
				items.add(new NamedValue(AppUtils
						.getStringById(R.string.call_back),
						0));
				items.add(new NamedValue(AppUtils
						.getStringById(R.string.sms_back),
						1));
			}

			// Non-friend entries can be invited; friend entries other than the system id get the
			// two chat options.
			if (!item.isFriend) {
				items.add(new NamedValue(AppUtils
						.getStringById(R.string.view_contact_list_invite_friend),
						4));
			} else if (item.isFriend
					&& item.id != FriendRecord.SYSTEM_ID) {
				items.add(new NamedValue(AppUtils
						.getStringById(R.string.casual_talk),
						2));
				items.add(new NamedValue(AppUtils
						.getStringById(R.string.dong_ta),
						3));
			}
			ListDialog menu = new ListDialog(contactList);
			menu.setItems(items);
			menu.setTitle(AppUtils
					.getStringById(R.string.view_contact_list_long_onclick_title));
			menu.setListener(new ContactActionListener(contactList));

			menu.show();
		}
		return true;
	}
}
