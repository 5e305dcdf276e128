package com.norbelor.scene3d.ui;

import com.c.a.animation.AnimationHost;
import com.c.a.animation.AnimationListener;
import com.norbelor.scene3d.AppState;

class ScrollEndCallback implements AnimationListener {
    final float x;
    final float y;
    final AnimationHost holder;
    final CellLayout cell;

    ScrollEndCallback(CellLayout layout, AnimationHost host, float x, float y) {
        this.cell = layout;
        this.holder = host;
        this.x = x;
        this.y = y;
    }

    @Override
    public void onChanged() {
        // Clears the host's listener and animation 265 before updating the workspace touch point at the
        // stored x and y.
        this.holder.setListener((AnimationListener) null);
        this.holder.removeAnimation(265);
        AppState.sceneRenderer.getSceneLayout().getContentView().updateTouch(this.x, this.y);
    }
}
