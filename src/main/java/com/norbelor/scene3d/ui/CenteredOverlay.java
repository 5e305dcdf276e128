/*
 * Lays out a touchable cell that keeps a non-touchable sprite centered in its bounds and can
 * report every touch as handled. layout centers a square whose side is 80 passed through
 * Camera.applyUnitScale inside the given rectangle. recenter centers a square of a size the caller
 * picks inside the cell's current bounds. setIcon swaps the sprite's texture, and onDestroy
 * releases the sprite along with the cell.
 */
package com.norbelor.scene3d.ui;

import com.lannonia.Camera;
import com.gl.Texture;
import com.c.a.touch.TouchEvent;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;

public final class CenteredOverlay extends CellLayout {
	private BitmapSprite overlaySprite;
	/**
	 * Starts false; when true, handleTouchEvent reports each event as consumed.
	 */
	private boolean consumeTouches;

	public CenteredOverlay() {
		this(null);
	}

	public CenteredOverlay(FboViewGroup parent) {
		super(parent);
		overlaySprite = new BitmapSprite(this);
		overlaySprite.setCanTouch(false);
		setCanTouch(true);
	}

	@Override
	public boolean handleTouchEvent(TouchEvent event) {
		// Also consumes the event when consumeTouches is set, even if super does not handle it.
		return (super.handleTouchEvent(event) || consumeTouches);
	}

	@Override
	public boolean handleInterceptTouchEvent(TouchEvent event) {
		return super.handleInterceptTouchEvent(event);
	}

	@Override
	public void layout(float x, float y, float w, float h) {
		super.layout(x, y, w, h);

		// Example: with w=200 and an icon side of 80, the sprite starts at x+60.
		float iconSize = Camera.applyUnitScale(80.0F);
		float iconX = x + (w - iconSize) / 2;
		float iconY = y + (h - iconSize) / 2;
		overlaySprite.layout(iconX, iconY, iconSize, iconSize);
	}

	public void recenter(float iconSize, float marginRight) {
		// The cell's left and top go through Camera.toPixelX/Y before centering, while layout uses
		// its arguments as given.
		float x = Camera.toPixelX(getLeft());
		float y = Camera.toPixelY(getTop());

		float iconX = x + (getWidth() - iconSize) / 2;
		float iconY = y + (getHeight() - iconSize) / 2;
		overlaySprite.layout(iconX, iconY, iconSize, iconSize);
	}

	@Override
	public void drawSelf() {
		super.drawSelf();
	}

	public void setIcon(Texture texture) {
		overlaySprite.setTexture(texture);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The sprite is nulled after it is destroyed, so a second onDestroy call skips it.
		if (overlaySprite != null) {
			overlaySprite.onDestroy();
			overlaySprite = null;
		}
	}
}
