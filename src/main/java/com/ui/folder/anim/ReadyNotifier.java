/*
 * Marks the group ready, then calls setState with FolderView.drawMode on every pending animator,
 * which starts the set each one has built.
 */
package com.ui.folder.anim;

import java.util.List;

class ReadyNotifier
  implements Runnable
{
  final CardGroup group;

  ReadyNotifier(CardGroup group)
  {
    this.group = group;
  }

  @Override
  public void run()
  {
    this.group.ready = true;
    if (this.group.pendingAnimators != null)
    {
      for (CardAnimator animator : (List<CardAnimator>) this.group.pendingAnimators) {
        animator.setState(FolderView.drawMode);
      }
    }
  }
}
