/*
 * Stores a long-pressed position unchanged as the image list's selected position, then lets the
 * list's own listener decide whether the press is consumed.
 */
package com.wellarel.controls;

import android.view.View;
import android.widget.AdapterView;

final class ImageTitleItemLongClickListener implements
		AdapterView.OnItemLongClickListener {
	ImageTitleItemLongClickListener(ImageTitleList list) {
		this.list = list;
	}

	private ImageTitleList list;

	@Override
	public final boolean onItemLongClick(
			AdapterView<?> parent, View view, int position,
			long id) {
		list.selectedPosition = position;
		if (list.pendingLongClickListener != null) {
			return list.pendingLongClickListener.onItemLongClick(
					parent, view, position, id);
		}
		// With no listener, the long click is reported as not consumed.
		return false;
	}
}
