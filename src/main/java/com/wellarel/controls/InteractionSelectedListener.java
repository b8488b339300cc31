/*
 * Records each newly selected position in the InteractionList and forwards it to
 * pendingSelectedListener when one is set; a cleared selection is ignored, so position keeps its
 * last value.
 */
package com.wellarel.controls;

import android.view.View;
import android.widget.AdapterView;

final class InteractionSelectedListener implements AdapterView.OnItemSelectedListener{
	private InteractionList list;
	InteractionSelectedListener(InteractionList list){
		this.list = list;
	}
	
	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		// 设置索引
		this.list.position = position;
		// 运行原始事件
		if (this.list.pendingSelectedListener != null){
			this.list.pendingSelectedListener.onItemSelected(parent, view, position, id);
		}
	}
	
	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}
