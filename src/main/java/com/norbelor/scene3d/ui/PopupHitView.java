/*
 * A folder view that draws only when its window check passes. It accepts touches only inside the
 * owner's content rect, and the visibility, window and base-class checks must also pass.
 */
package com.norbelor.scene3d.ui;

import com.c.a.f.shape.FboViewGroup;
import com.ui.folder.anim.FolderView;

/**
 * Hit view that accepts events only inside the owner's hit rect.
 * 
 */
class PopupHitView extends FolderView {
  final FolderContent owner;
  PopupHitView(FolderContent pOwner, FboViewGroup pActivityContext) {
        super(pActivityContext);
              owner = pOwner;
      }

      @Override
      public boolean isEventIn(float pX, float pY) {
              // Coordinates are truncated to int before the rect test, so 10.9 is tested as 10. A
              // null rect rejects every event.
              return isVisible() && owner.contentRect != null
                              && owner.contentRect.contains((int) pX, (int) pY) && isWindowVisible(false, true, 2)
                              && super.isEventIn(pX, pY);
      }

      @Override
      public void onDraw() {
        if (isWindowVisible(true, false, 0)) {
                          super.onDraw();
                  }
      }
}
