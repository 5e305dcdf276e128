/*
 * Writes each frame of ScrollAnimator's horizontal animation into x while holding the owner's
 * lock, so it cannot interleave with setValue or animateBy reading x. Frames arriving after
 * cancelAnimations are dropped.
 */
package com.norbelor.scene3d.ui;

import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.animation.ValueAnimator;

class ScrollValueListener implements AnimatorUpdateListener {
          final ScrollAnimator owner;

        ScrollValueListener(ScrollAnimator pScrollControler) {
        	owner = pScrollControler;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator pAnimation) {
          synchronized(owner.lock) {
            if(!owner.cancelled) {
          owner.x = (Float) pAnimation
                        .getAnimatedValue();
            }
        }
      }
      }
