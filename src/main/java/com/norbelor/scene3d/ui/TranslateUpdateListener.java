/*
 * Moves the animated view each frame to the start point plus the stored offset scaled by the
 * animated ratio.
 */
package com.norbelor.scene3d.ui;

import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.animation.ValueAnimator;

class TranslateUpdateListener implements AnimatorUpdateListener {

          final IconTranslateAnimator animator;

        TranslateUpdateListener(IconTranslateAnimator pHost) {
        	animator = pHost;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator pAnimation) {
                final float ratio = (Float) pAnimation.getAnimatedValue();
                // The ratio runs from 0 to 1. With startX 100 and an offset of 60, ratio 0.5 gives
                // a left of 130 and ratio 1 lands on 160.
                final float left = animator.startX + (ratio * animator.dragOffsetX);
                final float top = animator.startY + (ratio * animator.dragOffsetY);
                animator.view.translateTo(left, top);

        }
}
