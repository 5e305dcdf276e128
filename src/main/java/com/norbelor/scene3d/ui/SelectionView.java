package com.norbelor.scene3d.ui;

import com.c.gfx.sprite.SpriteRenderer;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;

/**
 * sprite that draws the item background behind itself.
 *
 */
final class SelectionView extends BitmapSprite {
    final ThemeView owner;

    float left;
    float top;
    float right;
    float bottom;
    
    SelectionView(ThemeView target) {
        this.owner = target;
    }

    SelectionView(ThemeView target, FboViewGroup parent) {
        super(parent);
        this.owner = target;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Draws the background at left, top at the shared item size, then the sprite on top. The
     * background is skipped once itemBackground has been released.
     */
    @Override
    public void drawSelf() {
        if (owner.itemBackground != null) {
            SpriteRenderer.drawTexture(owner.itemBackground,
                    left, top,
                    owner.itemWidth, owner.itemHeight,
                    getAlpha());
        }
        super.drawSelf();
    }

}
