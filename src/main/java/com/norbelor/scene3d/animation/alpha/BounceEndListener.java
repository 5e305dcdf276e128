package com.norbelor.scene3d.animation.alpha;

class BounceEndListener implements com.e.b.a.b {
    final BounceEffect owner;
    final float startY;

    BounceEndListener(BounceEffect effect, float startY) {
        owner = effect;
        this.startY = startY;
    }

    @Override
    public void a(com.e.b.a.a animator) {

    }

    @Override
    public void b(com.e.b.a.a animator) {

    }

    @Override
    public void c(com.e.b.a.a animator) {
        owner.animator = null;
        // Settles 20 below where the lift began, which is 30 back from its peak: 560 to 510, then
        // 540.
        owner.animateTo(300, this.startY - 20f);
    }

    @Override
    public void d(com.e.b.a.a animator) {
        owner.onBounceFinished();
    }
}
