/*
 * Feeds a FaceListView grid from a list of IntPair entries. Each cell is inflated from the view's
 * layoutResId and shows the drawable resource held in the pair's height field, with the cell's
 * position stored as its tag. setItems only swaps the list reference and notifies no observers.
 */
package com.wellarel.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.wellarel.R;
import com.wellarel.list.model.IntPair;

import java.util.List;

/// <summary>
/// 表情适配器
/// </summary>
final class FaceAdapter extends BaseAdapter {
	private FaceListView faceView;
	private LayoutInflater inflater;
	private List items;
	// 构造函数
	public FaceAdapter(FaceListView theView, Context context) {
		super();
		this.faceView = theView;
		this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	/**
	 * Returns null when no list is set or the entry itself is null; an index past the end makes
	 * List.get throw.
	 */
	private IntPair getFaceItem(int index){
		// 获取数据源
		List list = this.items;
		if (list == null){
			return null;
		}
		// 获取选项
		IntPair pair = (IntPair) (list.get(index));
		if (pair == null){
			return null;
		}
		return pair;
	}
	
	// 设置数据源
	public final void setItems(List list){
		this.items = list;
	}

	@Override
	public final int getCount() {
		List list = this.items;
		return list != null ? list.size() : 0;
	}

	@Override
	public final Object getItem(int index) {
		return this.getFaceItem(index);
	}

	@Override
	public final long getItemId(int index) {
		return index;
	}

	@Override
	public final View getView(int index, View view, ViewGroup parent) {
		// 获取项
		IntPair item = this.getFaceItem(index);
		if (item == null) {
			return view;
		}
		// 读取预设资源
		if (faceView.layoutResId <= 0) {
			FaceListView.applyGridItemLayout(faceView);
		}
		// 实例化
		if (view == null) {
			view = this.inflater.inflate(
				this.faceView.layoutResId, 
				parent,
				false // 为接受外部生成的 Layout_*** Params 设置为 false
			);
		}
		// 图像
		ImageView image = (ImageView)view.findViewById(R.id.control_GridView_ItemImage);
		// 设置索引
		view.setTag(index);
		// 图像
		image.setImageResource(item.height);
		return view;
	}
}
