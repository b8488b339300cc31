/*
 * Hides SignNewView's face list whenever the view it is attached to is clicked; SignNewView
 * attaches it to the text box, so tapping the box dismisses the faces.
 */
package com.wellarel.views.sign;

import android.view.View;

/**
 * 隐藏表情界面点击事件监听器
 * 
 */
final class FaceToggleClickListener implements View.OnClickListener {
	/**
	 * 当前正在显示的视图对象
	 */
	private SignNewView view;

	/**
	 * 类构造函数
	 * 
	 * @param view
	 *            当前正在显示的视图对象
	 */
	FaceToggleClickListener(SignNewView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		view.faceList.setVisibility(View.GONE);
	}

}
