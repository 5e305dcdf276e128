/*
 * A lifecycle hook that ignores onStart and, on onFinish, moves the workspace to its default
 * screen.
 */
package com.norbelor.scene3d.ui;

import com.scene3d.render.Lifecycle;

class RefreshCallback implements Lifecycle {
    final Workspace owner;

    RefreshCallback(Workspace workspace) {
        this.owner = workspace;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
        this.owner.setCurrentPage(this.owner.defaultScreen);
    }
}
