/*
 * Text sprite that ignores touches by default, records its anchor point, and tests hits against
 * its own rectangle in GL units only while visible.
 */
package com.norbelor.scene3d.ui;

import com.lannonia.Camera;
import com.c.a.f.shape.TextSprite;

public class TouchRegion extends TextSprite {
	public int pointerIndex;

	private float anchorX, anchorY;
	private boolean touched = false;
	private float glX;

	public TouchRegion() {
		setCanTouch(false);
	}

	@Override
	public void setAnchorPosition(int anchor, float x, float y) {
		super.setAnchorPosition(anchor, x, y);
		anchorX = x;
		anchorY = y;
		glX = Camera.pixelsToGl(x);
	}

	@Override
	public void onDraw() {
		super.onDraw();
	}

	@Override
	public boolean isEventIn(float px, float py) {
		if (isVisible()) {
			float tx = Camera.toGlX(px);
			float ty = Camera.toGlY(py);
			// The box spans downward from getTop() by the height, so a hit needs y below the top;
			// points on the edges do not count.
			return tx > getLeft() && tx < getLeft() + getWidthUnit()
					&& ty < getTop() && ty > getTop() - getHeightUnit();
		}

		return false;

	}
}
