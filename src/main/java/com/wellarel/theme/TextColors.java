package com.wellarel.theme;

/**
 * 列表文字的颜色
 */
public final class TextColors {
	/** 标题 */
	public static final int headerColor = 0xFF000000;
	/** 副标题 */
	public static final int subtitleColor = 0xFF808080;
	/** 选中时的副标题 */
	public static final int hintColor = 0xFFFFFFFF;
	/** 顶部标签 */
	public static final int captionColor = 0xFF1F4E79;
	/** 选中时的顶部标签 */
	public static final int linkColor = 0xFFFFFFFF;
	/** 底部标签 */
	public static final int iconColor = 0xFF666666;
	/** 选中时的底部标签 */
	public static final int buttonColor = 0xFFFFFFFF;
}
