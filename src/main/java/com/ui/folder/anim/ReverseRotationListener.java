/*
 * Second rotation pass, started by ReverseStartListener: rotation climbs from -90 to 0 and, with
 * animateWobble, wobble falls from 0.05 to 0. At fraction 0.5, rotation is -45 and wobble 0.025.
 */
package com.ui.folder.anim;

import com.nineoldandroids.animation.ValueAnimator;

class ReverseRotationListener
  implements ValueAnimator.AnimatorUpdateListener
{
  final ReverseStartListener target;

  ReverseRotationListener(ReverseStartListener paramReverseStartListener)
  {
    this.target = paramReverseStartListener;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator paramValueAnimator)
  {
	    float f = ((Float)paramValueAnimator.getAnimatedValue()).floatValue();
	    this.target.target.rotation = (f * 90.0F + -90.0F);
	    if (this.target.target.animateWobble)
	      this.target.target.wobble = (0.05F * (1.0F - f));
  }
}
