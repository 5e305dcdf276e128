/*
 * Eases the flip effect's rotation angle from the captured start angle down to zero as the
 * animator's value goes from 0 to 1. For example, with a start angle of -54 and a value of 0.5,
 * the angle becomes -27.
 */
package com.norbelor.scene3d.anim.shatter;

import com.nineoldandroids.animation.ValueAnimator;

final class BounceUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final private PageFlipEffect owner;
    final private float startAngle;

    BounceUpdateListener(PageFlipEffect effect, float angle) {
        owner = effect;
        startAngle = angle;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float newAngle;
        float value = ((Float) animator.getAnimatedValue()).floatValue();
        // Values within 2e-6 of 1 snap the angle to exactly zero, so the page ends with no tilt
        // left over from rounding.
        if (Math.abs(1.0F - value) < 2e-06F) {
            newAngle = 0.0F;
        } else {
            newAngle = (1.0F - value) * startAngle;
        }
        owner.angle = newAngle;
    }
}
