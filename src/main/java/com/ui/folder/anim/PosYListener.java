package com.ui.folder.anim;

import com.e.b.a.al;
import com.e.b.a.at;

class PosYListener
  implements at
{
  final CardAnimator target;

  PosYListener(CardAnimator paramCardAnimator)
  {
    this.target = paramCardAnimator;
  }

  @Override
  public void a(al paramValueAnimator)
  {
    float f = ((Float)paramValueAnimator.l()).floatValue();
    // The animated value is used directly as posY, not as a fraction.
    this.target.setPosY(f);
  }
}
