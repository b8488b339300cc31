package com.wellarel.util;

/**
 * 号码归属地数据文件的档案项
 */
final class UserInfo {
	/**
	 * These are short fields, so a stored value above 32767 reads back negative.
	 */
	short id;
	String region;
	String province;
	String city;
	short code;
}
