package com.norbelor.scene3d.ui.screen;

/**
 * All four callbacks do nothing.
 */
class EmptyAnimListener implements com.e.b.a.b {
    final ScreenPage page;

    EmptyAnimListener(ScreenPage screenPage) {
        this.page = screenPage;
    }

    @Override
    public void a(com.e.b.a.a animation) {
    }

    @Override
    public void b(com.e.b.a.a animation) {
    }

    @Override
    public void c(com.e.b.a.a animation) {
    }

    @Override
    public void d(com.e.b.a.a animation) {
    }
}
