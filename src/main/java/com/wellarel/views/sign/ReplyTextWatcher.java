/*
 * Keeps the owner's limitText showing how many of 140 characters remain in contentEdit, recomputed
 * on each change.
 */
package com.wellarel.views.sign;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 回复新鲜事输入字符改变事件处理类
 * 
 */
final class ReplyTextWatcher implements TextWatcher {

	/**
	 * 拥有者对象信息
	 */
	private view_sign_release_sign owner;

	ReplyTextWatcher(final view_sign_release_sign owner) {
		this.owner = owner;
	}

	@Override
	public final void afterTextChanged(final Editable arg0) {
	}

	@Override
	public final void beforeTextChanged(final CharSequence arg0,
			final int arg1, final int arg2, final int arg3) {

	}

	@Override
	public final void onTextChanged(final CharSequence arg0,
			final int arg1, final int arg2, final int arg3) {
		// 得到剩余可输入的字符个数
		int remain = 140 - owner.contentEdit.length();

		// The length is read from the box, not from the change arguments; nothing caps the result,
		// so 150 characters show -10.
		owner.limitText
				.setText(String.valueOf(remain));
	}
}
