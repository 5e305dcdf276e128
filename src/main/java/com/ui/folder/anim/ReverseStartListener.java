package com.ui.folder.anim;

import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

class ReverseStartListener
  implements Animator.AnimatorListener
{
  final CardAnimator target;

  ReverseStartListener(CardAnimator paramCardAnimator)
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

  /**
   * When onAnimationEnd fires, starts a second 0..1 pass that drives ReverseRotationListener. That
   * pass is never stored in the card's animator field, so release() does not reach it.
   */
  @Override
  public void onAnimationEnd(Animator paramAnimationConfig)
  {
    ValueAnimator localValueAnimator = ValueAnimator.ofFloat(new float[] { 0.0F, 1.0F });
    localValueAnimator.setInterpolator(new DecelerateInterpolator());
    localValueAnimator.setDuration(300L);
    localValueAnimator.addUpdateListener(new ReverseRotationListener(this));
    localValueAnimator.start();
  }

  @Override
  public void onAnimationCancel(Animator paramAnimationConfig)
  {
  }
}
