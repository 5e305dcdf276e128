/*
 * Starts the given per-view animations, then shows the cell's hidden views again.
 */
package com.norbelor.scene3d.ui;

import com.c.a.animation.GLAnimation;
import com.gl.engine.view.GLBaseView;

import java.util.ArrayList;

class ScreenFadeRunnable implements Runnable {
    final ArrayList views;
    final int offset;
    final CellLayout cell;

    ScreenFadeRunnable(CellLayout layout, ArrayList list, int offset) {
        this.cell = layout;
        this.views = list;
        this.offset = offset;
    }

    @Override
    public void run() {
        for (GLAnimation animation : (ArrayList<GLAnimation>) this.views) {
            // Every animation gets the same single value, offset, before its bound view's host
            // starts animation 1285.
            animation.setValues(new float[]{this.offset});
            animation.boundView.getAnimationHostProvider().startAnimation(1285);
        }
        // hiddenViews may be null; when present it is emptied after showing, so a second run shows
        // nothing again.
        if (this.cell.hiddenViews != null) {
            for (GLBaseView hiddenView : (ArrayList<GLBaseView>) this.cell.hiddenViews) {
                hiddenView.setVisible(true);
            }
            this.cell.hiddenViews.clear();
        }
    }
}
