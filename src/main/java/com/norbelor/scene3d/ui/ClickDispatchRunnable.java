/*
 * Dispatches a stored click: with an intent it goes to CellLayout's plugin click handler, else
 * with a view to PluginTransfer; with neither, nothing happens.
 */
package com.norbelor.scene3d.ui;

import com.gl.engine.view.GLBaseView;
import com.norbelor.launcher.themes.plugin.PluginTransfer;

class ClickDispatchRunnable implements Runnable {
    final ClickHandleRunnable owner;

    ClickDispatchRunnable(ClickHandleRunnable runnable) {
        this.owner = runnable;
    }

    @Override
    public void run() {
        if (this.owner.intent != null) {
            // The touch target is cast to GLBaseView, so it must be one here.
            CellLayout.callHandlePluginClick(this.owner.cell, (GLBaseView) this.owner.target, this.owner.info);
        } else if (this.owner.view != null) {
            PluginTransfer.handleClickMainVew(this.owner.view);
        }
    }
}
