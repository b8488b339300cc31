/*
 * Routes events for the SMS view by turning the extra into text and parsing it as an int, so only
 * 2 opens the SMS conversation and a null extra or any other value is ignored.
 */
package com.wellarel.views.system;

import com.wellarel.convert.AppUtils;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

/**
 * 短信订阅系统事件监听类
 * 
 */
final class SmsEventListener implements ResultListener {
	/**
	 * view_system_sms
	 */
	private view_system_sms owner;

	/**
	 * 构造函数
	 * 
	 * @param sms
	 */
	SmsEventListener(view_system_sms sms) {
		// 接收view_system_sms
		owner = sms;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.wellarel.loader.ResultListener#onResult(com.wellarel.loader.LoadResult)
	 */
	@Override
	public final void onResult(LoadResult result) {
		// 判断是否在回调中有参数
		if (result.getExtra() != null) {
			// 路由各种消息
			switch (AppUtils.parseIntOrMinusOne(AppUtils.toStringOrNull(result
					.getExtra()))) {
			// An extra of 2 or "2" arrives here, while unparseable text becomes -1 and falls
			// through.
			case 2:
				owner.openSmsConversation();
			}
		}
	}
}
