package com.wellarel.store;

/**
 * Runs one SyncBatch's flush off the calling thread.
 */
final class SyncBatchThread extends Thread {
	private SyncBatch batch;

	SyncBatchThread(SyncBatch batch) {
		super();
		this.batch = batch;
	}

	@Override
	public final void run() {
		this.batch.flush();
	}
}
