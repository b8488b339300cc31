/*
 * Routes events for the account edit view by turning the result's extra into text and parsing it
 * as an int, so only the value 2 acts: it creates the owner's ServerApi on first use and, if its
 * login check passes, submits the account.
 */
package com.wellarel.views.system;

import com.wellarel.config.ServerApi;
import com.wellarel.convert.AppUtils;
import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

/**
 * 更改帐号内容系统事件监听类
 * 
 */
final class AccountEditEventListener implements ResultListener {
	/**
	 * view_system_web_account_edit
	 */
	private view_system_web_account_edit owner = null;

	/**
	 * 构造函数
	 * 
	 * @param view_web_account_edit
	 */
	AccountEditEventListener(
			view_system_web_account_edit view_web_account_edit) {
		// 接收view_system_web_account_edit
		owner = view_web_account_edit;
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
			// An extra of 2 or "2" lands here, while text that cannot be parsed becomes -1 and is
			// ignored, as is a null extra.
			case 2:
				if (owner.accountInfo == null) {
					// Created lazily and kept on the owner so that later events reuse the same
					// instance.
					owner.accountInfo = new ServerApi();
				}
				// 当登陆状态验证通过后
				if (owner.accountInfo.checkLoginState()) {
					// 触发加载帐号列表的方法
					owner.submitAccount();
				}
			}
		}
	}
}
