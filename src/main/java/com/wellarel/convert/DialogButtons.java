package com.wellarel.convert;

/**
 * 对话框显示的按钮组合
 */
public enum DialogButtons {
	/**
	 * None means the dialog shows no buttons at all.
	 */
	None,
	ok,
	cancel,
	ok_cancel,
	ok_cancel_retry
}
