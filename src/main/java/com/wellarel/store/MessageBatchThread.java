/*
 * Runs a MessageBatch on its own thread: saveAllChanges when inPlace is set, syncItems otherwise.
 */
package com.wellarel.store;

final class MessageBatchThread extends Thread
{
  private MessageBatch worker;

  MessageBatchThread(MessageBatch worker)
  {
    this.worker = worker;
  }

  @Override
  public final void run()
  {
    if (this.worker.inPlace)
    {
      this.worker.saveAllChanges();
      return;
    }
    this.worker.syncItems();
  }
}
