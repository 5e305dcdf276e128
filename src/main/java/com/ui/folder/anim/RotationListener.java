/*
 * First pass of CardAnimator.startState for state 1: rotation goes from -360 to -270 and, with
 * animateWobble, wobble goes from 0.1 to 0.05. Fraction 0.5 gives -315 and 0.075.
 */
package com.ui.folder.anim;

import com.nineoldandroids.animation.ValueAnimator;

class RotationListener
  implements ValueAnimator.AnimatorUpdateListener
{
  final CardAnimator target;

  RotationListener(CardAnimator paramCardAnimator)
  {
    this.target = paramCardAnimator;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator paramValueAnimator)
  {
    float f = ((Float)paramValueAnimator.getAnimatedValue()).floatValue();
    this.target.rotation = (f * 90.0F + -360.0F);
    if (this.target.animateWobble)
      this.target.wobble = (0.05F * (2.0F - f));
  }
}
