package com.norbelor.scene3d.anim.shatter;

final class BounceUpdateListener implements com.e.b.a.at {
    final private PageFlipEffect owner;
    final private float startAngle;

    BounceUpdateListener(PageFlipEffect effect, float angle) {
        owner = effect;
        startAngle = angle;
    }

    @Override
    public void a(com.e.b.a.al animator) {
        float newAngle;
        float value = ((Float) animator.l()).floatValue();
        if (Math.abs(1.0F - value) < 2e-06F) {
            newAngle = 0.0F;
        } else {
            newAngle = (1.0F - value) * startAngle;
        }
        owner.angle = newAngle;
    }
}
