package com.norbelor.scene3d.anim.shatter;

final class FlipCycleListener implements com.e.b.a.b {
    final private PageFlipEffect owner;

    float halfWidth;
    int count;

    FlipCycleListener(PageFlipEffect effect) {
        owner = effect;
        halfWidth = owner.lastOffset * 2F / 2.0f;
    }

    @Override
    public void a(com.e.b.a.a animator) {
        halfWidth = owner.lastOffset / 2.0f;
        count = 0;
    }

    @Override
    public void b(com.e.b.a.a animator) {
        int count = this.count;
        count++;
        this.count = count;
        owner.lastOffset = owner.offset;
        if (count == 1) {
            owner.offset = -owner.lastOffset / 4.0f;
        } else {
            owner.offset = 0f;
        }
    }

    @Override
    public void c(com.e.b.a.a animator) {
    }

    @Override
    public void d(com.e.b.a.a animator) {
    }
}
