/*
 * Opens the chat or detail view for the row the list itself reports as current when an item is
 * clicked.
 */
package com.wellarel.views.contact;

import android.view.View;
import android.widget.AdapterView;

import com.wellarel.list.model.ContactRow;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {
	private view_contact_contact_list contactList;

	ContactItemClickListener(view_contact_contact_list contact_contact_list) {
		this.contactList = contact_contact_list;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row comes from friendList.getPosition(); the position and id arguments are not used.
		ContactRow record = contactList.friendList.getItem(contactList.friendList
				.getPosition());
		view_contact_contact_list.openChatOrDetail(contactList, record);
	}
}
