package com.wellarel.util;

/**
 * The constant names are used in text: pack_ becomes the extract folder suffix and system_ the
 * default temp-zip prefix.
 */
public enum StorageKind {
	/** 1、 打包  */
	pack_,
	/** 2、 系统  */
	system_,
	/** 3、 页面  */
	page_,
	
}
