package com.ui.folder.anim;

import com.e.b.a.a;
import com.e.b.a.b;

/**
 * Only c acts: it marks the animator finished and leaves ready unchanged.
 */
class FinishFlagListener
  implements b
{
  final CardAnimator target;

  FinishFlagListener(CardAnimator paramCardAnimator)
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

  @Override
  public void c(a paramAnimationConfig)
  {
    this.target.finished = true;
  }

  @Override
  public void d(a paramAnimationConfig)
  {
  }
}
