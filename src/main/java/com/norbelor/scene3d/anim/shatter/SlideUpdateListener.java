package com.norbelor.scene3d.anim.shatter;

final class SlideUpdateListener implements com.e.b.a.at {
    final private PageFlipEffect owner;
    final float startValue;
    final float endValue;

    SlideUpdateListener(PageFlipEffect effect, float start, float end) {
        owner = effect;
        startValue = start;
        endValue = end;
    }

    @Override
    public void a(com.e.b.a.al animator) {
        if (owner.isRunning()) {
            float value = ((Float) animator.l()).floatValue();
            owner.angle = ((endValue - startValue) * value + startValue);
            owner.alpha = 0.1f + value * 0.9f;
        }
    }
}
