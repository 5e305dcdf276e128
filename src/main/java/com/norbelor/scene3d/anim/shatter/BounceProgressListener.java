/*
 * Maps each frame of BounceEffect's keyframe animator onto the owner's scale, sway and alpha.
 * Growth and fade use the linear fraction, and sway uses the keyframe value.
 */
package com.norbelor.scene3d.anim.shatter;

import com.nineoldandroids.animation.ValueAnimator;

class BounceProgressListener implements ValueAnimator.AnimatorUpdateListener {
    final BounceEffect owner;
    final float startScale;

    BounceProgressListener(BounceEffect owner, float startScale) {
        this.owner = owner;
        this.startScale = startScale;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (!owner.isRunning()) return;
        float progress = Float.valueOf(animator.getAnimatedFraction());
        float swayValue = ((Float) animator.getAnimatedValue());

        // Scale reaches 1.0 at one third of the run: from 0.7, progress 0.2 gives 0.7 + 0.3 * 0.6
        // = 0.88, and from 1/3 on the value is clamped to 1.0.
        if (owner.scale < 1.0F) {
            owner.scale = startScale + (1.0F - startScale) * progress * 3.0F;
            if (owner.scale > 1.0F) {
                owner.scale = 1.0F;
            }
        }

        // A keyframe value of -0.3 gives swayAmount 0.3 and swayDirection -1.
        if (swayValue < 0.0F) {
            owner.swayAmount = -swayValue;
            owner.swayDirection = -1.0F;
        } else {
            owner.swayAmount = swayValue;
            owner.swayDirection = 1.0F;
        }

        // Alpha is full at a fifth of the run, e.g. progress 0.1 gives 0.5.
        if (owner.alpha < 1.0F) {
            owner.alpha = Math.min(1.0F * progress * 5.0F + 0.0F, 1.0F);
        }
    }
}
