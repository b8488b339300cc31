/*
 * Any touch on the image viewer shows its zoom controls.
 */
package com.wellarel.views.system;

import android.view.MotionEvent;
import android.view.View;

/**
 * 图片视图视图对象的触控事件逻辑
 * 
 */
final class DialogTouchListener implements View.OnTouchListener {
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
	DialogTouchListener(ImageViewerView viewer) {
		// 接收ImageViewerView
		owner = viewer;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
	 *      android.view.MotionEvent)
	 */
	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		owner.zoomControls.show();
		// Returning false leaves the touch unconsumed, so the view's other handlers still receive
		// it.
		return false;
	}
}
