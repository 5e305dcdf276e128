/*
 * Draws a TextSprite's texture through its own mesh and follows the target's size and position on
 * each draw: a size change triggers a new pixel layout, and a pure move triggers a translation.
 * Touch, hit tests and alpha are passed on to the target. Copies share the target and one counter
 * array, and that counter decides which onDestroy destroys the target.
 */
package com.c.a.f.shape;

import com.lannonia.Camera;
import com.c.a.touch.PickState;

public class ProxySprite extends MeshSprite {
	private TextSprite target;
	private int[] targetRefs;

	@Override
	public void copy(BitmapSprite s) {
		super.copy(s);
		if (s instanceof ProxySprite) {
			ProxySprite dst = (ProxySprite) s;
			dst.target = target;
			dst.targetRefs = targetRefs;
			// The counter array is shared, so setTarget's {1} plus two copies reaches 3, and the
			// target is destroyed only on the third onDestroy.
			if (targetRefs != null)
				targetRefs[0]++;
		}
	}

	public ProxySprite() {
		super(1, 1);
	}

	public ProxySprite(FboViewGroup parent, int row, int column) {
		super(parent, row, column);
	}

	@Override
	public void dispatchShaderParam() {
		super.dispatchShaderParam();
	}
	
	@Override
	public void onDraw() {
		super.onDraw();
	}
	
	@Override
	public void drawSelf() {
		if(canTouch)
			copyModelMatrix();
		if (target != null ) {
			if(target.getTexture()==null)
				return;
            if (getHeightUnit() != target.getHeightUnit()
					|| getWidthUnit() != target.getWidthUnit()) {
				// The target's edges are in GL units while layout expects pixels, so they are
				// converted back.
				layout(Camera.toPixelX(target.getLeft()), Camera.toPixelY(target.getTop()), target.getWidth(), target.getHeight());
			} else if (getLeft() != target.getLeft()
					|| getTop() != target.getTop()) {
				translateOffset(target.getLeft() - getLeft(), target.getTop()
						- getTop(), 0);
			}
			// A pending bitmap on the target is swapped in and uploaded before its texture id is
			// read.
			if (target.nextBitmap != null) {
				target.loadNextTexture();
			}
			if(!target.getTexture().isLoaded()){
				target.getTexture().uploadBitmap(null);
			}
			super.drawTexture(target.getTexture().getTextureId());
		}
	}

	@Override
	public boolean onTouchEvent(PickState ps) {
		if (target != null)
			return target.onTouchEvent(ps);
		return super.onTouchEvent(ps);
	}
	
	@Override
	public boolean isEventIn(float x, float y) {
		if(target!=null)
			return target.isEventIn(x, y);
		else
			return super.isEventIn(x, y);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The proxies sharing a target own it together, so the last one destroyed also destroys the target.
		if (target != null) {
			if (targetRefs == null || --targetRefs[0] <= 0)
				target.onDestroy();
			target = null;
			targetRefs = null;
		}
	}

	@Override
	public void setAlpha(float alpha) {
		super.setAlpha(alpha);
		if (target != null)
			target.setAlpha(alpha);
	}

	public void setTarget(TextSprite target) {
		this.target = target;
		// A new target starts a fresh counter held by this proxy alone.
		this.targetRefs = new int[] { 1 };
	}

	public TextSprite getTarget() {
		return target;
	}
}
