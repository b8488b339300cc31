package com.wellarel.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TabHost;

import com.wellarel.R;
import com.wellarel.convert.LoginState;
import com.wellarel.server.BackgroundServer;
import com.wellarel.store.ChatMessage;
import com.wellarel.util.AppContext;
import com.wellarel.util.AppUtils;
import com.wellarel.views.EventTag;
import com.wellarel.views.contact.view_contact_contact_list;
import com.wellarel.views.profile.view_profile_user_info;
import com.wellarel.views.search.view_search_system_search;
import com.wellarel.views.sign.view_sign_my_sign;
import com.wellarel.views.umore.view_umore_system_more;

/**
 * 主界面: 联系人、我的资料、签名、搜索、更多 五个标签页
 */
public class MainTabActivity extends TabActivity {
	private static final EventTag[] TABS = { EventTag.contact, EventTag.mydata, EventTag.sign, EventTag.search,
			EventTag.more };
	private static final int[] TITLES = { R.string.event_tag_title_contact, R.string.event_tag_title_mydata,
			R.string.event_tag_title_sign, R.string.event_tag_title_search, R.string.event_tag_title_more };
	private static final Class[] PAGES = { view_contact_contact_list.class, view_profile_user_info.class,
			view_sign_my_sign.class, view_search_system_search.class, view_umore_system_more.class };

	private BroadcastReceiver receiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		for (int i = 0; i < TABS.length; i++) {
			tabHost.addTab(tabHost.newTabSpec(TABS[i].toString())
					.setIndicator(AppUtils.getStringById(TITLES[i]))
					.setContent(new Intent(this, PAGES[i])));
		}
		showTab(getIntent());
		receiver = new TabReceiver(this);
		registerReceiver(receiver, new IntentFilter("wellarel.MainTabActivity.action"), AppContext.RECEIVER_PERMISSION, null);
		// 后台服务: 登录服务器并连接
		if (AppContext.app.loginState == LoginState.init) {
			AppContext.app.loginState = LoginState.login;
			startService(new Intent(this, BackgroundServer.class));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showTab(intent);
	}

	/** Intent 里的 tag 为要显示的标签页 */
	private void showTab(Intent intent) {
		int tab = intent.getIntExtra("tag", -1);
		if (tab >= 0 && tab < TABS.length) {
			getTabHost().setCurrentTab(tab);
		}
	}

	/** 联系人标签页的标题栏显示未读消息数 */
	final void refreshUnread() {
		Intent intent = new Intent("wellarel.view_contact_contact_list.loadcontact");
		intent.putExtra("action_tag", "updatacout");
		intent.putExtra("count", ChatMessage.countNewMessages(0));
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * action_tag: 6 未读消息数改变, 4 退出程序
	 */
	private static final class TabReceiver extends BroadcastReceiver {
		private final MainTabActivity owner;

		TabReceiver(MainTabActivity owner) {
			this.owner = owner;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String tag = intent.getStringExtra("action_tag");
			if ("6".equals(tag)) {
				owner.refreshUnread();
			} else if ("4".equals(tag)) {
				AppContext.app.exit();
			}
		}
	}
}
