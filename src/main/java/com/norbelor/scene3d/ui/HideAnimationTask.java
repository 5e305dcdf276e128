/*
 * Builds and starts the 300 ms decelerating animation that moves a menu item toward its unselected
 * look. MenuItem.animateOut computes the start values and deltas and posts this task to the UI
 * thread. The animator runs from 0 to 1, and HideAnimationUpdater turns each fraction into alpha,
 * offset and scale.
 */
package com.norbelor.scene3d.ui;

import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

class HideAnimationTask implements Runnable {
    final MenuItem item;
    final float startAlpha;
    final float alphaDelta;
    final float startOffsetY;
    final float offsetYDelta;
    final float startScale;
    final float scaleDelta;

    HideAnimationTask(MenuItem mi, float sa, float da, float so, float dy, float ss, float ds) {
        item = mi;
        startAlpha = sa;
        alphaDelta = da;
        startOffsetY = so;
        offsetYDelta = dy;
        startScale = ss;
        scaleDelta = ds;
    }

    @Override
    public void run() {
        // Kept in alphaAnimator so that cancelAnimations can cancel and clear it before the item
        // animates again.
        item.alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        item.alphaAnimator.setDuration(300L);
        item.alphaAnimator.setInterpolator((new DecelerateInterpolator(1f)));
        item.alphaAnimator.addUpdateListener((new HideAnimationUpdater(this)));
        item.alphaAnimator.start();
    }
}
