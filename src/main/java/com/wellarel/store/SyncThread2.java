package com.wellarel.store;

/**
 * Runs one SyncBatch's flush off the calling thread.
 */
final class SyncThread2 extends Thread {
	private SyncBatch batch;

	SyncThread2(SyncBatch batch) {
		super();
		this.batch = batch;
	}

	@Override
	public final void run() {
		// Nothing here waits for the flush or reports its result to the caller.
		this.batch.flush();
	}
}
