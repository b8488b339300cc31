package com.wellarel.list.model;

import com.wellarel.util.AppUtils;

/**
 * 设置列表的一行：标题、显示的值、图标、编号和开关状态
 */
public final class PhoneEntry {
	public String title = "";
	public String label = "";
	public int iconRes = 0;
	/** 行的编号，点击时据此区分 */
	public int number = -1;
	public OptionItemType kind = OptionItemType.ButtonItem;
	public boolean checked = false;
	/**
	 * When false, ItemAdapter disables both the row and its checkbox.
	 */
	public boolean enabled = true;
	public boolean selected = false;
	/** 附带的图片等 */
	public Object extra;

	/**
	 * 以字符串资源作为行标题
	 */
	public final void setAddress(int resId) {
		// Sets title, not label; the text is read once, at the call.
		this.title = AppUtils.getStringById(resId);
	}

	/**
	 * 以字符串资源作为显示的值
	 */
	public final void setLabel(int resId) {
		this.label = AppUtils.getStringById(resId);
	}
}
