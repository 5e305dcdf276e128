/*
 * Callbacks an Animator fires on start, end, cancel and each repeat.
 */
package com.evtadex.engine.animation.animator;

public interface AnimatorListener {
   void onStart(Animator animator);

   void onEnd(Animator animator);

   void onCancel(Animator animator);

   void onRepeat(Animator animator);
}
