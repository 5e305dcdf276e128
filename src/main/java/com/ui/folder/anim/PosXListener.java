/*
 * Copies each animated value into posX; animateAppearance feeds it absolute values from startX to
 * endX, not a 0 to 1 fraction.
 */
package com.ui.folder.anim;

import com.nineoldandroids.animation.ValueAnimator;

class PosXListener
  implements ValueAnimator.AnimatorUpdateListener
{
  final CardAnimator target;

  PosXListener(CardAnimator paramCardAnimator)
  {
    this.target = paramCardAnimator;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator paramValueAnimator)
  {
    float f = ((Float)paramValueAnimator.getAnimatedValue()).floatValue();
    this.target.setPosX(f);
  }
}
