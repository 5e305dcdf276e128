package com.norbelor.scene3d.anim.shatter;

final class SwingUpdateListener implements com.e.b.a.at {
    final private PageFlipEffect owner;

    SwingUpdateListener(PageFlipEffect effect) {
        owner = effect;
    }

    @Override
    public void a(com.e.b.a.al animator) {
        float value = ((Float) animator.l()).floatValue();
        owner.swingAngle = (owner.offset - owner.lastOffset) * value + owner.lastOffset;
    }
}
