/*
 * Holds a CellLayout and a BitmapSprite; run does nothing, so posting it has no effect.
 */
package com.norbelor.scene3d.ui;

import com.c.a.f.shape.BitmapSprite;

class EmptyRunnable implements Runnable {
    final BitmapSprite view;
    final CellLayout cell;

    EmptyRunnable(CellLayout layout, BitmapSprite sprite) {
        this.cell = layout;
        this.view = sprite;
    }

    @Override
    public void run() {
    }
}
