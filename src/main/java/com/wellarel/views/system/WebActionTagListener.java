package com.wellarel.views.system;

import com.wellarel.loader.LoadResult;
import com.wellarel.loader.ResultListener;

/**
 * SystemWebView登录状态处理监听类
 * 
 */
final class WebActionTagListener implements ResultListener {
	/**
	 * SystemWebView.this
	 */
	private SystemWebView owner = null;

	/**
	 * 构造函数
	 * 
	 * @param webView
	 *            SystemWebView.this
	 */
	WebActionTagListener(SystemWebView webView) {
		// 接收SystemWebView.this
		this.owner = webView;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.wellarel.loader.ResultListener#onResult(com.wellarel.loader.LoadResult)
	 */
	@Override
	public final void onResult(LoadResult result) {
		// 执行指向的JS，读取数据是否已经写入状态的方法
		if ("1".equals(result.getPayload()) && !owner.actionSent) {
			// 如果状态写入成功
			owner.actionSent = true;
			// 如果已经成功设置了写入标志
			if (owner.actionSent) {
				// 发送处理状态广播
				owner.sendActionTag(owner.actionSent);
			}
		}
	}
}
