/*
 * Wall-clock animation that maps progress onto a start-to-end value range and pushes each value to
 * an optional UpdateListener. It replaces the base getValue() and repeat count. getProgress()
 * measures time from the first poll after the start delay, and getValue() interpolates, dispatches
 * and then ends or restarts the pass. notifyStart() clears the timing so the clock begins on the
 * next poll.
 */
package com.evtadex.engine.animation.animator;

public class TimedAnimator extends Animator {
   private float startValue = 0.0F;
   private float valueRange = 1.0F;
   private float endValue = 1.0F;
   private boolean identityRange;
   private UpdateListener updateListener;
   private long startTime = -1L;
   private long pausedElapsed = -1L;
   private int stepCount;
   private int stepIndex;
   private int repeatLeft = 0;
   private int repeatMode = 1;

   private void setRange(float start, float end) {
      this.startValue = start;
      this.endValue = end;
      this.valueRange = end - start;
      // identityRange lets dispatchUpdate pass progress through unchanged for the default 0 to 1
      // range.
      this.identityRange = start == 0.0F && end == 1.0F;
   }

   public void setRepeatMode(int value) {
      this.repeatMode = value;
   }

   @Override
   public Animator setRepeatCount(int value) {
      this.repeatLeft = value;
      return this;
   }

   public int getRepeatCount() {
      return this.repeatLeft;
   }

   public void setUpdateListener(UpdateListener value) {
      this.updateListener = value;
   }

   private void dispatchUpdate(float v) {
      if(this.updateListener != null) {
         if(this.identityRange) {
            this.updateListener.onUpdate(v);
         } else {
            // Example: a range of 10 to 20 at progress 0.5 dispatches 15.
            this.updateListener.onUpdate(this.startValue + this.valueRange * v);
         }
      }

   }

   @Override
   protected float getProgress() {
      long timestamp;
      if(this.running) {
         timestamp = System.currentTimeMillis();
         if(this.startDelay > 0L) {
            // While the start delay runs, pausedElapsed holds the delay start; afterwards the overshoot.
            if(this.pausedElapsed == -1L) {
               this.pausedElapsed = timestamp;
            }

            if(System.currentTimeMillis() - this.pausedElapsed > this.startDelay) {
               // Example: a delay of 100 started at 1000 and polled at 1120 leaves an overshoot of
               // 20, which is added to the next pass's elapsed time. startDelay is then zeroed, so
               // repeats start without a delay. The call that ends the delay still returns 0.
               this.pausedElapsed = System.currentTimeMillis() - this.pausedElapsed - this.startDelay;
               this.startDelay = 0L;
            }
         } else {
            if(this.pausedElapsed < 0L) {
               this.pausedElapsed = 0L;
            }

            if(this.startTime == -1L) {
               this.startTime = timestamp;
            }

            // A duration of 0 or less reports the pass as finished at once.
            return (float)this.duration > 0.0F?(float)(timestamp - this.startTime + this.pausedElapsed) / (float)this.duration:1.0F;
         }
      }

      return 0.0F;
   }

   @Override
   public float getValue() {
      if(!this.running) {
         return 0.0F;
      } else {
         float progress = this.getProgress();
         if(progress < 0.0F) {
            this.dispatchUpdate(0.0F);
            progress = 0.0F;
         } else {
            if(progress >= 1.0F) {
               if(this.interpolator == null) {
                  progress = 1.0F;
               } else {
                  progress = this.interpolator.getInterpolation(1.0F);
               }

               // For a positive count n, the n-th completion drops repeatLeft to 0 without
               // restarting the timing, so the next poll still sees progress of 1 and ends here.
               // That gives n passes in total, and a negative count repeats until cancelled.
               if(this.repeatLeft == 0) {
                  this.dispatchUpdate(1.0F);
                  this.running = false;
                  this.notifyEnd();
                  return 1.0F;
               }

               this.dispatchUpdate(progress);
               if(this.repeatLeft < 0 || --this.repeatLeft > 0) {
                  if(this.repeatMode == 2) {
                     // Mode 2 swaps the range ends so the next pass runs backwards; for example,
                     // 10 to 20 becomes 20 to 10.
                     this.setRange(this.endValue, this.startValue);
                  }

                  this.startTime = -1L;
                  this.pausedElapsed = 0L;
                  this.notifyRepeat();
               }
            } else {
               if(this.interpolator != null) {
                  progress = this.interpolator.getInterpolation(progress);
               }

               this.dispatchUpdate(progress);
            }
         }

         return progress;
      }
   }

   @Override
   protected void notifyStart() {
      this.startTime = -1L;
      this.pausedElapsed = -1L;
      // One step per 10 ms of duration with a floor of 1; for example, 300 ms gives 30 and 5 ms
      // gives 1.
      this.stepCount = this.duration / 10;
      if(this.stepCount <= 0) {
         this.stepCount = 1;
      }

      this.stepIndex = 0;
      super.notifyStart();
   }

   public static TimedAnimator ofRange(float start, float end) {
      TimedAnimator animator = new TimedAnimator();
      animator.setRange(start, end);
      return animator;
   }
}
