/*
 * Opens the recommended-contact search in Container_Activity. It passes the ContactGroup.may_know
 * code as type and search_recommand_contact as EventChildTag. The clicked view is not read, so
 * every view this listener is attached to opens the same screen.
 */
package com.wellarel.views.contact;

import android.content.Intent;
import android.view.View;

import com.wellarel.activity.Container_Activity;
import com.wellarel.store.ContactGroup;
import com.wellarel.views.EventTag;
import com.wellarel.views.ViewFactory;

final class MayKnowClickListener implements View.OnClickListener {

	private view_contact_contact_list contactList;

	MayKnowClickListener(view_contact_contact_list contactList) {
		this.contactList = contactList;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("type", ContactGroup.may_know.getCode());
		intent.putExtra("EventChildTag", EventTag.search_recommand_contact.toString());
		intent.setClass(contactList, Container_Activity.class);
		ViewFactory.startActivityIntent(intent, contactList);
	}
}
