/*
 * Records the clicked row in the friend list, then passes the unchanged click to any listener the
 * list holds.
 */
package com.wellarel.controls;

import android.view.View;
import android.widget.AdapterView;

final class FriendItemClickListener implements
		AdapterView.OnItemClickListener {
	FriendItemClickListener(FriendUserList list) {
		this.list = list;
	}

	private FriendUserList list;

	@Override
	public final void onItemClick(
			AdapterView<?> parent, View view, int position,
			long id) {
		// The stored position is one less than the adapter position, so position 3 is kept as 2
		// and position 0 as -1.
		list.position = position - 1;
		if (list.pendingClickListener != null) {
			list.pendingClickListener.onItemClick(parent,
					view, position, id);
		}
	}
}
