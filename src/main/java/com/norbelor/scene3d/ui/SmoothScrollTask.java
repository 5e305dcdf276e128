/*
 * Checks where a drag event sits in the folder content and starts the scroll controller toward
 * that edge, marking the owner as scrolling.
 */
package com.norbelor.scene3d.ui;

import com.norbelor.scene3d.dragdrop.DragEvent;
import com.norbelor.scene3d.utils.log.Logger;

class SmoothScrollTask implements Runnable {
  final FolderContent owner;
  final DragEvent target;
  SmoothScrollTask(FolderContent pFolderLayout, DragEvent pInfo) {
    this.owner = pFolderLayout;
    this.target = pInfo;
  }

@Override
public void run() {
  // A null event does nothing.
  if (target != null) {
      // The bottom edge is checked first, so an event that counts as near both edges scrolls with
      // startScroll(false).
      if (owner.isNearBottom(target)) {
          owner.scrolling = true;
          owner.scrollController.startScroll(false);

          if (Logger.isEnabled()) {
              Logger.debug("startSmoothScroll down");
          }
      } else if (owner.isNearTop(target)) {
          owner.scrolling = true;
          owner.scrollController.startScroll(true);

          if (Logger.isEnabled()) {
              Logger.debug("startSmoothScroll up");
          }
      } else {
          if (Logger.isEnabled()) {
              Logger.debug("startSmoothScroll nothing");
          }
      }
  }
}
      }
