/*
 * Update listener that, when moving is true, passes each animated FloatPoint delta to its
 * TranslateState. When moving is false, every update is ignored and the view stays put.
 */
package com.norbelor.scene3d.ui.animation;

import com.nineoldandroids.animation.ValueAnimator;

class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final TranslateState target;
    final ViewAnimator animator;
    final boolean moving;

    ProgressUpdateListener(ViewAnimator animator, boolean moving, TranslateState target) {
        this.animator = animator;
        this.moving = moving;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (this.moving) {
            FloatPoint current = (FloatPoint) animation.getAnimatedValue();
            this.target.applyTranslation(current);
        }
    }
}
