/*
 * Maps the tween's value from 0 to 1 onto the progress, offsets and rotation of RotateInEffect.
 */
package com.norbelor.scene3d.animation.move;

import com.nineoldandroids.animation.ValueAnimator;
import com.lannonia.Camera;

class RotateInTween implements ValueAnimator.AnimatorUpdateListener {
    final RotateInEffect effect;
    final float startX;
    final float startY;

    RotateInTween(RotateInEffect effect, float x, float y) {
        this.effect = effect;
        this.startX = x;
        this.startY = y;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator e) {
        if (this.effect.isRunning()) {
            float k = (Float) e.getAnimatedValue();
            // Scale rises from minProgress to 1; for example, minProgress 0.5 and k 0.5 give 0.75.
            // Meanwhile the offsets shrink to zero and rotation climbs from 0 to 360.
            this.effect.progress = this.effect.minProgress
                    + (1f - this.effect.minProgress) * k;
            this.effect.offsetX = Camera.pixelsToGl(startX * (1 - k));
            this.effect.offsetY = Camera.pixelsToGl(startY * (1 - k));
            this.effect.rotation = 360 * k;
        }
    }
}
