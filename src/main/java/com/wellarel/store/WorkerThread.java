package com.wellarel.store;

/**
 * Runs an EntryWriter on its own thread.
 *
 */

final class WorkerThread extends Thread {
    /**
     * Runs the writer's saveAll once, on the new thread. The task must be non-null.
     */
    private EntryWriter task;

    WorkerThread(EntryWriter task) {
        super();
        this.task = task;
    }

    @Override
    public final void run() {
        task.saveAll();
    }
}
