package com.ui.folder.anim;

import com.e.b.a.a;
import com.e.b.a.b;

/**
 * a sets ready and c sets finished; the other callbacks do nothing.
 */
class ShowFlagListener
  implements b
{
  final CardAnimator target;

  ShowFlagListener(CardAnimator paramCardAnimator)
  {
    this.target = paramCardAnimator;
  }

  @Override
  public void a(a paramAnimationConfig)
  {
    this.target.ready = true;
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
