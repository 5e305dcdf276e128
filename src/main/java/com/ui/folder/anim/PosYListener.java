/*
 * Copies each animated value into posY; animateAppearance feeds it absolute values from startY to
 * endY, not a 0 to 1 fraction.
 */
package com.ui.folder.anim;

import com.nineoldandroids.animation.ValueAnimator;

class PosYListener
  implements ValueAnimator.AnimatorUpdateListener
{
  final CardAnimator target;

  PosYListener(CardAnimator paramCardAnimator)
  {
    this.target = paramCardAnimator;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator paramValueAnimator)
  {
    float f = ((Float)paramValueAnimator.getAnimatedValue()).floatValue();
    this.target.setPosY(f);
  }
}
