package com.ui.folder.anim;

import com.e.b.a.al;
import com.e.b.a.at;

class WidthListener
  implements at
{
  final CardAnimator target;

  WidthListener(CardAnimator paramCardAnimator)
  {
    this.target = paramCardAnimator;
  }

  @Override
  public void a(al paramValueAnimator)
  {
    float f = ((Float)paramValueAnimator.l()).floatValue();
    // The animated value is used directly as width, not as a fraction.
    this.target.setWidth(f);
  }
}
