package com.norbelor.scene3d.ui;

import com.e.b.a.al;
import com.e.b.a.at;

class HideAppsShowUpdateListener implements at {
    final HideAppsView owner;

    HideAppsShowUpdateListener(HideAppsView HideAppsView) {
        this.owner = HideAppsView;
    }

    @Override
    public void a(al animation) {
        owner.setCanvasOffset((Float)animation.l());
        owner.setAlpha(animation.n());
    }
}
