/*
 * Records each clicked position on the settings list. The click is forwarded only when an outside
 * listener is set and the row's PhoneEntry is of kind ButtonItem; other kinds and null entries
 * stop here.
 */
package com.wellarel.controls;

import android.view.View;
import android.widget.AdapterView;

import com.wellarel.list.model.OptionItemType;
import com.wellarel.list.model.PhoneEntry;

final class SettingItemClickListener implements
		AdapterView.OnItemClickListener {
	SettingItemClickListener(Setting_ListView listView) {
		this.listView = listView;
	}

	private Setting_ListView listView;

	@Override
	public final void onItemClick(
			AdapterView<?> parent, View view, int position,
			long id) {
		listView.selectedPosition = position;
		if (listView.externalItemClickListener != null) {
			PhoneEntry entry = listView.getItem(position);
			if (entry != null) {
				if (entry.kind == OptionItemType.ButtonItem) {
					listView.externalItemClickListener
							.onItemClick(parent, view, position,
									id);
				}
			}
		}
	}
}
