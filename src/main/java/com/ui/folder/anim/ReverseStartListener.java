package com.ui.folder.anim;

import android.view.animation.DecelerateInterpolator;

import com.e.b.a.a;
import com.e.b.a.al;
import com.e.b.a.b;

class ReverseStartListener
  implements b
{
  final CardAnimator target;

  ReverseStartListener(CardAnimator paramCardAnimator)
  {
    this.target = paramCardAnimator;
  }

  @Override
  public void a(a paramAnimationConfig)
  {
  }

  @Override
  public void b(a paramAnimationConfig)
  {
  }

  /**
   * When c fires, starts a second 0..1 pass that drives ReverseRotationListener. That pass is
   * never stored in the card's animator field, so release() does not reach it.
   */
  @Override
  public void c(a paramAnimationConfig)
  {
    al localValueAnimator = al.b(new float[] { 0.0F, 1.0F });
    localValueAnimator.a(new DecelerateInterpolator());
    localValueAnimator.d(300L);
    localValueAnimator.a(new ReverseRotationListener(this));
    localValueAnimator.a();
  }

  @Override
  public void d(a paramAnimationConfig)
  {
  }
}
