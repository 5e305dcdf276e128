/*
 * Draws its children, then overlays the screen's selectCircle in the item's top-right corner when
 * the tagged ThemeItem's theme is in use, at the group's alpha; left and top come from the grid's
 * draw pass.
 */
package com.norbelor.scene3d.ui;

import com.lannonia.Camera;
import com.c.a.f.shape.FboViewGroup;
import com.c.gfx.sprite.SpriteRenderer;

final class ActiveBadgeView extends FboViewGroup {
    float left;
    float right;
    float top;
    float bottom;
    final ThemeView screen;

    ActiveBadgeView(ThemeView screen, FboViewGroup parent) {
        super(parent);
        this.screen = screen;
    }

    @Override
    public void drawSelf() {
        super.drawSelf();
        ThemeItem theme = (ThemeItem) getTag();
        if (theme != null && theme.theme != null && theme.theme.isInUsing() && screen.selectCircle != null) {
            final float iw = Camera.applyUnitScale(25f);
            // If applyUnitScale returns 25, the circle is 25 square at x = left + itemWidth - 30
            // and y = top + 2.5.
            SpriteRenderer.drawSpriteTinted(screen.selectCircle, left + screen.itemWidth - iw * 1.2f, top + iw * .1f, 0, iw, iw, 0, getAlpha());
        }
    }
}
