package com.norbelor.scene3d.animation.alpha;

class BounceFinishListener implements com.e.b.a.b {
    final BounceEffect owner;

    BounceFinishListener(BounceEffect effect) {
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
        // Stops the per-frame FBO re-render and drops both references, then chains the lift in
        // bounceUp. d ends the effect instead.
        owner.animator = null;
        owner.animatorSet = null;
        owner.capturing = false;
        owner.resetPose(false);
        owner.bounceUp(200);
    }

    @Override
    public void d(com.e.b.a.a animator) {
        owner.onBounceFinished();
    }
}
