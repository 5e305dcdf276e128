package com.norbelor.scene3d.effect;

class WobbleEndListener implements com.e.b.a.b {
    final WobbleWidget widget;

    WobbleEndListener(final WobbleWidget widget) {
        this.widget = widget;
    }

    @Override
    public void a(final com.e.b.a.a animator) {
    }

    @Override
    public void b(final com.e.b.a.a animator) {
    }

    /**
     * Only this callback drops the widget's animator. Both paths end the wobble, and onWobbleEnd's
     * running check keeps it to one host notification.
     */
    @Override
    public void c(final com.e.b.a.a animator) {
        widget.animator = null;
        widget.onWobbleEnd();
    }

    @Override
    public void d(final com.e.b.a.a animator) {
        widget.onWobbleEnd();
    }
}
