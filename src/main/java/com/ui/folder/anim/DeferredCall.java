package com.ui.folder.anim;

/**
 * Runnable that calls CardGroup.flushPending for its group.
 */
class DeferredCall
  implements Runnable
{
  final CardGroup group;

  DeferredCall(CardGroup paramCardGroup)
  {
    this.group = paramCardGroup;
  }

  @Override
  public void run()
  {
    CardGroup.flushPending(this.group);
  }
}
