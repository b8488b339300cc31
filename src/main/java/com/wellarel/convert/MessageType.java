package com.wellarel.convert;

/**
 * 提示框的种类：一般、警告、错误、载入中
 */
public enum MessageType {
	General,
	Warning,
	Error,
	/**
	 * LoadIng is the loading kind named in the type comment.
	 */
	LoadIng
}
