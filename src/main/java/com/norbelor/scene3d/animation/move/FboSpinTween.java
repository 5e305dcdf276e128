/*
 * Applies each tween frame to the drawing state of FboSpinEffect while the effect is still
 * running.
 */
package com.norbelor.scene3d.animation.move;

import com.nineoldandroids.animation.ValueAnimator;

class FboSpinTween implements ValueAnimator.AnimatorUpdateListener {

    final FboSpinEffect effect;
    final float startValue;

    FboSpinTween(FboSpinEffect effect, float value) {
        this.effect = effect;
        this.startValue = value;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator e) {
        if (this.effect.isRunning()) {
            float k = e.getAnimatedFraction();
            this.effect.offsetX = 0;
            // Up to a fraction of 0.4, alpha climbs from 0.5 to 1 and offsetY falls to 0. At k =
            // 0.1, alpha is 0.625 and offsetY is 0.75 of the start. Past that point both stay
            // fixed.
            if (k <= 1 - this.effect.threshold) {
                this.effect.alpha = 0.5f + k / (1 - this.effect.threshold) * 0.5f;
                this.effect.offsetY = startValue * (1 - k / (1 - this.effect.threshold));
            } else {
                if (this.effect.offsetY != 0) {
                    this.effect.offsetY = 0;
                }
                this.effect.alpha = 1;
            }
            this.effect.scale = ((Float) e.getAnimatedValue());
            this.effect.applyRotation(1 - k);
        }
    }
}
