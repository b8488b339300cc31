/*
 * Handler that runs on the given looper and turns socket message codes into connection events.
 * Several failure-side codes are all reported as event 7000, while 7003 is reported as itself.
 * Code 7005 carries a Packet that is parsed, and 7010 only refreshes the activity time.
 */
package com.wellarel.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * socket事件处理
 */
final class ConnectionHandler extends Handler {
	private ImConnection owner;

	public ConnectionHandler(ImConnection owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	public final void handleMessage(final Message msg) {

		switch (msg.what) {

		case 7000:
		case 7001:
		case 7002:
		case 7004:
		case 7009:

			this.owner.sendEvent(7000, new Object[] { Boolean.valueOf(false), "" });

			break;

		case 7003:

			this.owner.sendEvent(7003, new Object[] { Boolean.valueOf(false), "" });

			break;
		case 7005:
			// Both 7005 and 7010 stamp lastActivityTime, so any received data also counts as
			// activity.
			this.owner.lastActivityTime = System.currentTimeMillis();
			// 解释收到的数据
			ImConnection.handlePacket(this.owner, (Packet) msg.obj);

			break;
		case 7010:

			this.owner.lastActivityTime = System.currentTimeMillis();

			break;

		}

	}

}
