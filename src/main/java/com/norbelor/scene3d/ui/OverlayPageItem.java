/*
 * Cell group for a labeled icon. Each draw moves it to the bounds PageItemList assigned, paints
 * ThemeGridView's item background there, then draws its children.
 */
package com.norbelor.scene3d.ui;

import com.lannonia.Camera;
import com.c.gfx.sprite.SpriteRenderer;
import com.c.a.f.shape.FboViewGroup;

final class OverlayPageItem extends FboViewGroup {
	final ThemeGridView owner;
	float left, top, right, bottom;
	
	OverlayPageItem(ThemeGridView widget, FboViewGroup parent) {
		super(parent);
		owner = widget;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	void layoutSelf() {

		// The first layout builds the geometry; after that the group is only translated by the gap
		// between its converted bounds and its current GL position.
		if (getVertics() == null) {
			layout(left, top, right - left, bottom - top);
		} else {
			float offsetX = Camera.toGlX(left) - getLeft();
			float offsetY = Camera.toGlY(top) - getTop();
			if (offsetX != 0 || offsetY != 0) {
				this.translateOffsetSelf(offsetX, offsetY, 0);
			}
		}
	}
	
	@Override
	public void drawSelf() {
		layoutSelf();
		if (owner.itemBackground != null) {
            SpriteRenderer.drawTexture(owner.itemBackground, left, top, owner.itemWidth, owner.itemHeight, this.getAlpha());
        }
		super.drawSelf();
	}
}
