/*
 * Base animation clock that callers poll. start() marks it running and notifies listeners, and
 * each getValue() call asks a subclass for raw progress, turns it into an output from 0 to 1, and
 * handles repeats and the end. Listeners registered through addListener get onStart, onCancel,
 * onRepeat and onEnd callbacks in the order they were added. Subclasses decide how progress
 * advances and may override the notify hooks to reset their own timing on start and repeat. The
 * setters return this so configuration calls can be chained.
 */
package com.evtadex.engine.animation.animator;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class Animator {
   /**
    * Shared AccelerateDecelerateInterpolator, used only when no interpolator is set and
    * setUseDefaultInterpolator(true) was called.
    */
   private static final Interpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();
   private boolean reverses = false;
   private boolean reversing = false;
   protected ArrayList listeners;
   protected long startDelay = 0L;
   protected int duration = 300;
   protected boolean running;
   protected Interpolator interpolator;
   private boolean useDefaultInterpolator = false;
   /**
    * A value of 0 ends the animation after the first pass; a negative value never matches
    * repeatCounter, so passes repeat until cancel().
    */
   private int repeatCount = 0;
   private int repeatCounter = 0;

   public Animator setDuration(int millis) {
      this.duration = millis;
      return this;
   }

   public Animator setStartDelay(long millis) {
      this.startDelay = millis;
      return this;
   }

   public Animator setInterpolator(Interpolator value) {
      this.interpolator = value;
      return this;
   }

   public Animator setUseDefaultInterpolator(boolean value) {
      this.useDefaultInterpolator = value;
      return this;
   }

   public Animator setRepeatCount(int value) {
      this.repeatCount = value;
      return this;
   }

   public void addListener(AnimatorListener listener) {
      if(this.listeners == null) {
         this.listeners = new ArrayList();
      }

      this.listeners.add(listener);
   }

   /**
    * Ignored while already running, so a second start() neither resets the repeat counter nor
    * fires onStart again.
    */
   public void start() {
      if(!this.running) {
         this.running = true;
         this.repeatCounter = 0;
         this.reversing = false;
         this.notifyStart();
      }

   }

   public void cancel() {
      if(this.running) {
         this.running = false;
         this.notifyCancel();
      }

   }

   protected void notifyStart() {
      if(this.listeners != null) {
         Iterator iterator = this.listeners.iterator();

         while(iterator.hasNext()) {
            AnimatorListener listener = (AnimatorListener)iterator.next();
            listener.onStart(this);
         }
      }

   }

   protected void notifyCancel() {
      if(this.listeners != null) {
         Iterator iterator = this.listeners.iterator();

         while(iterator.hasNext()) {
            AnimatorListener listener = (AnimatorListener)iterator.next();
            listener.onCancel(this);
         }
      }

   }

   protected void notifyEnd() {
      if(this.listeners != null) {
         Iterator iterator = this.listeners.iterator();

         while(iterator.hasNext()) {
            AnimatorListener listener = (AnimatorListener)iterator.next();
            listener.onEnd(this);
         }
      }

   }

   protected void notifyRepeat() {
      if(this.listeners != null) {
         Iterator iterator = this.listeners.iterator();

         while(iterator.hasNext()) {
            AnimatorListener listener = (AnimatorListener)iterator.next();
            listener.onRepeat(this);
         }
      }

   }

   public boolean isRunning() {
      return this.running;
   }

   protected abstract float getProgress();

   /**
    * Polls getProgress() exactly once, so each call advances subclasses that count calls. Negative
    * progress, as during a start delay, yields 0; progress of 1 or more is clamped to 1 and counts
    * as the end of a pass.
    */
   public float getValue() {
      float progress = this.getProgress();
      float output = 0.0F;
      if(progress < 0.0F) {
         output = 0.0F;
      } else {
         boolean hasChanged = false;
         if(progress >= 1.0F) {
            hasChanged = true;
         }

         if(progress > 1.0F) {
            progress = 1.0F;
         }

         // When reversing, the clamped end of a pass maps to 0, so the call that triggers a repeat
         // hands out the start value.
         if(this.reversing) {
            progress = 1.0F - progress;
         }

         if(hasChanged) {
            // With repeatCount 2 the counter goes from 0 to 1 to 2 over the first two completed
            // passes. The third completion ends the animation and returns 1 without applying the
            // interpolator.
            if(this.repeatCount == this.repeatCounter) {
               this.running = false;
               this.notifyEnd();
               return 1.0F;
            }

            if(this.repeatCount > 0) {
               ++this.repeatCounter;
            }

            if(this.reverses) {
               this.reversing = !this.reversing;
            }

            this.notifyRepeat();
         }

         if(this.interpolator == null) {
            if(this.useDefaultInterpolator) {
               output = DEFAULT_INTERPOLATOR.getInterpolation(progress);
            } else {
               output = progress;
            }
         } else {
            output = this.interpolator.getInterpolation(progress);
         }
      }

      return output;
   }
}
