/*
 * Completion listener that CardAnimator.animateAppearance attaches to its set, including the 600
 * ms placeholder built when nothing changes, so finished turns true once that set ends.
 */
package com.ui.folder.anim;

import com.nineoldandroids.animation.Animator;

/**
 * Only onAnimationEnd acts: it marks the animator finished and leaves ready unchanged.
 */
class FinishFlagListener
  implements Animator.AnimatorListener
{
  final CardAnimator target;

  FinishFlagListener(CardAnimator paramCardAnimator)
  {
    this.target = paramCardAnimator;
  }

  @Override
  public void onAnimationStart(Animator paramAnimationConfig)
  {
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
