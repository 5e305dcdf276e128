/*
 * Copies each animated value into the card's width; animateAppearance animates it from the current
 * width to param3, but only when param3 is positive.
 */
package com.ui.folder.anim;

import com.nineoldandroids.animation.ValueAnimator;

class WidthListener
  implements ValueAnimator.AnimatorUpdateListener
{
  final CardAnimator target;

  WidthListener(CardAnimator paramCardAnimator)
  {
    this.target = paramCardAnimator;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator paramValueAnimator)
  {
    float f = ((Float)paramValueAnimator.getAnimatedValue()).floatValue();
    this.target.setWidth(f);
  }
}
