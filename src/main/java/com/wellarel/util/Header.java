package com.wellarel.util;

/**
 * 号码归属地数据文件的区号索引项
 */
final class Header {
	/**
	 * These are short fields, so a stored value above 32767 reads back negative.
	 */
	short mode;
	short count;
}
