/*
 * Maps the animator's 0-to-1 value linearly onto scaleFactor between the given start and end, then
 * refreshes the tilt. Updates are ignored once the effect stops running; for example, 1 to 0.6 at
 * value 0.5 gives 0.8.
 */
package com.norbelor.scene3d.a.zoom;

import com.nineoldandroids.animation.ValueAnimator;

class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final float startValue;
    final float endValue;
    final FboZoomEffect owner;

    ProgressUpdateListener(FboZoomEffect owner, float startValue, float endValue) {
        this.owner = owner;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (owner.isRunning()) {
            float value = (Float) animator.getAnimatedValue();
            owner.scaleFactor = startValue + (endValue - startValue)
                    * value;
            owner.updateTilt();
        }
    }
}
