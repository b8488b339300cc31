/*
 * Handles taps on the clear-reply control of view_sign_release_sign. It switches the owner to edit
 * mode and, only when the content box holds text other than whitespace, opens the owner's
 * confirmation dialog wired to imageListener.
 */
package com.wellarel.views.sign;

import android.view.View;

import com.wellarel.R;
import com.wellarel.convert.ActionType;

/**
 * 清除回复 点击事件处理类
 * 
 */
final class ClearReplyClickListener implements View.OnClickListener {
	/**
	 * 拥有者对象
	 */
	private view_sign_release_sign owner;
	/**
	 * 类构造函数
	 * 
	 * @param owner
	 *            拥有者对象
	 */
	ClearReplyClickListener(view_sign_release_sign owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View arg0) {
		// The mode changes even when the box is blank and no dialog follows.
		owner.moveType = ActionType.Edit;
		// 如果没有文本内容
		// 则不进行删除操作
		if (!owner.contentEdit.getText().toString().trim().equals("")) {
			// 弹出删除确认窗口
			owner.showPickDialog(R.string.view_sign_release_sing_reply_clear, owner.imageListener);
		}
	}

}
