package com.wellarel.list.model;

/**
 * 设置列表项的种类：按钮项（点击）或开关项
 */
public enum OptionItemType {
	/**
	 * Only BooleanItem rows get a checkbox; ButtonItem is PhoneEntry's default.
	 */
	ButtonItem, BooleanItem
}
