package com.wellarel.views.pendant;

import android.view.View;
import android.widget.AdapterView;

import com.wellarel.list.model.MediaMessage;

/**
 * 点击列表的一行：收起表情；系统通知 (isShow 为 false 的记录) 打开它对应的界面
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
	private view_pendant_casual host;

	ItemClickListener(view_pendant_casual pendant_casual) {
		this.host = pendant_casual;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (this.host.faceList.getVisibility() == View.VISIBLE) {
			this.host.faceList.setVisibility(View.GONE);
		}
		MediaMessage item = this.host.messageList.getItem(position);
		// Only rows with isShow false open a notice; other rows only hide the face panel.
		if (item != null && !item.isShow) {
			this.host.openNotice(item);
		}
	}
}
