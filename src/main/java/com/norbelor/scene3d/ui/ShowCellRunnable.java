/*
 * Wraps one sprite so that the shared DragViewAnimation singleton can be started on it later, from
 * wherever the runnable is posted; the workspace is kept alongside it.
 */
package com.norbelor.scene3d.ui;

import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.animation.factory.DragViewAnimation;

class ShowCellRunnable implements Runnable {
    final BitmapSprite cellItem;
    final Workspace screen;

    ShowCellRunnable(Workspace workspace, BitmapSprite sprite) {
        this.screen = workspace;
        this.cellItem = sprite;
    }

    @Override
    public void run() {
        // Starts animation 0 on the held sprite through the shared DragViewAnimation.
        DragViewAnimation.getInstance().start(this.cellItem, 0);
    }
}
