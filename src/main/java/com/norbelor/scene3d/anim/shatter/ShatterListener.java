package com.norbelor.scene3d.anim.shatter;

import com.nineoldandroids.animation.Animator;

/**
 * The onAnimationEnd callback marks the owner ready; the other callbacks do nothing.
 */
class ShatterListener implements Animator.AnimatorListener {
  final ShatterAnimation owner;

  ShatterListener(ShatterAnimation owner) {
      this.owner = owner;
  }
  
  @Override
  public void onAnimationStart(Animator animation) {
  }

  @Override
  public void onAnimationRepeat(Animator animation) {
  }

  @Override
  public void onAnimationEnd(Animator animation) {
      owner.markReady();
  }

  @Override
  public void onAnimationCancel(Animator animation) {
  }
}
