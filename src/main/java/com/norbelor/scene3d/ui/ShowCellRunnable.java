package com.norbelor.scene3d.ui;

import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.animation.factory.AnimationFactory;

class ShowCellRunnable implements Runnable {
    final BitmapSprite cellItem;
    final Workspace screen;

    ShowCellRunnable(Workspace workspace, BitmapSprite sprite) {
        this.screen = workspace;
        this.cellItem = sprite;
    }

    @Override
    public void run() {
        // Starts animation 0 on the held sprite through the shared AnimationFactory.
        AnimationFactory.getInstance().startAnimation(this.cellItem, 0);
    }
}
