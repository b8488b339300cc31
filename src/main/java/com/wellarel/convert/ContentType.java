package com.wellarel.convert;

/**
 * 系统类型表(sy)中的类型分组名，toString 即表中的名称
 */
public enum ContentType {
	/** 用户签名类型 */
	users_sign_type
}
