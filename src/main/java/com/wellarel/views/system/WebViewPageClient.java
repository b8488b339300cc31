package com.wellarel.views.system;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * SystemWebView页面载入客户端对象类
 * 
 */
final class WebViewPageClient extends WebViewClient {
	/**
	 * SystemWebView.this
	 */
	private SystemWebView owner = null;

	/**
	 * 构造函数
	 * 
	 * @param systemWebView
	 *            SystemWebView.this
	 */
	WebViewPageClient(SystemWebView systemWebView) {
		// 接收SystemWebView.this
		owner = systemWebView;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView,
	 *      java.lang.String)
	 */
	@Override
	public final void onPageFinished(WebView webview, String s) {
		// 调用WebViewClient类中的同一方法
		super.onPageFinished(webview, s);
		// 如果是执行后将数据发送回客户端的情况
		if (owner.getTitle() && s.lastIndexOf("tblog_oauth_bundle.php") > 0) {
			// 加载指向的JS事件中数据内容何处理
			webview.loadUrl("javascript:window.HTMLOUT.getStatus(document.getElementById('status').value);");
		}
		// 设置加载状态
		owner.getContainer().getTitleBar().toggleProgress(false);
		// 隐藏顶部栏按钮
		owner.getContainer().getTitleBar().setRightButtonVisible(false);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView
	 * , java.lang.String)
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
		// 继续加载转向的链接地址内容
		webview.loadUrl(s);
		// 让webview获得焦点
		owner.webView.setFocusable(true);
		// 返回为true
		return true;
	}
}
