/*
 * Maps each eased fraction of a ColorEffect animator onto two linear ranges: startR to startG
 * becomes the effect's progress, and startB to startA becomes the bound view's alpha.
 */
package com.norbelor.scene3d.animation;

import com.nineoldandroids.animation.ValueAnimator;

class ColorUpdater implements ValueAnimator.AnimatorUpdateListener {
    final ColorEffect owner;
    final float startR;
    final float startG;
    final float startB;
    final float startA;

    ColorUpdater(ColorEffect owner, float startR, float startG, float startB, float startA) {
        this.owner = owner;
        this.startR = startR;
        this.startG = startG;
        this.startB = startB;
        this.startA = startA;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Frames that arrive after the effect has stopped are dropped. Example: fraction 0.5 with
        // ranges 0 to 1 and 0.2 to 1 gives progress 0.5 and alpha 0.6.
        if (owner.isRunning()) {
            float value = (Float) animation.getAnimatedValue();
            owner.progress = startR + (startG - startR) * value;
            float alpha = startB + (startA - startB) * value;
            owner.boundView.setAlpha(alpha);
        }
    }
}
