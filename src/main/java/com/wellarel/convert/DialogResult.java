package com.wellarel.convert;

/**
 * 对话框的按钮结果
 */
public enum DialogResult {
	ok,
	cancel,
	retry;

	/**
	 * @param value DialogResult 或其名称
	 * @return 不能识别时为 null
	 */
	public static DialogResult parse(Object value) {
		if (value instanceof DialogResult)
			return (DialogResult) value;
		if (value == null)
			return null;
		try {
			// valueOf matches exact, case-sensitive names, so "OK" or " ok" give null.
			return valueOf(value.toString());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
