/*
 * Handles a tap on a ListDialog row. It always closes the dialog first. Then, only when the index
 * lies within the dialog's items and a listener is set, it reports that NamedValue and its index
 * in a LoadResult.
 */
package com.wellarel.controls;

import android.view.View;
import android.widget.AdapterView;

import com.wellarel.list.model.NamedValue;
import com.wellarel.loader.LoadResult;

/// <summary>
/// 列表项点击事件
/// </summary>
final class ListItemClickListener implements AdapterView.OnItemClickListener {
	private ListDialog dialog;
	ListItemClickListener(ListDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int index, long id) {
		// 关闭窗口
		this.dialog.dismiss();
		// 激活事件
		if (this.dialog.items.size() <= index){
			return;
		}
		// 列表项
		NamedValue item = (NamedValue)this.dialog.items.get(index);
		if (this.dialog.itemListener == null){
			return;
		}
		this.dialog.itemListener.onResult(new LoadResult(item, index));
	}
}
