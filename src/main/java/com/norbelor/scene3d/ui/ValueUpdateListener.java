/*
 * Copies the animated value straight into the workspace's content and overlay alpha, so both rise
 * together from 0 to 1 over ResetAnimRunnable's duration.
 */
package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.ValueAnimator;

class ValueUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ResetAnimRunnable owner;

    ValueUpdateListener(ResetAnimRunnable runnable) {
        this.owner = runnable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fProgress = ((Float) animation.getAnimatedValue()).floatValue();
        this.owner.screen.contentAlpha = fProgress;
        this.owner.screen.overlayAlpha = fProgress;
    }
}
