/*
 * Animates a horizontal offset x and a vertical offset y with Android ValueAnimators over 300 ms.
 * setValue turns a pixel change in a tracked value into a GL distance and animates x by it, while
 * animateBy shifts x and y directly. Listener classes write every frame back into x and y.
 * cancelAnimations stops both animators and sets a flag that makes the listeners drop late frames
 * until the next animate call clears it.
 */
package com.norbelor.scene3d.ui;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.lannonia.Camera;
import android.animation.ValueAnimator;

final class ScrollAnimator {
        ValueAnimator valueAnimator;
        ValueAnimator secondaryAnimator;
        float target;
        float lastValue;
        boolean cancelled = false;
        Object lock = new Object();
        /**
         * Last pixel value given to setValue; only the difference to the next value gets animated.
         */
        float value = 0;
        float x = 0;
        float y = 0;

        ScrollAnimator() {
        }

        public ScrollAnimator(float pValue) {
                value = pValue;
        }

        void setValue(float pValue) {
          // An unchanged value returns before taking the lock, so no animation starts.
          if(pValue == value) {
            return;
          }
          synchronized(lock){
          if (valueAnimator != null) {
            valueAnimator.cancel();
                  valueAnimator = null;

                    // Snapping x to the old target makes the new change stack on the full previous
                    // one. For example, a move from 0 toward 2 that is interrupted at 1.3 restarts
                    // from 2.
                    x = target;
                }


                final float by = Camera.pixelsToGl(pValue - value);
          value = pValue;
          target = x + by;
          animateX(x, target);
        }
      }
        void animateBy(float pX, float pY) {
          synchronized(lock) {
            // A zero component leaves that axis alone. Unlike setValue, x is not snapped to the
            // old target here, so the new animation starts from the current frame position.
            if (0 != pX) {
              if (valueAnimator != null) {
                valueAnimator.cancel();
                valueAnimator = null;
              }
              target = x + pX;
              animateX(x, target);
            }
            if (0 != pY) {
              animateY(y, y + pY);
            }
          }
        }
        void cancelAnimations() {
          synchronized(lock) {
            cancelled = true;
              if (valueAnimator != null) {
                  valueAnimator.cancel();
                  valueAnimator = null;
              }
              if (secondaryAnimator != null) {
                secondaryAnimator.cancel();
                secondaryAnimator = null;
              }
          }
        }

        void animateX(float pStart, float pEnd) {
          cancelled  = false;
          valueAnimator = ValueAnimator.ofFloat(pStart, pEnd);
            valueAnimator.setDuration(300);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.addUpdateListener(new ScrollValueListener(this));
            valueAnimator.addListener(new ScrollAnimatorListener(this));
            valueAnimator.start();
        }

        void animateY(float pStart, float pEnd) {
          cancelled  = false;

          secondaryAnimator = ValueAnimator.ofFloat(pStart, pEnd);
          secondaryAnimator.setDuration(300);
          secondaryAnimator.setInterpolator(new DecelerateInterpolator(1.0f));
          secondaryAnimator.addUpdateListener(new OverscrollUpdateListener(this));
          secondaryAnimator.start();
        }

      }
