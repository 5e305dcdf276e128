/*
 * Shake phase update. As the value goes from 0 to 1, damping falls linearly from 0.07 to 0 and
 * slideOffset rises from 0 to stepSize. For example, a value of 0.5 gives a damping of 0.035 and
 * half of stepSize.
 */
package com.norbelor.scene3d.anim.shatter;

import com.nineoldandroids.animation.ValueAnimator;

final class ShakeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final private PageFlipEffect owner;

    ShakeUpdateListener(PageFlipEffect effect) {
        owner = effect;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float value = ((Float) animator.getAnimatedValue()).floatValue();
        float zero = 0f;
        owner.damping = 0.07f * (1f - value);
        owner.slideOffset = owner.stepSize * 1f * value;
        PageFlipEffect effect = owner;
        // Values below 2e-6 are clamped to exactly zero, so tiny float remainders never survive.
        if (owner.damping < 2e-06F) {
            effect.damping = zero;
        }
        if (owner.slideOffset < 2e-06F) {
            effect.slideOffset = zero;
        }
    }
}
