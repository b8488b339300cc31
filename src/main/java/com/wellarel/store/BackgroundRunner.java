package com.wellarel.store;

final class BackgroundRunner
  implements Runnable
{
  private PersonSaver owner;

  BackgroundRunner(PersonSaver paramPersonSaver)
  {
    owner = paramPersonSaver;
  }

  @Override
  public final void run()
  {
    owner.saveItems();
  }
}
