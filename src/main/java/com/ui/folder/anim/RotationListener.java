package com.ui.folder.anim;

import com.e.b.a.al;
import com.e.b.a.at;

class RotationListener
  implements at
{
  final CardAnimator target;

  RotationListener(CardAnimator paramCardAnimator)
  {
    this.target = paramCardAnimator;
  }

  @Override
  public void a(al paramValueAnimator)
  {
    float f = ((Float)paramValueAnimator.l()).floatValue();
    // f from 0 to 1 moves rotation from -360 to -270 and wobble from 0.1 to 0.05.
    this.target.rotation = (f * 90.0F + -360.0F);
    if (this.target.animateWobble)
      this.target.wobble = (0.05F * (2.0F - f));
  }
}
