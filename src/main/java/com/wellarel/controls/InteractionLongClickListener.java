/*
 * Records the long-pressed position in the InteractionList, then forwards the event to its
 * pendingLongClickListener, returning that listener's result, or false when none is set so the
 * event is not consumed.
 */
package com.wellarel.controls;

import android.view.View;
import android.widget.AdapterView;

final class InteractionLongClickListener implements AdapterView.OnItemLongClickListener{
	private InteractionList list;
	InteractionLongClickListener(InteractionList list){
		this.list = list;
	}
	
	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// 设置索引
		this.list.position = position;
		// 事件
		return this.list.pendingLongClickListener != null ? this.list.pendingLongClickListener.onItemLongClick(parent, view, position, id) : false;
	}
}
