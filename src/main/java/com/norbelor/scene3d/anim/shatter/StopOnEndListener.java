package com.norbelor.scene3d.anim.shatter;

class StopOnEndListener implements com.e.b.a.b {
    final SplashOverlay owner;

    StopOnEndListener(SplashOverlay owner) {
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
        owner.beginFinish();
    }

    @Override
    public void d(com.e.b.a.a animation) {
    }
}
