/*
 * Holds a socket, a byte buffer and the owning connection. postMessage wraps a code and an object
 * in a Message and sends it through the owner's handler, and does nothing when that handler is
 * null.
 */
package com.wellarel.net;

import android.os.Handler;
import android.os.Message;

import java.net.Socket;

/**
 * 代理socket回调事件
 */
final class SocketMessenger {

	private Handler handler = null;

	Socket socket = null;

	byte[] buffer = null;
	
	final ImConnection owner;

	SocketMessenger(ImConnection owner, Socket socket, final Handler handler, final byte[] buffer) {

		this.socket = null;

		this.buffer = null;

		this.owner=owner;
		
		this.handler = handler;

		this.socket = socket;

		this.buffer = buffer;

	}

	/**
	 * 通过所属连接的handler发送事件消息
	 */
	void postMessage(final int what, final Object obj) {
		if (owner.handler != null) {
			Message message = new Message();
			message.obj = obj;
			message.what = what;
			owner.handler.sendMessage(message);
		}
	}

}
