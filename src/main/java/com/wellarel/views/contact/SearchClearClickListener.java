/*
 * Empties the search input; setText notifies the field's TextWatchers, so an attached
 * ContactSearchWatcher sees empty text and restores the full list.
 */
package com.wellarel.views.contact;

import android.view.View;

final class SearchClearClickListener implements View.OnClickListener {
	private view_contact_contact_list contactList;

	SearchClearClickListener(view_contact_contact_list contact_contact_list) {
		this.contactList = contact_contact_list;
	}

	@Override
	public final void onClick(View v) {
		contactList.searchInput.setText("");
	}
}
