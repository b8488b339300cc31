/*
 * Thread that writes one prebuilt packet once. A missing socket posts 7000, a failed write posts
 * 7003, and a successful write updates the owner's activity time.
 */
package com.wellarel.net;

final class SocketWriter extends Thread {
	private SocketMessenger messenger;

	SocketWriter(SocketMessenger m) {
		super();
		this.messenger = m;
	}

	public final void run() {
		if (messenger.socket == null || !messenger.socket.isConnected()) {
			// if not connected
			messenger.postMessage(7000, false);
		} else {
			try {
				messenger.socket.getOutputStream().write(messenger.buffer);
				messenger.owner.lastActivityTime = System.currentTimeMillis(); // message send success
			} catch (Exception ie) {
				ie.printStackTrace();
				messenger.postMessage(7003, false);
			}
		}
	}
}
