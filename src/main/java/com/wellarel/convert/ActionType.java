package com.wellarel.convert;

/**
 * 界面上的操作方式：新增、删除、编辑、离开、刷新
 */
public enum ActionType {
	/**
	 * none stands for no action and is listed first, so its ordinal is 0.
	 */
	none,
	Add,
	Delete,
	Edit,
	Move,
	Refurbish
}
