/*
 * A thread that runs the given EntrySaver's saveItems once when started.
 */
package com.wellarel.store;

final class SyncThread extends Thread {
  private EntrySaver task;

  SyncThread(EntrySaver newTask) {
    super();
    this.task = newTask;
  }

  @Override
  public final void run() {
    this.task.saveItems();
  }
}
