/*
 * Binds a list of ContactItem entries to menu rows for a MenuDialog, each row showing the item's
 * name and icon. Item ids come from each item's slot, and a row is disabled when its entry is null
 * or its visible flag is false. Icons load lazily: when an item's bitmap is invalid, the file path
 * in its tag is decoded and the bitmap is stored back on the item for later calls.
 */
package com.wellarel.controls;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellarel.R;
import com.wellarel.convert.AppUtils;
import com.wellarel.list.model.ContactItem;
import com.wellarel.util.BitmapUtil;

import java.util.List;

/// <summary>
/// 菜单列表适配器
/// </summary>
final class MenuAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private MenuDialog owner;
	private List items;

	public MenuAdapter(MenuDialog owner, Context context){
		super();
		this.owner = owner;
		this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	@Override
	public final ContactItem getItem(int index) {
		// 获取项
		List list = this.items;
		if (list == null){
			return null;
		}else{
			Object obj = list.get(index);
			return obj != null ? (ContactItem)obj : null;
		}
	}

	// 设置数据源
	public final void setItems(List list){
		this.items = list;
	}

	@Override
	public final int getCount() {
		List list = this.items;
		return list == null ? 0 : list.size();
	}

	@Override
	public final long getItemId(int index) {
		ContactItem item = this.getItem(index);
		// A null entry gets id 0.
		return item != null ? item.slot : 0;
	}

	@Override
	public final View getView(int index, View view, ViewGroup parent) {
		// 实例化
		if (view == null) {
			view = this.inflater.inflate(R.layout.control_menu_item, parent, false);
		}
		// 数据
		ContactItem item = this.getItem(index);
		// A null entry yields a blank, disabled row, so a recycled view does not keep the previous
		// item's name or icon.
		if (item == null) {
			((TextView)view.findViewById(R.id.view_menu_name)).setText("");
			((ImageView)view.findViewById(R.id.view_menu_ico)).setImageResource(R.drawable.transparent);
			view.setEnabled(false);
			return view;
		}
		// 显示名称
		TextView text = (TextView)view.findViewById(R.id.view_menu_name);
		text.setText(item.name);
		// 显示图标
		ImageView ico = (ImageView)view.findViewById(R.id.view_menu_ico);
		if (BitmapUtil.isInvalid(item.icon))
		{
			String file = item.tag;
			// Decoding happens only when the file exists; if the icon is still invalid afterwards,
			// the transparent placeholder is shown below.
			if (AppUtils.getExistingFile(file) != null){
				item.icon = BitmapFactory.decodeFile(file);
			}
		}
		if (BitmapUtil.isInvalid(item.icon))
		{
			ico.setImageResource(R.drawable.transparent);
		}else{
			ico.setImageBitmap(item.icon);
		}
		// 可用性
		view.setEnabled(item.visible);
		// 数据设置返回
		return view;
	}
}
