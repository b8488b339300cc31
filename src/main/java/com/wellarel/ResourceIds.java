package com.wellarel;

/**
 * 自定义控件的属性表
 */
public final class ResourceIds {
	/** LabelView 的属性：0 text，1 textColor，2 textSize，3 centerText */
	public static final int[] attrIds = R.styleable.LabelView;
}
