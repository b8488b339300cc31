/*
 * Records the clicked position in the InteractionList's position field, then forwards the click to
 * the list's pendingClickListener when one is set.
 */
package com.wellarel.controls;

import android.view.View;
import android.widget.AdapterView;

final class InteractionClickListener implements AdapterView.OnItemClickListener{
	private InteractionList list;
	InteractionClickListener(InteractionList list){
		this.list = list;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// 设置索引
		this.list.position = position;
		// 事件
		if (this.list.pendingClickListener != null){
			this.list.pendingClickListener.onItemClick(parent, view, position, id);
		}
	}
}
