/*
 * Stores the selected position unchanged as the list view's selected position, then forwards the
 * selection to any listener the list view holds.
 */
package com.wellarel.controls;

import android.view.View;
import android.widget.AdapterView;

final class TBlogItemSelectedListener implements
		AdapterView.OnItemSelectedListener {
	TBlogItemSelectedListener(TBlogListView listView) {
		this.listView = listView;
	}

	private TBlogListView listView;

	@Override
	public final void onItemSelected(
			AdapterView<?> parent, View view, int position,
			long id) {
		listView.selectedPosition = position;
		if (listView.itemSelectedListener != null) {
			listView.itemSelectedListener.onItemSelected(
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
