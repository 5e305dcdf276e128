package com.norbelor.scene3d.anim.shatter;

final class RestartFlipListener implements com.e.b.a.b {
    final private PageFlipEffect owner;

    RestartFlipListener(PageFlipEffect effect) {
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
        owner.settleAngle();
        owner.startFlipSequence();
    }

    @Override
    public void d(com.e.b.a.a animator) {
    }
}
