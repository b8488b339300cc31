/*
 * Switches the account edit view's password field between visible and masked text, following a
 * checkbox's checked state.
 */
package com.wellarel.views.system;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

/**
 * 显示密码功能的事件处理
 * 
 * 
 */
final class PasswordVisibilityListener implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * AccountEditView.this
	 */
	private AccountEditView owner = null;

	/**
	 * 构造函数
	 * 
	 * @param accountEditView
	 *            AccountEditView.this
	 */
	PasswordVisibilityListener(AccountEditView accountEditView) {
		// 接收AccountEditView.this
		this.owner = accountEditView;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged
	 * (android.widget.CompoundButton, boolean)
	 */
	@Override
	public final void onCheckedChanged(CompoundButton checkBox, boolean show) {
		// 如果checkBox被选中
		if (show) {
			// Checked state shows the characters as typed.
			this.owner.passwordInput
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else { // 如果没有被选中
			// Unchecked state masks each character again.
			this.owner.passwordInput
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		}
	}
}
