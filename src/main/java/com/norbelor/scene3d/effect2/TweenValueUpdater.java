/*
 * Maps each animated value of a tween linearly onto the owner's scale between the start and end
 * values, then asks the owner to update its rotation; updates are ignored while the owner is not
 * running.
 */
package com.norbelor.scene3d.effect2;

import com.nineoldandroids.animation.ValueAnimator;

class TweenValueUpdater implements ValueAnimator.AnimatorUpdateListener {

    final BounceEffect owner;
    final float startValue;
    final float endValue;

    TweenValueUpdater(BounceEffect owner, float sVal, float eVal) {
        this.owner = owner;
        startValue = sVal;
        endValue = eVal;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (!owner.isRunning()) {
            return;
        }
        float v = (Float)animation.getAnimatedValue();
        // Example: startValue 1, endValue 2 and animated value 0.5 give scale 1 + 0.5 × 1 = 1.5.
        owner.scale = startValue + v * (endValue - startValue);
        owner.updateRotation();
    }

}
