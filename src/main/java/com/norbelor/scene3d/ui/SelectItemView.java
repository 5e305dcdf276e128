/*
 * Grid cell for the selection dialog that accepts a touch only inside the dialog's content
 * rectangle, while its window check passes, and within its own bounds.
 */
package com.norbelor.scene3d.ui;

import com.c.a.f.shape.FboViewGroup;
import com.ui.folder.anim.FolderView;

class SelectItemView extends FolderView {

    final GlSelectDialog dialog;

    SelectItemView(GlSelectDialog dialog, FboViewGroup parent) {
        super(parent);
        this.dialog = dialog;
    }

    @Override
    public boolean isEventIn(float x, float y) {
        return dialog.contentRect != null && dialog.contentRect.contains((int) x, (int) y)
                && isWindowVisible(false, false, 1) && super.isEventIn(x, y);
    }
}
