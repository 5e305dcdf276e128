package com.norbelor.scene3d.ui;

import com.motion.compat.animator.AnimationConfig;
import com.motion.compat.animator.AnimatorListener;

/**
 * Every callback is empty, so a cancelled move leaves the view where the last update placed it.
 */
class TranslateAnimatorListener implements AnimatorListener {
          final IconTranslateAnimator animator;

        TranslateAnimatorListener(IconTranslateAnimator pHost) {
        	animator = pHost;
        }

        @Override
        public void onAnimationStart(AnimationConfig pAnimation) {
        }

        @Override
        public void onAnimationRepeat(AnimationConfig pAnimation) {

        }

        @Override
        public void onAnimationEnd(AnimationConfig pAnimation) {

        }

        @Override
        public void onAnimationCancel(AnimationConfig pAnimation) {
        }
}
