/*
 * Thread whose run simply calls the given SocketReader's readLoop, so reading happens off the
 * caller's thread.
 */
package com.wellarel.net;

/**
 * 
 * 读线程
 */
final class SocketReadThread extends Thread {

	private SocketReader connection;

	SocketReadThread(SocketReader connection) {
		super();
		this.connection = connection;
	}

	public void run() {
		this.connection.readLoop();
	}

}
