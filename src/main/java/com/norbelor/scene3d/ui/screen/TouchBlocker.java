/*
 * Bitmap sprite whose hit test reports every point as inside it, whatever its bounds or
 * visibility.
 */
package com.norbelor.scene3d.ui.screen;

import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;

class TouchBlocker extends BitmapSprite {
    final WorkspaceView manager;

    TouchBlocker(WorkspaceView workspaceView, FboViewGroup parent) {
        super(parent);
        this.manager = workspaceView;
    }

    @Override
    public boolean isEventIn(float localX, float localY) {
        return true;
    }
}
