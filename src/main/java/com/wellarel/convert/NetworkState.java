package com.wellarel.convert;

/**
 * 网络连接状态
 */
public enum NetworkState {
	/** 无可用网络 */
	Unavailable,
	/** 已连接 */
	Available
}
