/*
 * Records a long-pressed row in the friend list as one less than its adapter position, then lets
 * the list's own listener decide whether the press is consumed.
 */
package com.wellarel.controls;

import android.view.View;
import android.widget.AdapterView;

final class FriendItemLongClickListener implements
		AdapterView.OnItemLongClickListener {
	FriendItemLongClickListener(FriendUserList list) {
		this.list = list;
	}

	private FriendUserList list;

	@Override
	public final boolean onItemLongClick(
			AdapterView<?> parent, View view, int position,
			long id) {
		list.position = position - 1;
		if (list.pendingLongClickListener != null) {
			return list.pendingLongClickListener.onItemLongClick(
					parent, view, position, id);
		}
		// With no listener, the long click is reported as not consumed.
		return false;
	}
}
