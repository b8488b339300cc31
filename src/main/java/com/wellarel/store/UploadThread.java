/*
 * A thread that runs the given TaskSaver's saveAll once when started.
 */
package com.wellarel.store;

final class UploadThread extends Thread {
  private TaskSaver task;

  UploadThread(TaskSaver newTask) {
    super();
    this.task = newTask;
  }

  @Override
  public final void run() {
    this.task.saveAll();
  }
}
