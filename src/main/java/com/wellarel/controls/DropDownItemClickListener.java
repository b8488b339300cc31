/*
 * Applies a chosen popup row to the drop-down: it closes the popup, shows the item's name on the
 * button, records the index and reports the NamedValue with its position to the listener.
 */
package com.wellarel.controls;

import android.view.View;
import android.widget.AdapterView;

import com.wellarel.list.model.NamedValue;
import com.wellarel.loader.LoadResult;

final class DropDownItemClickListener implements
		AdapterView.OnItemClickListener {
	DropDownItemClickListener(DropDowmList list) {
		this.list = list;
	}

	private DropDowmList list;

	@Override
	public final void onItemClick(
			AdapterView<?> parent, View view, int position,
			long id) {
		if (list.popup != null) {
			list.popup.dismiss();
		}
		// A position at or past the end of items is ignored, and the selection stays as it was.
		if (list.items.size() > position) {
			// Every entry in items must be a NamedValue, or this cast throws.
			NamedValue item = (NamedValue) list.items.get(position);
			list.button.setText(item.name);
			list.selectedIndex = position;
			if (list.listener != null) {
				list.listener.onResult(new LoadResult(item, position));
			}
		}
	}
}
