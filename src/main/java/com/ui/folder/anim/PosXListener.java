package com.ui.folder.anim;

import com.e.b.a.al;
import com.e.b.a.at;

class PosXListener
  implements at
{
  final CardAnimator target;

  PosXListener(CardAnimator paramCardAnimator)
  {
    this.target = paramCardAnimator;
  }

  @Override
  public void a(al paramValueAnimator)
  {
    // The animated value is used directly as posX, not as a fraction.
    float f = ((Float)paramValueAnimator.l()).floatValue();
    this.target.setPosX(f);
  }
}
