/*
 * Interpolates scaleFactor between the owner's startScale and endScale, reading them afresh on
 * each frame so ZoomCountListener's changes take effect at once, then updates the tilt.
 */
package com.norbelor.scene3d.a.zoom;

import com.nineoldandroids.animation.ValueAnimator;

class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FboZoomEffect owner;

    ScaleUpdateListener(FboZoomEffect owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float value = (Float) animator.getAnimatedValue();
        owner.scaleFactor = owner.startScale + (owner.endScale - owner.startScale) * value;
        owner.updateTilt();
    }
}
