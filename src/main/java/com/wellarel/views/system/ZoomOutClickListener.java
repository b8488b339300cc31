package com.wellarel.views.system;

import android.view.View;

/**
 * 图片缩小按钮监听类
 * 
 */
final class ZoomOutClickListener implements View.OnClickListener {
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
	ZoomOutClickListener(ImageViewerView viewer) {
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
		// 缩小一级
		ImageViewerView.zoom(owner, false);
	}
}
