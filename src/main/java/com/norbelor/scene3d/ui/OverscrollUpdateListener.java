/*
 * Copies each frame of ScrollAnimator's vertical animation into its y field, skipping frames once
 * cancelAnimations has set the cancelled flag.
 */
package com.norbelor.scene3d.ui;

import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.animation.ValueAnimator;

class OverscrollUpdateListener implements AnimatorUpdateListener {
          final ScrollAnimator owner;

        OverscrollUpdateListener(ScrollAnimator pScrollControler) {
        	owner = pScrollControler;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator pAnimation) {
          if(!owner.cancelled) {
        	owner.y = (Float) pAnimation.getAnimatedValue();
          }
        }
      }
