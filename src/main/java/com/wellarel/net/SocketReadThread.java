package com.wellarel.net;

/**
 * 
 * 读线程
 */
final class SocketReadThread extends Thread {

	private SocketConnection connection;

	SocketReadThread(SocketConnection connection) {
		super();
		this.connection = connection;
	}

	/**
	 * Runs readLoop, which keeps reading until the connection is closed.
	 */
	public void run() {
		this.connection.readLoop();
	}

}
