/*
 * Click handler for SignNewView's clear control: it sets the view's mode to Edit, then opens the
 * confirmation dialog bound to replyListener only when the edit box holds text other than
 * whitespace.
 */
package com.wellarel.views.sign;

import android.view.View;

import com.wellarel.R;
import com.wellarel.convert.ActionType;

/**
 * 清除新鲜事内容 点击事件处理类
 * 
 */
final class ClearSignClickListener implements View.OnClickListener {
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
	ClearSignClickListener(SignNewView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		view.mode = ActionType.Edit;
		// 如果已输入文本内容
		if (!view.editText.getText().toString().trim().equals("")) {
			// 弹出清除确认窗口
			view.showPickDialog(R.string.view_sign_release_sing_reply_clear,
					view.replyListener);
		}
	}

}
