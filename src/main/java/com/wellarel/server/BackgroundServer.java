package com.wellarel.server;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.wellarel.R;
import com.wellarel.config.ServerApi;
import com.wellarel.config.ServerApi2;
import com.wellarel.convert.AppUtils;
import com.wellarel.convert.LoginState;
import com.wellarel.convert.UpdateStep;
import com.wellarel.store.FriendRecord;
import com.wellarel.store.NoticeRecord;
import com.wellarel.store.NoticeType;
import com.wellarel.store.Region;
import com.wellarel.util.AppContext;
import com.wellarel.util.FriendListManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台服务: 登录服务器(同步好友和配置), 刷新联系人页, 然后连接即时消息服务器; 处理界面发来的后台请求
 * (604 下载新客户端, 619 同步好友, 622 签名的赞/踩) 和登录后(100)读取新的通知
 */
public class BackgroundServer extends Service {
	private final Handler handler = new Handler();
	private BroadcastReceiver receiver = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new EventReceiver();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, new IntentFilter("wellarel.Background.Services"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, new IntentFilter("wellarel.Background.Services"), AppContext.RECEIVER_PERMISSION, null);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppContext.app.serviceStarted = true;
		if (AppContext.app.loginState == LoginState.login && new ServerApi().checkLoginState()) {
			AppContext.app.loginState = LoginState.loginIng;
			new Thread(new Runnable() {
				@Override
				public void run() {
					ServerApi2 api = new ServerApi2();
					boolean online = api.syncFriends() && api.fetchConfig();
					if (online) {
						FriendListManager.groups = FriendListManager.loadFriendList();
						// 自己的资料(资料页), 城市表为空时读取城市列表(城市选择)
						api.fetchUsersInfo(String.valueOf(FriendListManager.currentUserId));
						if (Region.count2() == 0) {
							api.fetchCityList(null);
						}
					}
					handler.post(new LoginDone(online));
				}
			}).start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		AppContext.app.serviceStarted = false;
		super.onDestroy();
	}

	/** 新的通知: 联系人页的系统联系人显示最新一条和未读数, 状态栏提示, 点开时后台打开它们 (803) */
	private static void noticesArrived(String ids) {
		String[] latest = NoticeRecord.latestBodyAndTime();
		Intent row = new Intent("wellarel.view_contact_contact_list.loadcontact");
		row.putExtra("action_tag", "3");
		row.putExtra("uid", FriendRecord.SYSTEM_ID);
		row.putExtra("body", latest[0]);
		row.putExtra("time", latest[1]);
		row.putExtra("no_count", NoticeRecord.countUnsent());
		AppContext.app.sendBroadcast(row);
		Bundle extras = new Bundle();
		extras.putInt("event_tag", 803);
		extras.putString("data", ids);
		AppContext.app.showNotification(latest[0], R.drawable.kaixin_msg, extras,
				com.wellarel.util.AppUtils.getStringById(R.string.event_tag_title_contac_message),
				R.layout.view_pendant_message, false);
	}

	/** 登录结果: 成功时通知后台(100)并连接即时消息服务器 */
	private static final class LoginDone implements Runnable {
		private final boolean online;

		LoginDone(boolean online) {
			this.online = online;
		}

		@Override
		public void run() {
			AppContext.app.loginState = online ? LoginState.onLine : LoginState.offLine;
			if (online) {
				// 好友列表已重新读取: 联系人页显示它
				Intent loaded = new Intent("wellarel.view_contact_contact_list.loadcontact");
				loaded.putExtra("action_tag", "0");
				loaded.putExtra("code", 1);
				AppContext.app.sendBroadcast(loaded);
				AppContext.app.postEvent(100, null);
				AppContext.app.getConnection().startConnect();
			}
		}
	}

	private static final class EventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final int tag = AppUtils.parseIntOrMinusOne(AppUtils.toStringOrNull(intent.getExtras().get("event_tag")));
			final Object data = intent.getSerializableExtra("event_data");
			if (tag != 100 && tag != 604 && tag != 619 && tag != 622) {
				return;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					ServerApi2 api = new ServerApi2();
					if (tag == 100) {
						String notices = api.fetchNotices(NoticeRecord.maxIdQuery(NoticeType.get_notice),
								NoticeType.get_notice, new ArrayList());
						if (!"".equals(notices) && !"-1".equals(notices)) {
							noticesArrived(notices);
						}
					} else if (tag == 604) {
						if (api.downloadClient()) {
							// 新版本已下载: 状态栏提示, 点开时后台打开安装页 (802, 确认安装)
							Bundle extras = new Bundle();
							extras.putInt("event_tag", 802);
							extras.putString("data", UpdateStep.sure_install.toString());
							AppContext.app.showNotification(com.wellarel.util.AppUtils.getStringById(
									R.string.view_system_update_proced_noenforce_insert), R.drawable.kaixin_msg,
									extras, com.wellarel.util.AppUtils.getStringById(R.string.event_tag_title_system_updata),
									1586453, false);
						}
					} else if (tag == 619) {
						api.syncFriends();
					} else {
						List rate = (List) data;
						api.setTblogState((Long) rate.get(0), (Integer) rate.get(1));
					}
				}
			}).start();
		}
	}
}
