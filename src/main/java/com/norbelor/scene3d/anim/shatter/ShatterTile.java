/*
 * One tile of the shatter: a screen rectangle that draws the matching slice of the wallpaper
 * texture, optionally with a shadow sprite and a content view on top, moved along z by depth.
 * ShatterAnimation gives it bounds through setSourceRect or setBounds, then texture coordinates
 * through setTexCoords. It then starts one animator with animateDepth or startFade, and draw reads
 * that animator and renders each frame.
 */
package com.norbelor.scene3d.anim.shatter;

import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.evtadex.engine.animation.animator.TimedAnimator;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.MeshSprite2;
import com.c.gfx.sprite.SpriteRenderer;
import com.norbelor.scene3d.ui.text.CellLayout;

class ShatterTile {

	final ShatterAnimation owner;

	/**
	 * Screen rectangle; it must be set before setTexCoords, which divides it by the wallpaper
	 * size.
	 */
	RectF bounds;
	/**
	 * Texture id passed to SpriteRenderer; ShatterAnimation passes the wallpaper's texture id.
	 */
	int gridIndex;
	float texLeft;
	float texTop;
	float texWidth;
	float texHeight;
	/**
	 * z translation used by draw; 0 skips the matrix push entirely.
	 */
	float depth;

	GLBaseView contentView;
	MeshSprite2 tileSprite;
	TimedAnimator animator;

	float maxDepth;
	float step;
	float slope;

	ShatterTile(ShatterAnimation owner) {
		this.owner = owner;
	}

	void releaseSprite() {
		if (tileSprite != null) {
			tileSprite.onDestroy();
			tileSprite = null;
		}
	}

	/**
	 * With shadow set, builds a non-touchable sprite over bounds and retains the owner's
	 * shadowTexture, so that texture must already be loaded; releaseSprite destroys the sprite.
	 */
	void setBounds(RectF bounds, boolean shadow) {
		this.bounds = bounds;
		
		if (shadow) {
			tileSprite = new MeshSprite2();
			tileSprite.setCanTouch(false);
			
			// bleed is 0, so the sprite matches bounds exactly.
			float bleed = 0;
			float expX = Camera.applyUnitScale(bleed);
			float expY = Camera.applyUnitScale(bleed);
			tileSprite.layout(this.bounds.left - expX, this.bounds.top - expY, this.bounds.width() + 2 * expX, this.bounds.height() + 2 * expY);
			owner.shadowTexture.retain();
			tileSprite.setTexture(owner.shadowTexture);
		}
	}

	void setSourceRect(int x, int y, int w, int h, boolean shadow) {
		RectF rect = CellLayout.DEFAULT.getCellRect(x, y, w, h);
		setBounds(rect, shadow);
	}

	void setTexCoords(int gridIndex, float offsetX, float offsetY, float srcWidth, float srcHeight) {
		this.gridIndex = gridIndex;

		// Example: left 360 on a 1440-wide wallpaper with offset 0.25 gives texLeft 0.5.
		texLeft = bounds.left / srcWidth + offsetX;
		texTop = bounds.top / srcHeight + offsetY;
		texWidth = bounds.width() / srcWidth;
		texHeight = bounds.height() / srcHeight;

		// Clamps the slice to the texture's bottom edge: texTop 0.8 with texHeight 0.3 becomes
		// 0.2, which matters for the bottom band reaching Camera.maxSize.
		if (texTop + texHeight > 1)
			texHeight = 1 - texTop;
	}

	void animateDepth(float start, float end, int duration, int delay) {
		// Set at once so the tile holds its start depth during the start delay.
		depth = start;

		animator = TimedAnimator.ofRange(start, end);
		animator.setDuration(duration);
		animator.setStartDelay(delay);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setUpdateListener(new TileDepthListener(this));
		animator.addListener(new LoopEndListener(this));
		animator.start();
	}

	void startFade(int delay) {
		// The value runs from 1 to 0 over a fixed 300 ms; the argument sets only the start delay.
		animator = TimedAnimator.ofRange(1, 0);
		animator.setDuration(300);
		animator.setStartDelay(delay);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setUpdateListener(new AlphaListener(this));
		animator.addListener(new ResetListener(this));
		animator.start();
	}

	final void startFall() {		
		animator = TimedAnimator.ofRange(0, 1);
		animator.setRepeatCount(3);
		animator.setRepeatMode(1);
		animator.setDuration(200);
		animator.setStartDelay(0);
		
		int framesRevert = animator.getRepeatCount();
		// Split the current depth into one step per repeat.
		maxDepth = depth;
		// Three repeats in mode 1: depth 0.3 gives step 0.1 and slope -0.2.
		step = maxDepth / framesRevert;
		slope = -(maxDepth - step);
		
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setUpdateListener(new ValueUpdateListener(this));
		animator.addListener(new ReverseListener(this));
		animator.start();
	}
	
	public void draw() {
		// The animator is polled before depth is read; the returned value is discarded.
		if (animator != null)
			animator.getValue();

		// Only a nonzero depth pushes a translated matrix; refreshCurrent follows both the push
		// and the pop.
		boolean transfromed = depth != 0;
		if (transfromed) {
			GlMatrixManager.pushMatrix();
			GlMatrixManager.translate(0, 0, depth);
			ShaderManager.refreshCurrent();
		}

		// The wallpaper slice is drawn first, then the shadow, then the content view, which ends
		// up on top.
		SpriteRenderer.drawTextureFull(gridIndex, texLeft, texTop, texWidth, texHeight, 
				bounds.left, bounds.top, 0, bounds.width(), bounds.height(), 0, 1);

		if (tileSprite != null)
			tileSprite.drawSelf();

		if (contentView != null)
			contentView.drawSelf();

		if (transfromed) {
			GlMatrixManager.popMatrix();
			ShaderManager.refreshCurrent();
		}
	}
}
