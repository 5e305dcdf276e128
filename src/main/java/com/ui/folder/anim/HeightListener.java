package com.ui.folder.anim;

import com.e.b.a.al;
import com.e.b.a.at;

class HeightListener
  implements at
{
  final CardAnimator target;

  HeightListener(CardAnimator paramCardAnimator)
  {
    this.target = paramCardAnimator;
  }

  @Override
  public void a(al paramValueAnimator)
  {
    float f = ((Float)paramValueAnimator.l()).floatValue();
    // The animated value is used directly as height, not as a fraction.
    this.target.setHeight(f);
  }
}
