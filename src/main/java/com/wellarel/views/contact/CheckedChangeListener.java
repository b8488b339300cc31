/*
 * Reacts to the checkbox toggle on the user info screen. It switches the top bar to mode 1, marks
 * the screen dirty so that a mode 1 save in SaveResultListener calls saveName, and stores the new
 * checked state.
 */
package com.wellarel.views.contact;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	private view_contact_user_info userInfo;

	CheckedChangeListener(view_contact_user_info userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.userInfo.setTopBarMode(1);
		this.userInfo.dirty = true;
		this.userInfo.showPhoneChecked = isChecked;
	}
}
