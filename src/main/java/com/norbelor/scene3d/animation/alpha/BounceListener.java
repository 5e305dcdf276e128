package com.norbelor.scene3d.animation.alpha;

class BounceListener implements com.e.b.a.b {
    final BounceEffect owner;
    BounceListener(BounceEffect effect) {
        this.owner = effect;
    }

    @Override
    public void a(com.e.b.a.a animator) {

    }

    @Override
    public void b(com.e.b.a.a animator) {

    }

    @Override
    public void c(com.e.b.a.a animator) {
        // Clears the owner's animator before finishing. d finishes without clearing it.
        owner.animator = null;
        owner.onBounceFinished();
    }

    @Override
    public void d(com.e.b.a.a animator) {
        owner.onBounceFinished();
    }
}
