package com.wellarel.server;

import android.content.Context;

import com.wellarel.util.AppContext;

/**
 * 屏幕关闭时由闹钟启动: 保持与服务器的连接, 然后再设下一次闹钟, 直到屏幕打开(finished)
 */
final class ConnectWorker extends Thread {
	private final publicReceive receiver;
	Context context = null;
	volatile boolean finished = false;

	ConnectWorker(publicReceive receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		if (finished || AppContext.app == null) {
			return;
		}
		if (!AppContext.app.getConnection().isLoggedIn()) {
			AppContext.app.getConnection().startConnect();
		}
		// finished is volatile and can turn true during the connect; only then does the alarm
		// chain stop.
		if (!finished) {
			receiver.scheduleScreenOffAlarm(context);
		}
	}
}
