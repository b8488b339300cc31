/*
 * Records the selected row in the friend list as one less than its adapter position, so position 0
 * becomes -1, then forwards the selection unchanged.
 */
package com.wellarel.controls;

import android.view.View;
import android.widget.AdapterView;

final class FriendItemSelectedListener implements
		AdapterView.OnItemSelectedListener {

	FriendItemSelectedListener(FriendUserList list) {
		this.list = list;
	}

	private FriendUserList list;

	@Override
	public final void onItemSelected(
			AdapterView<?> parent, View view, int position,
			long id) {
		list.position = position - 1;
		if (list.pendingSelectedListener != null) {
			list.pendingSelectedListener.onItemSelected(
					parent, view, position, id);
		}
	}

	/**
	 * When the selection is cleared, list.position keeps its last value.
	 */
	@Override
	public final void onNothingSelected(
			AdapterView<?> parent) {
	}
}
