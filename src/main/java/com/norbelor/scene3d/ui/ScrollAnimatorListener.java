package com.norbelor.scene3d.ui;

import com.motion.compat.animator.AnimationConfig;
import com.motion.compat.animator.AnimatorListener;

class ScrollAnimatorListener implements AnimatorListener {
          final ScrollAnimator owner;

        ScrollAnimatorListener(ScrollAnimator pScrollControler) {
        	owner = pScrollControler;
        }
        @Override
        public void onAnimationStart(AnimationConfig pAnimation) {
        }

        @Override
        public void onAnimationRepeat(AnimationConfig pAnimation) {
        }

        /**
         * Clearing the field on end or cancel means setValue finds no running animator and keeps x
         * as the last update left it.
         */
        @Override
        public void onAnimationEnd(AnimationConfig pAnimation) {
        	owner.valueAnimator = null;
        }

        @Override
        public void onAnimationCancel(AnimationConfig pAnimation) {
        	owner.valueAnimator = null;
        }}
