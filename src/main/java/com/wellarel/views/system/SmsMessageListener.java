/*
 * Looks up the operator category for an SMS number and shows it on the owner view_system_sms. The
 * work phase resolves the extra through PhoneDataLookup and hands the number and operator to
 * owner.closeListener.
 */
package com.wellarel.views.system;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.AppUtils;
import com.wellarel.util.PhoneDataLookup;

/**
 * 短信消息内容监听类
 * 
 */
final class SmsMessageListener implements ResultListener {
	/**
	 * view_system_sms
	 */
	private view_system_sms owner;

	/**
	 * 构造函数
	 * 
	 * @param sms
	 */
	SmsMessageListener(view_system_sms sms) {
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

		if (result != null && !result.fromCache) {
			// 根据短信内容获取短信服务商信息
			String operator = PhoneDataLookup.lookup(com.wellarel.convert.AppUtils.toStringOrNull(result
					.getExtra())).category;
			// 设置短信服务商名称信息
			operator = AppUtils.chooseString(operator, " ", true);
			// 保存结果数据
			result.getLoader().setListener(owner.closeListener);
			result.getLoader().setResult(
					new LoadResult(result.getExtra(), operator));
			result.getLoader().sendResult();
		} else if (result != null) {
			// The label changes only when the payload matches the number now shown in userNumView,
			// so a result for an earlier number is dropped.
			if (result.getExtra() != null
					&& owner.userNumView.getText().equals(result.getPayload()))
				owner.userComeView.setLabelText(com.wellarel.convert.AppUtils.toStringOrNull(result
						.getExtra()));
		}
	}
}
