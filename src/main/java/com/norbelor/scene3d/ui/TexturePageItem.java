/*
 * Sprite for an overview cell that paints ThemeGridView's item background at the bounds
 * PageItemList assigns, then its own texture on top. The background size uses itemWidth and
 * itemHeight, not right and bottom.
 */
package com.norbelor.scene3d.ui;

import com.c.gfx.sprite.SpriteRenderer;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;

final class TexturePageItem extends BitmapSprite {
	final ThemeGridView owner;
	float left, top, right, bottom;
	
	TexturePageItem(ThemeGridView widget) {
		super();
		owner = widget;
	}
	
	TexturePageItem(ThemeGridView widget, FboViewGroup parent) {
		super(parent);
		owner = widget;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void drawSelf() {
		if (owner.itemBackground != null) {
            SpriteRenderer.drawTexture(owner.itemBackground, left, top, owner.itemWidth, owner.itemHeight, this.getAlpha());
        }
		super.drawSelf();
	}
}
