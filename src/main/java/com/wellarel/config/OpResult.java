package com.wellarel.config;

/**
 * 一次请求的结果：是否成功及服务器返回的错误信息
 */
public final class OpResult {
	/**
	 * Stays a failure with no message until a request fills it in.
	 */
	public boolean success = false;
	public String message = "";
}
