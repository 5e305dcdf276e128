/*
 * Bitmap sprite used as a ScreenPage's highlight marker; ScreenPage sets its highlighted flag and
 * swaps its texture, and drawing is left to BitmapSprite.
 */
package com.norbelor.scene3d.ui.screen;

import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;

final class IndicatorSprite extends BitmapSprite {
    boolean highlighted;
    final WorkspaceView manager;

    IndicatorSprite(WorkspaceView workspaceView, FboViewGroup parent) {
        super(parent);
        this.manager = workspaceView;
    }

    @Override
    public void drawSelf() {
        super.drawSelf();
    }
}
