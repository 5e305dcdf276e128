/*
 * Receives each value a TimedAnimator dispatches, already mapped onto its range.
 */
package com.evtadex.engine.animation.animator;

public interface UpdateListener {
   void onUpdate(float value);
}
