/*
 * Group that draws the owner's shared item background behind its children and keeps its own
 * position in step with its pixel bounds.
 */
package com.norbelor.scene3d.ui;

import com.lannonia.Camera;
import com.c.gfx.sprite.SpriteRenderer;
import com.c.a.f.shape.FboViewGroup;

/**
 * panel that draws the item background behind its children.
 *
 */
final class BackgroundView extends FboViewGroup {
    float left;
    float top;
    float right;
    float bottom;

    final ThemeView owner;

    BackgroundView(ThemeView target, FboViewGroup parent) {
        super(parent);
        this.owner = target;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * With no vertices yet, lays out from the bounds; afterwards it only moves by the gap between
     * the GL-converted left and top and its current position, and skips zero gaps.
     */
    void updateLayout() {
        if (getVertics() == null) {
            layout(left, top, right - left, bottom - top);
        } else {
            float diffX = Camera.toGlX(left) - getLeft();
            float diffY = Camera.toGlY(top) - getTop();
            if (diffX != 0 || diffY != 0) {
                translateOffsetSelf(diffX, diffY, 0);
            }
        }
    }

    @Override
    public void drawSelf() {
        // Runs each frame, so new left and top values apply before drawing.
        updateLayout();
        if (owner.itemBackground != null) {
            SpriteRenderer.drawTexture(owner.itemBackground,
                    left, top,
                    owner.itemWidth, owner.itemHeight,
                    getAlpha());
        }
        super.drawSelf();
    }

}
