/*
 * Copies each animated value into the card's scale; animateAppearance runs it from the current
 * scale to param2 with a decelerate curve.
 */
package com.ui.folder.anim;

import com.nineoldandroids.animation.ValueAnimator;

class ScaleListener
  implements ValueAnimator.AnimatorUpdateListener
{
  final CardAnimator target;

  ScaleListener(CardAnimator paramCardAnimator)
  {
    this.target = paramCardAnimator;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator paramValueAnimator)
  {
    float f = ((Float)paramValueAnimator.getAnimatedValue()).floatValue();
    this.target.setScale(f);
  }
}
