package com.wellarel.theme;

/**
 * 基本底色
 */
public final class BasicColors {
	/** 白色底 */
	public static final int whiteColor = 0xFFFFFFFF;
}
