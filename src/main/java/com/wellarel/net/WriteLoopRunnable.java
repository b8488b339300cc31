/*
 * Runnable that runs the given SocketClient's write loop on a thread.
 */
package com.wellarel.net;

final class WriteLoopRunnable implements Runnable {
	private SocketClient client;
	WriteLoopRunnable(SocketClient c) {
		this.client = c;
	}

	public final void run() {
		client.writeLoop();
	}
}
