/*
 * On a click, closes any open popup, then reopens it through DropDowmList.showPopup only if the
 * list has items.
 */
package com.wellarel.controls;

import android.view.View;

final class DropDownClickListener implements View.OnClickListener {

	DropDownClickListener(DropDowmList list) {
		this.list = list;
	}

	private DropDowmList list;

	@Override
	public final void onClick(View v) {
		if (list.popup != null) {
			list.popup.dismiss();
		}
		if (list.hasItems()) {
			DropDowmList.showPopup(list);
		}
	}
}
