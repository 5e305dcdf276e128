/*
 * Relays out the folder's items and recomputes the cell width. It then animates the scale from
 * scale4 to baseScale when they differ. If updateCellWidth left baseScale unchanged, the target is
 * first reset to 1.0.
 */
package com.norbelor.scene3d.ui;

class ScrollSettleTask implements Runnable {
  final FolderLayout owner;
  ScrollSettleTask(FolderLayout pOwner) {
    this.owner = pOwner;
  }

public void run() {
        owner.relayoutItems();

        //calculate base scale
        float oldbase = owner.baseScale;
        owner.updateCellWidth();
        if (oldbase == owner.baseScale) {
            owner.baseScale = 1.0f;
          if (owner.scale4 != owner.baseScale) {
                owner.animateCellWidth(owner.scale4, owner.baseScale);
          }
        } else  {
          if (owner.scale4 != owner.baseScale) {
               owner.animateCellWidth(owner.scale4, owner.baseScale);
          }
        }

      }
}
