/*
 * When the host reports a change, undoes a drop animation's setup: both CellLayout animation flags
 * go false, and the host listener, the touch dispatcher's drop callback and the cell's
 * dropAnimation are cleared.
 */
package com.norbelor.scene3d.ui;

import com.norbelor.scene3d.dragdrop.DropAnimationCallback;

import com.c.a.animation.AnimationHost;
import com.c.a.animation.AnimationListener;
import com.norbelor.scene3d.AppState;

class ResetFinishCallback implements AnimationListener {
    final AnimationHost holder;
    final CellLayout cell;

    ResetFinishCallback(CellLayout layout, AnimationHost host) {
        this.cell = layout;
        this.holder = host;
    }

    @Override
    public void onChanged() {
        this.cell.animatingOut.set(false);
        this.cell.animatingIn.set(false);
        // Detaching itself means later changes no longer reach this callback.
        this.holder.setListener((AnimationListener) null);
        AppState.sceneRenderer.getSceneLayout().getTouchDispatcher().setDropAnimationCallback((DropAnimationCallback) null);
        this.cell.dropAnimation = null;
    }
}
