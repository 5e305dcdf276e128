/*
 * Drives the slide animation: the animated value becomes the owner's vertical canvas offset, and
 * the progress fraction becomes its alpha, so the panel fades as it slides.
 */
package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.ValueAnimator;

class HideAppsShowUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HideAppsView owner;

    HideAppsShowUpdateListener(HideAppsView HideAppsView) {
        this.owner = HideAppsView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.setCanvasOffset((Float)animation.getAnimatedValue());
        owner.setAlpha(animation.getAnimatedFraction());
    }
}
