package com.wellarel.convert;

/**
 * 程序通用设置
 */
public final class AppConfig {
	/** 文本编码 */
	public static final String encoding = "UTF-8";
	/** 网络连接超时(毫秒) */
	public static final int timeoutMillis = 30000;
}
