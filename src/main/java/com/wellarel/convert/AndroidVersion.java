package com.wellarel.convert;

/**
 * 手机系统的大版本
 */
public enum AndroidVersion {
	/**
	 * Only these two values exist; nothing here maps any other version.
	 */
	android1_x,
	android2_x
}
