/*
 * Drives the single pass of CardAnimator.transformTo. Each frame moves the card linearly from
 * startX, startY to endX, endY, and it resizes toward itemWidth and itemHeight and scales from
 * preScale to scale only where those differ from the build-time values.
 */
package com.ui.folder.anim;

import com.nineoldandroids.animation.ValueAnimator;

class TransformListener
  implements ValueAnimator.AnimatorUpdateListener
{
  final CardAnimator target;
  final float itemWidth;
  final float itemHeight;
  final float preScale;
  final float scale;

  TransformListener(CardAnimator paramCardAnimator, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4)
  {
    this.target = paramCardAnimator;
    this.itemWidth = paramFloat1;
    this.itemHeight = paramFloat2;
    this.preScale = paramFloat3;
    this.scale = paramFloat4;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator paramValueAnimator)
  {
    float f = ((Float)paramValueAnimator.getAnimatedValue()).floatValue();
    this.target.setPosX(this.target.startX + f * (this.target.endX - this.target.startX));
    this.target.setPosY(this.target.startY + f * (this.target.endY - this.target.startY));
    // Example: startWidth 100, itemWidth 60 and fraction 0.5 give width 80; equal values leave
    // width untouched.
    if (this.target.startWidth != this.itemWidth)
      this.target.setWidth(this.target.startWidth + f * (this.itemWidth - this.target.startWidth));
    if (this.target.startHeight != this.itemHeight)
      this.target.setHeight(this.target.startHeight + f * (this.itemHeight - this.target.startHeight));
    if (this.preScale != this.scale)
      this.target.setScale(this.preScale + f * (this.scale - this.preScale));
    // The first frame raises ready again if anything had cleared it.
    if (!this.target.ready)
      this.target.ready = true;
  }
}
