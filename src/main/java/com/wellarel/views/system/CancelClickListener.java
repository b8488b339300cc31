package com.wellarel.views.system;

import android.view.View;

/**
 * 取消删除图片请求监听类
 * 
 */
final class CancelClickListener implements View.OnClickListener {
	/**
	 * ImageViewerView
	 */
	private ImageViewerView owner;

	/**
	 * 构造函数
	 * 
	 * @param viewer
	 *            ImageViewerView
	 */
	CancelClickListener(ImageViewerView viewer) {
		// 接收ImageViewerView
		owner = viewer;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view) {
		// 处理删除选择：取消
		owner.handleDeleteChoice(false);
	}
}
