package com.wellarel.net;

/**
 * Runs the owner's monitor() on its own thread.
 */
final class MonitorThread extends Thread {
	/**
	 * The owner back-reference.
	 */
	private SocketConnection2 owner;

	/**
	 * Default constructor.
	 * 
	 * @param owner
	 *            The owner reference.
	 */
	MonitorThread(SocketConnection2 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		SocketConnection2.openSocket(owner);
	}
}
