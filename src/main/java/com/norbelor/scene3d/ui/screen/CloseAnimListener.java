package com.norbelor.scene3d.ui.screen;

class CloseAnimListener implements com.e.b.a.b {
    final ScreenPage page;

    CloseAnimListener(ScreenPage screenPage) {
        this.page = screenPage;
    }

    @Override
    public void a(com.e.b.a.a animation) {
    }

    @Override
    public void b(com.e.b.a.a animation) {
    }

    /**
     * Removes whichever page the host has selected, not necessarily this one.
     */
    @Override
    public void c(com.e.b.a.a animation) {
        this.page.host.removeSelected();
    }

    @Override
    public void d(com.e.b.a.a animation) {
    }
}
