/*
 * Deferred task that first lays out the given slot on the WorkspaceView with the flag true, then
 * asks the scene's content view to select the overview page identified by pageId.
 */
package com.norbelor.scene3d.ui.screen;

import com.norbelor.scene3d.AppState;

class DelayedSelectRunnable implements Runnable {
    final int index;
    final WorkspaceView manager;
    final int pageId;

    DelayedSelectRunnable(WorkspaceView workspaceView, int index, int screenKey) {
        this.manager = workspaceView;
        this.index = index;
        this.pageId = screenKey;
    }

    @Override
    public void run() {
        this.manager.layoutSlot(this.index, true);
        AppState.sceneRenderer.getSceneLayout().getContentView().selectOverviewPage(this.pageId);
    }
}
