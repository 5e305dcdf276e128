package com.norbelor.scene3d.animation.alpha;

class RippleListener implements com.e.b.a.b {
    final RippleEffect owner;

    RippleListener(RippleEffect effect) {
        owner = effect;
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
        owner.onWaveFinished();
    }

    @Override
    public void d(com.e.b.a.a animator) {
        owner.onWaveFinished();
    }
}
