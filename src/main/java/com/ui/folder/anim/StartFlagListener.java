/*
 * Attached by CardAnimator.moveTo to its whole two-leg set, so ready turns true when that set
 * starts and finished turns true after the second leg ends, whatever the start delay.
 */
package com.ui.folder.anim;

import com.nineoldandroids.animation.Animator;

/**
 * onAnimationStart sets ready and onAnimationEnd sets finished, the same as ShowFlagListener.
 */
class StartFlagListener
  implements Animator.AnimatorListener
{
  final CardAnimator target;

  StartFlagListener(CardAnimator paramCardAnimator)
  {
    this.target = paramCardAnimator;
  }

  @Override
  public void onAnimationStart(Animator paramAnimationConfig)
  {
    this.target.ready = true;
  }

  @Override
  public void onAnimationRepeat(Animator paramAnimationConfig)
  {
  }

  @Override
  public void onAnimationEnd(Animator paramAnimationConfig)
  {
    this.target.finished = true;
  }

  @Override
  public void onAnimationCancel(Animator paramAnimationConfig)
  {
  }
}
