package com.norbelor.scene3d.anim.shatter;

class BounceEndListener implements com.e.b.a.b {
    final BounceEffect owner;

    BounceEndListener(BounceEffect owner) {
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
        this.owner.markFinished();
    }

    @Override
    public void d(com.e.b.a.a animation) {
    }
}
