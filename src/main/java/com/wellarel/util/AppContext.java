package com.wellarel.util;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import com.wellarel.R;
import com.wellarel.convert.LoginState;
import com.wellarel.convert.NetworkState;
import com.wellarel.convert.StoragePaths;
import com.wellarel.net.ImConnection;
import com.wellarel.store.AccountConfig;
import com.wellarel.views.LayoutScale;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序对象: 数据库、登录状态、服务器设置、消息连接和通知
 */
public class AppContext extends Application implements Application.ActivityLifecycleCallbacks {

	public static AppContext app = null;

	/** 运行时注册的广播接收者要求发送方持有的权限: 只有同一签名的本应用持有, 别的应用发不进来 */
	public static final String RECEIVER_PERMISSION = "com.wellarel.permission.RECEIVER";

	/** 服务器地址和端口, 取自本地设置(cg表ui=0行), 没有时用资源中的默认值 */
	public static String serverHost = null;
	public static int serverPort = 0;

	/** 提示音、震动、退出提示框开关 */
	public static boolean soundEnabled = true;
	public static boolean shockEnabled = true;
	public static boolean exitDialogEnabled = false;

	/** 最近一次通知的好友id */
	public static long lastNotifiedUserId = -1;

	private static LocalDatabase database = null;
	private static CryptoHelper crypto = null;

	public LoginState loginState = LoginState.init;
	public boolean serviceStarted = false;
	public boolean backgroundMode = false;

	/** 当前页的菜单, 由各标签页显示时设置 */
	public Object optionsMenu = null;

	private ImConnection connection = null;
	/** 打开着的界面, 退出时全部关闭; 最后显示的界面用于弹出退出提示 */
	private final List<Activity> activities = new ArrayList<Activity>();
	private Activity currentActivity = null;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		// 每个进程只创建一次; 静态的数据库和设置属于这个应用对象
		if (database != null)
			database.close();
		database = null;
		crypto = null;
		serverHost = null;
		LayoutScale.initScale();
		StoragePaths.initPaths();
		registerActivityLifecycleCallbacks(this);
		Pinyin.initTable();
		loadServer();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activities.add(activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		currentActivity = activity.getParent() != null ? activity.getParent() : activity;
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		activities.remove(activity);
		if (currentActivity == activity)
			currentActivity = null;
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	/** 读取服务器设置 */
	private static void loadServer() {
		AccountConfig config = AccountConfig.findByUserId(0);
		if (config != null && config.serverIp != null && !"".equals(config.serverIp) && config.serverPort > 0) {
			serverHost = config.serverIp;
			serverPort = config.serverPort;
		} else if (serverHost == null) {
			serverHost = app.getString(R.string.server_host);
			serverPort = Integer.parseInt(app.getString(R.string.server_port));
		}
	}

	public static synchronized LocalDatabase getDatabase() {
		if (database == null) {
			database = new LocalDatabase(app);
		}
		return database;
	}

	/** 与服务器交换数据的加解密对象 */
	public static synchronized CryptoHelper getCrypto() {
		if (crypto == null) {
			crypto = new CryptoHelper();
			crypto.loadParameters(null);
		}
		return crypto;
	}

	public static NetworkState checkNetworkState() {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return NetworkState.Available;
		}
		return NetworkState.Unavailable;
	}

	/** 即时消息连接, 第一次使用时按服务器设置创建 */
	public final synchronized ImConnection getConnection() {
		if (connection == null) {
			connection = new ImConnection(this, serverHost, serverPort);
		}
		return connection;
	}

	/** 发送队列中等待发送的消息 */
	public final void release() {
		if (connection != null) {
			connection.sendPending();
		}
	}

	public final void setBackgroundMode(boolean background) {
		this.backgroundMode = background;
	}

	public final void setOptionsMenu(Object menu) {
		this.optionsMenu = menu;
	}

	/**
	 * 重新读取当前用户的设置: 提示音、震动和退出提示框
	 */
	public final void refreshData(boolean reloadServer) {
		if (reloadServer) {
			loadServer();
		}
		AccountConfig config = AccountConfig.findByUserId(FriendListManager.currentUserId);
		if (config != null) {
			soundEnabled = config.onlineSwitch;
			shockEnabled = config.onlineVisible;
			exitDialogEnabled = config.onlineEnabled;
		}
	}

	/** 发送事件给后台服务(publicReceive) */
	public final void postEvent(int eventTag, Object data) {
		Intent intent = new Intent("wellarel.Background.Services");
		intent.setPackage(getPackageName());
		intent.putExtra("event_tag", eventTag);
		if (data != null) {
			intent.putExtra("event_data", (Serializable) data);
		}
		sendBroadcast(intent);
	}

	/**
	 * 状态栏通知, 点击后把extras作为事件发给后台服务; silent为false时按设置响铃和震动
	 */
	public final void showNotification(String content, int icon, Bundle extras, String title, int id, boolean silent) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent("wellarel.Background.Services");
		intent.setPackage(getPackageName());
		if (extras != null) {
			intent.putExtras(extras);
		}
		PendingIntent pending = PendingIntent.getBroadcast(this, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel("wellarel", getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, "wellarel");
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(icon).setContentTitle(title).setContentText(content).setTicker(content)
				.setContentIntent(pending).setAutoCancel(true);
		if (!silent && soundEnabled) {
			builder.setSound(Notifier.getDefaultRingtoneUri());
		}
		manager.notify(id, builder.build());
		if (!silent && shockEnabled) {
			Notifier.getInstance().vibrate();
		}
	}

	public final void cancelNotification(int id) {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
	}

	/** 关闭状态栏通知 */
	public final void close(boolean all) {
		if (all) {
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		}
	}

	/**
	 * 标签页的返回键: 开启退出提示时先询问, 否则直接退出
	 */
	public final void goBack() {
		new UploadJob().start(currentActivity);
	}

	/** 退出程序: 断开连接, 关闭所有界面 */
	public final void exit() {
		if (connection != null) {
			connection.disconnect();
		}
		loginState = LoginState.offLine;
		cancelNotification(R.layout.view_im_interaction);
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}
}
