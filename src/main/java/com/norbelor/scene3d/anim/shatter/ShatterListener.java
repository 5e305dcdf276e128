package com.norbelor.scene3d.anim.shatter;

/**
 * The c callback marks the owner ready; the other callbacks do nothing.
 */
class ShatterListener implements com.e.b.a.b {
  final ShatterAnimation owner;

  ShatterListener(ShatterAnimation owner) {
      this.owner = owner;
  }
  
  @Override
  public void a(com.e.b.a.a animation) {
  }

  @Override
  public void b(com.e.b.a.a animation) {
  }

  @Override
  public void c(com.e.b.a.a animation) {
      owner.markReady();
  }

  @Override
  public void d(com.e.b.a.a animation) {
  }
}
