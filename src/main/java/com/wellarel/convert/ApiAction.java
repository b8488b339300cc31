package com.wellarel.convert;

/**
 * 服务器接口动作名
 */
public enum ApiAction {
	/** 绑定微博帐号 */
	bind
}
