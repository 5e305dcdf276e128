package com.norbelor.scene3d.animation.alpha;

class FlipReverseEndListener implements com.e.b.a.b {
    final FlipEffect owner;

    FlipReverseEndListener(FlipEffect effect) {
        owner = effect;
    }

    @Override
    public void a(com.e.b.a.a animator) {

    }

    @Override
    public void b(com.e.b.a.a animator) {

    }

    /**
     * Chains the second half: angle back to 0, a horizontal axis, then startFlip for 650. d ends
     * the effect instead.
     */
    @Override
    public void c(com.e.b.a.a animator) {
        owner.animator = null;
        owner.angle = 0f;
        owner.updateMatrices(false);
        owner.startFlip(650);
    }

    @Override
    public void d(com.e.b.a.a animator) {
        owner.onFlipFinished();
    }
}
