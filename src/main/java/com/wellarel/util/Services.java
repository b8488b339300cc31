package com.wellarel.util;

import com.wellarel.contacthelper.ContactHelper;

/**
 * 应用共用的服务对象
 */
public final class Services {
	/** 发送短信 */
	public static final ContactHelper smsSender = new ContactHelper();
}
