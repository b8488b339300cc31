package com.wellarel.net;

/**
 * Runs the owner's monitor() on its own thread.
 */
final class MonitorThread extends Thread {
	/**
	 * The owner back-reference.
	 */
	private ImConnection owner;

	/**
	 * Default constructor.
	 * 
	 * @param owner
	 *            The owner reference.
	 */
	MonitorThread(ImConnection owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		ImConnection.openSocket(owner);
	}
}
