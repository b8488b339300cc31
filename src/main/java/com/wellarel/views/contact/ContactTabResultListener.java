/*
 * Switches the contact view's mode from the tab id carried in a result's extra: 4 selects mode 0,
 * 5 mode 2 and 6 mode 1. setMode runs only when the mode differs, and a null extra or any other
 * tab id leaves the view unchanged.
 */
package com.wellarel.views.contact;

import com.wellarel.convert.AppUtils;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

final class ContactTabResultListener implements ResultListener {
	private view_contact_contact_list contactList;

	ContactTabResultListener(
			view_contact_contact_list contact_contact_list) {
		this.contactList = contact_contact_list;
	}

	@Override
	public final void onResult(LoadResult result) {
		if (result.getExtra() != null) {
			int tabId = AppUtils.parseIntOrMinusOne(AppUtils.toStringOrNull(result.getExtra()));
			switch (tabId) {
			case 4:
				if (contactList.currentMode != 0)
					view_contact_contact_list
							.setMode(contactList, 0);
				break;
			case 5:
				if (contactList.currentMode != 2)
					view_contact_contact_list
							.setMode(contactList, 2);
				break;
			case 6:
				if (contactList.currentMode != 1)
					view_contact_contact_list
							.setMode(contactList, 1);
				break;
			}
		}
	}
}
