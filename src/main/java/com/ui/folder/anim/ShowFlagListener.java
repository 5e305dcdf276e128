/*
 * Attached by CardAnimator.flipTo to its two-pass set, so ready turns true when the flip set
 * starts and finished turns true after both 400 ms passes are over.
 */
package com.ui.folder.anim;

import com.nineoldandroids.animation.Animator;

/**
 * onAnimationStart sets ready and onAnimationEnd sets finished; the other callbacks do nothing.
 */
class ShowFlagListener
  implements Animator.AnimatorListener
{
  final CardAnimator target;

  ShowFlagListener(CardAnimator paramCardAnimator)
  {
    this.target = paramCardAnimator;
  }

  @Override
  public void onAnimationStart(Animator paramAnimationConfig)
  {
    // This raises ready even for a card whose ready flag VisibilityListener cleared earlier.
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
