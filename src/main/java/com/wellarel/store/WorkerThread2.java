package com.wellarel.store;

final class WorkerThread2 extends Thread
{
  private MessageBatch worker;

  WorkerThread2(MessageBatch paramMessageBatch)
  {
    this.worker = paramMessageBatch;
  }

  @Override
  public final void run()
  {
    // The batch's inPlace flag selects a save of all changes instead of an item sync.
    if (this.worker.inPlace)
    {
      this.worker.saveAllChanges();
      return;
    }
    this.worker.syncItems();
  }
}
