/*
 * Opens the detail view for the row whose position is stored as an Integer in the clicked view's
 * tag; a negative position opens nothing.
 */
package com.wellarel.views.contact;

import android.view.View;

import com.wellarel.list.model.ContactRow;

final class ContactTagClickListener implements View.OnClickListener {
	private view_contact_contact_list contactList;

	ContactTagClickListener(view_contact_contact_list contact_contact_list) {
		this.contactList = contact_contact_list;
	}

	@Override
	public final void onClick(View v) {
		Integer pos = (Integer) v.getTag();
		if (pos.intValue() >= 0) {
			ContactRow record = contactList.friendList.getItem(pos.intValue());
			view_contact_contact_list.openContactDetail(contactList, record);
		}
	}
}
