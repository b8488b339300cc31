/*
 * Stores the clicked position unchanged as the image list's selected position, then forwards the
 * click to any listener the list holds. With none set, it only records the position.
 */
package com.wellarel.controls;

import android.view.View;
import android.widget.AdapterView;

final class ImageTitleItemClickListener implements
		AdapterView.OnItemClickListener {
	ImageTitleItemClickListener(ImageTitleList list) {
		this.list = list;
	}

	private ImageTitleList list;

	@Override
	public final void onItemClick(
			AdapterView<?> parent, View view, int position,
			long id) {
		list.selectedPosition = position;
		if (list.pendingClickListener != null) {
			list.pendingClickListener.onItemClick(parent,
					view, position, id);
		}
	}
}
