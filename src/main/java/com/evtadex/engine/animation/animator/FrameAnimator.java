/*
 * Advances progress by one frame per getProgress() call rather than by wall-clock time, and
 * restarts the frame count and start delay on every repeat.
 */
package com.evtadex.engine.animation.animator;

public class FrameAnimator extends Animator {
   private float frameStep;
   private float frameOffset;
   private int frameCount;

   // Progress is counted in frames, assuming roughly 17 ms per frame.
   @Override
   protected void notifyStart() {
      super.notifyStart();
      this.frameStep = (float)this.duration / 17.0F;
      this.frameOffset = (float)this.startDelay / 17.0F;
      this.frameCount = 0;
   }

   @Override
   protected void notifyRepeat() {
      super.notifyRepeat();
      this.frameStep = (float)this.duration / 17.0F;
      this.frameOffset = (float)this.startDelay / 17.0F;
      this.frameCount = 0;
   }

   @Override
   protected float getProgress() {
      // Example: duration 340 and delay 34 give a step of 20 and an offset of 2, so the first two
      // calls return negative progress and the 23rd returns 1. A duration of 0 returns 1 at once.
      return this.frameStep == 0.0F?1.0F:((float)this.frameCount++ - this.frameOffset) / this.frameStep;
   }
}
