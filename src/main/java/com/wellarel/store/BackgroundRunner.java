/*
 * Runnable that, when run, calls saveItems on the PersonSaver passed to its constructor.
 */
package com.wellarel.store;

final class BackgroundRunner
  implements Runnable
{
  private PersonSaver owner;

  BackgroundRunner(PersonSaver owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    owner.saveItems();
  }
}
