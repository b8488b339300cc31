package com.wellarel.contacthelper;

/**
 * 一次群发短信：号码以分号分隔，发完后以 callbackAction 广播结果（silent 时不广播）
 */
public final class SmsRequest {
	public boolean silent;
	/**
	 * Separated by ";"; ContactHelper.send skips empty pieces.
	 */
	public String receivers;
	public String callbackAction;
	public String content;
}
