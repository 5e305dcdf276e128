package com.norbelor.scene3d.anim.shatter;

final class ShakeUpdateListener implements com.e.b.a.at {
    final private PageFlipEffect owner;

    ShakeUpdateListener(PageFlipEffect effect) {
        owner = effect;
    }

    @Override
    public void a(com.e.b.a.al animator) {
        float value = ((Float) animator.l()).floatValue();
        float zero = 0f;
        owner.damping = 0.07f * (1f - value);
        owner.slideOffset = owner.stepSize * 1f * value;
        PageFlipEffect effect = owner;
        if (owner.damping < 2e-06F) {
            effect.damping = zero;
        }
        if (owner.slideOffset < 2e-06F) {
            effect.slideOffset = zero;
        }
    }
}
