package com.norbelor.scene3d.animation.alpha;

class FlipEndListener implements com.e.b.a.b {
    final FlipEffect owner;

    FlipEndListener(FlipEffect effect) {
        owner = effect;
    }

    @Override
    public void a(com.e.b.a.a animator) {

    }

    @Override
    public void b(com.e.b.a.a animator) {

    }

    /**
     * Clears the owner's animator before finishing. d finishes without clearing it.
     */
    @Override
    public void c(com.e.b.a.a animator) {
        owner.animator = null;
        owner.onFlipFinished();
    }

    @Override
    public void d(com.e.b.a.a animator) {
        owner.onFlipFinished();
    }
}
