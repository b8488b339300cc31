package com.wellarel.views.pendant;

import android.view.View;
import android.widget.AdapterView;

/**
 * 长按列表的一行：弹出删除菜单
 */
final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private view_pendant_casual host;

	ItemLongClickListener(view_pendant_casual pendant_casual) {
		this.host = pendant_casual;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// A null item gets no delete menu, and returning false leaves the long press unconsumed.
		if (this.host.messageList.getItem(position) == null) {
			return false;
		}
		this.host.showDeleteMenu(position);
		return true;
	}
}
