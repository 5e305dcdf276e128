package com.ui.folder.anim;

import com.e.b.a.al;
import com.e.b.a.at;

class ScaleListener
  implements at
{
  final CardAnimator target;

  ScaleListener(CardAnimator paramCardAnimator)
  {
    this.target = paramCardAnimator;
  }

  @Override
  public void a(al paramValueAnimator)
  {
    float f = ((Float)paramValueAnimator.l()).floatValue();
    // The animated value is used directly as scale, not as a fraction.
    this.target.setScale(f);
  }
}
