/*
 * Runnable that passes its group to CardGroup.flushPending when run.
 */
package com.ui.folder.anim;

class DeferredCall
  implements Runnable
{
  final CardGroup group;

  DeferredCall(CardGroup group)
  {
    this.group = group;
  }

  @Override
  public void run()
  {
    CardGroup.flushPending(this.group);
  }
}
