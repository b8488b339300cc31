/*
 * Shows a web page inside the app. The constructor inflates the layout and attaches
 * WebViewPageClient, and restoreState later reads title, model, url and action from a Bundle,
 * enables JavaScript and loads the page. For model 1 or 2 a WebJavaScript object bound to
 * WebActionTagListener is exposed as "HTMLOUT". When the page reports "1", sendActionTag
 * broadcasts the stored action once with action_tag "1" and clears it. restoreState must run after
 * the constructor because it uses webView.
 */
package com.wellarel.views.system;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.wellarel.R;
import com.wellarel.activity.Container_Activity;
import com.wellarel.loader.ResultListener;
import com.wellarel.util.WebJavaScript;
import com.wellarel.views.BaseView;

/**
 * 系统内嵌网页显示视图类
 * 
 */
public final class SystemWebView extends BaseView {
	/**
	 * 系统内嵌网页内容显示框
	 */
	WebView webView = null;
	/**
	 * 显示模式
	 */
	private int model = 0;
	/**
	 * 后续启动的事件
	 */
	String action = null;
	/**
	 * 请求发送网页状态标志
	 */
	Boolean actionSent = false;
	/**
	 * 实际显示的地址
	 */
	private String url = "";
	/**
	 * 通过读取服务器返回的数据确定是否能设置自己动作成功的方法
	 */
	private ResultListener actionListener = new WebActionTagListener(this);

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param main
	 */
	public SystemWebView(Context context, Container_Activity main) {
		// The layout is inflated before findViewById because view_web_view lives in it, and the
		// right button stays hidden until restoreState shows it.
		super(context, main);
		// 载入指定的视图
		this.inflateLayout(R.layout.view_system_web_view);
		// 显示内容
		this.showContent();
		// 隐藏顶部栏按钮
		this.getContainer().getTitleBar().setRightButtonVisible(false);
		// 实例化webview
		webView = (WebView) this.getContentView().findViewById(
				R.id.view_web_view);
		// 载入页面服务
		webView.setWebViewClient(new WebViewPageClient(this));
	}

	/**
	 * 判断数据是否需要返回给服务器
	 * 
	 * @return 处理结果
	 */
	final Boolean getTitle() {
		// Only models 1 and 2 return true, so for example model 0 from a Bundle without "model"
		// returns false and skips the JavaScript bridge and the broadcast.
		return (model == 1 || model == 2) ? true : false;
	}

	/**
	 * 把处理状态通过广播发送给后续事件，并清空事件标志
	 * 
	 * @param tag
	 *            处理状态
	 */
	void sendActionTag(Boolean tag) {
		// 如果是需要执行主界面刷新数据的情况
		if (this.getTitle()) {
			// 如果发送的事件标志不存在
			if (action == null || "".equals(action)) {
				// With no action stored nothing is broadcast, and returning early leaves action
				// null or empty as it already was.
				return;
			}
			// 实例化Intent对象
			Intent intent = new Intent(action);
			// 把处理状态放入Intent中
			intent.putExtra("action_tag", tag.booleanValue() ? "1" : "0");
			// 发送广播
			this.getContainer().sendBroadcast(intent);
		}
		// 清空标志
		action = null;
	}

	/**
	 * 重载运行状态恢复方法
	 */
	public final void restoreState(Bundle bundle) {
		// 设置顶部栏显示指定的标题
		this.getContainer().getTitleBar().setTitle(bundle.getString("title"));
		// 获得本次显示模式
		model = bundle.getInt("model", 0);
		// 接受需要显示的URL
		url = bundle.getString("url");
		// 如果是需要在返回时进行界面刷新的情况
		if (this.getTitle()) {
			// 获取界面刷新事件的Action
			action = bundle.getString("action");
		}
		// 显示顶部栏按钮
		this.getContainer().getTitleBar().setRightButtonVisible(true);
		// 设置加载状态
		this.getContainer().getTitleBar().toggleProgress(true);
		// 获取webview的设置属性
		WebSettings webSettings = webView.getSettings();
		// 设置webview中可进行js事件的处理
		webSettings.setJavaScriptEnabled(true);
		// 如果是执行后将数据发送回客户端的情况
		if (this.getTitle()) {
			// 实例化webjavascript区分类
			WebJavaScript script = new WebJavaScript(actionListener);
			// 调用执行Jsevent方法
			script.getStatus(null);
			// 设置本webview在GETDATA处理下执行script命令
			webView.addJavascriptInterface(script, "HTMLOUT");
		}
		// 设置webview不记录表单和密码
		webSettings.setSavePassword(false);
		// 清除过期的cache
		webView.clearCache(true);
		// 加载指定页面
		webView.loadUrl(url);
	}
}
