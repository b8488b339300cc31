/*
 * Stores a long-pressed position unchanged as the list view's selected position, then lets the
 * list view's listener decide whether the press is consumed.
 */
package com.wellarel.controls;

import android.view.View;
import android.widget.AdapterView;

final class TBlogItemLongClickListener implements
		AdapterView.OnItemLongClickListener {
	TBlogItemLongClickListener(TBlogListView listView) {
		this.listView = listView;
	}

	private TBlogListView listView;

	@Override
	public final boolean onItemLongClick(
			AdapterView<?> parent, View view, int position,
			long id) {
		listView.selectedPosition = position;
		if (listView.itemLongClickListener != null) {
			return listView.itemLongClickListener.onItemLongClick(
					parent, view, position, id);
		}
		// With no listener, the long click is reported as not consumed.
		return false;
	}
}
