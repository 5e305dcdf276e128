package com.norbelor.scene3d.ui;

import com.e.b.a.a;
import com.e.b.a.b;

/**
 * Only c acts, setting previewEndPending. The other callbacks do nothing.
 */
class ShowPagesEndListener implements b {
    final ShowPagesTask owner;
    
    ShowPagesEndListener(ShowPagesTask widget) {
        owner = widget;
    }

    @Override
    public void d(a animation) {
    }

    @Override
    public void c(a animation) {
        owner.owner.previewEndPending = true;
    }

    @Override
    public void b(a animation) {
    }

    @Override
    public void a(a animation) {
    }
}
