package com.wellarel.views.system;

import android.view.View;

/**
 * 图片放大按钮监听类
 * 
 */
final class ZoomInClickListener implements View.OnClickListener {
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
	ZoomInClickListener(ImageViewerView viewer) {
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
		// 放大一级
		ImageViewerView.zoom(owner, true);
	}
}
