/*
 * Copies each animated value into the card's height; animateAppearance animates it from the
 * current height to param4.
 */
package com.ui.folder.anim;

import com.nineoldandroids.animation.ValueAnimator;

class HeightListener
  implements ValueAnimator.AnimatorUpdateListener
{
  final CardAnimator target;

  HeightListener(CardAnimator paramCardAnimator)
  {
    this.target = paramCardAnimator;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator paramValueAnimator)
  {
    float f = ((Float)paramValueAnimator.getAnimatedValue()).floatValue();
    this.target.setHeight(f);
  }
}
