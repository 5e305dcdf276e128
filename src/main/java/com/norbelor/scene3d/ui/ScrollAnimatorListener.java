/*
 * Clears ScrollAnimator's valueAnimator reference when the horizontal animation ends or is
 * cancelled, so the owner sees null once it stops. Start and repeat are ignored.
 */
package com.norbelor.scene3d.ui;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;

class ScrollAnimatorListener implements AnimatorListener {
          final ScrollAnimator owner;

        ScrollAnimatorListener(ScrollAnimator pScrollControler) {
        	owner = pScrollControler;
        }
        @Override
        public void onAnimationStart(Animator pAnimation) {
        }

        @Override
        public void onAnimationRepeat(Animator pAnimation) {
        }

        @Override
        public void onAnimationEnd(Animator pAnimation) {
        	owner.valueAnimator = null;
        }

        @Override
        public void onAnimationCancel(Animator pAnimation) {
        	owner.valueAnimator = null;
        }}
