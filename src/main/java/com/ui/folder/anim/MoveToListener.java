/*
 * Drives the second leg of moveTo, moving linearly from the card's end point to the x and y fixed
 * when moveTo built it.
 */
package com.ui.folder.anim;

import com.nineoldandroids.animation.ValueAnimator;

class MoveToListener
  implements ValueAnimator.AnimatorUpdateListener
{
  final CardAnimator target;
  final float x;
  final float y;

  MoveToListener(CardAnimator paramCardAnimator, float paramFloat1, float paramFloat2)
  {
    this.target = paramCardAnimator;
    this.x = paramFloat1;
    this.y = paramFloat2;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator paramValueAnimator)
  {
    float f = ((Float)paramValueAnimator.getAnimatedValue()).floatValue();
    // Example: fraction 0.5 from endX 100 to x 300 gives posX 200.
    this.target.setPosX(this.target.endX + f * (this.x - this.target.endX));
    this.target.setPosY(this.target.endY + f * (this.y - this.target.endY));
  }
}
