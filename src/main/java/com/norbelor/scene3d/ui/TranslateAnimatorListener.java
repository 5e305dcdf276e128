/*
 * Attached to the icon translate animation with empty callbacks, so start, end, cancel and repeat
 * add nothing to the per-frame moves made by TranslateUpdateListener.
 */
package com.norbelor.scene3d.ui;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;

class TranslateAnimatorListener implements AnimatorListener {
          final IconTranslateAnimator animator;

        TranslateAnimatorListener(IconTranslateAnimator pHost) {
        	animator = pHost;
        }

        @Override
        public void onAnimationStart(Animator pAnimation) {
        }

        @Override
        public void onAnimationRepeat(Animator pAnimation) {

        }

        @Override
        public void onAnimationEnd(Animator pAnimation) {

        }

        @Override
        public void onAnimationCancel(Animator pAnimation) {
        }
}
