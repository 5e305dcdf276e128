/*
 * Cell group whose left, top, right and bottom bounds PageItemList.drawSelf rewrites each frame;
 * drawing defers to FboViewGroup.
 */
package com.norbelor.scene3d.ui;

import com.c.a.f.shape.FboViewGroup;

final class ContainerPageItem extends FboViewGroup {
	final ThemeGridView owner;
	float left, top, right, bottom;
	
	ContainerPageItem(ThemeGridView widget, FboViewGroup parent) {
		super(parent);
		owner = widget;
	}
	
	@Override
	public void drawSelf() {
		super.drawSelf();
	}
}
