package com.wellarel.convert;

/**
 * 服务器返回的文件种类
 */
public enum FileKind {
	/**
	 * Names are lowercase; any lookup by name is case-sensitive.
	 */
	image,
	zip
}
