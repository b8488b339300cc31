/*
 * Stores the clicked position unchanged as the list view's selected position, then forwards the
 * click to any listener the list view holds. With none set, it only records the position.
 */
package com.wellarel.controls;

import android.view.View;
import android.widget.AdapterView;

final class TBlogItemClickListener implements
		AdapterView.OnItemClickListener {
	TBlogItemClickListener(TBlogListView listView) {
		this.listView = listView;
	}

	private TBlogListView listView;

	@Override
	public final void onItemClick(
			AdapterView<?> parent, View view, int position,
			long id) {
		listView.selectedPosition = position;
		if (listView.itemClickListener != null) {
			listView.itemClickListener.onItemClick(parent,
					view, position, id);
		}
	}
}
