package com.norbelor.scene3d.effect;

class PulseEndListener implements com.e.b.a.b {
    final PulseWidget widget;

    PulseEndListener(final PulseWidget widget) {
        this.widget = widget;
    }

    @Override
    public void a(final com.e.b.a.a animator) {
    }

    @Override
    public void b(final com.e.b.a.a animator) {
    }

    /**
     * Only this callback drops the widget's animator. Both paths end the pulse through the running
     * check in onAnimationEnd.
     */
    @Override
    public void c(final com.e.b.a.a animator) {
        widget.animator = null;
        widget.onAnimationEnd();
    }

    @Override
    public void d(final com.e.b.a.a animator) {
        widget.onAnimationEnd();
    }
}
