/*
 * Stores the selected position unchanged as the image list's selected position, then forwards the
 * selection to any listener the list holds.
 */
package com.wellarel.controls;

import android.view.View;
import android.widget.AdapterView;

final class ImageTitleItemSelectedListener implements
		AdapterView.OnItemSelectedListener {
	ImageTitleItemSelectedListener(ImageTitleList list) {
		this.list = list;
	}

	private ImageTitleList list;

	@Override
	public final void onItemSelected(
			AdapterView<?> parent, View view, int position,
			long id) {
		list.selectedPosition = position;
		if (list.pendingSelectedListener != null) {
			list.pendingSelectedListener.onItemSelected(
					parent, view, position, id);
		}
	}

	/**
	 * When the selection is cleared, selectedPosition keeps its last value.
	 */
	@Override
	public final void onNothingSelected(
			AdapterView<?> parent) {
	}
}
