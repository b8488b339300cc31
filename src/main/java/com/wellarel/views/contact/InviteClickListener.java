/*
 * Starts Container_Activity through ViewFactory with the contact list as context, passing the code
 * of ContactGroup.new_regist under type and the string of EventTag.search_recommand_contact under
 * EventChildTag.
 */
package com.wellarel.views.contact;

import android.content.Intent;
import android.view.View;

import com.wellarel.activity.Container_Activity;
import com.wellarel.store.ContactGroup;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;

final class InviteClickListener implements View.OnClickListener {
	private view_contact_contact_list contactList;

	InviteClickListener(view_contact_contact_list contact_contact_list) {
		this.contactList = contact_contact_list;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("type", ContactGroup.new_regist.getCode());
		intent.putExtra("EventChildTag",
				EventTag.search_recommand_contact.toString());
		// setClass needs a Context, so the contact list view serves as one here.
		intent.setClass(contactList, Container_Activity.class);
		ViewFactory.startActivityIntent(intent, contactList);
	}
}
