/*
 * Draws a tinted highlight sprite at the top-centre of the grid cell an icon is pressed over,
 * slides it to each new cell, and stops drawing it after release. onEvent turns press events into
 * a target point through CellLayout.DEFAULT and starts a 400 ms slide, whose PositionUpdater moves
 * currentX/currentY. A release starts a 200 ms animator that AlphaUpdater uses to lower alpha to
 * 0. Alpha only decides whether onRelease draws the highlight, since the draw call always gets
 * 0.25. Both kinds of animation share the single animator field.
 */
package com.norbelor.scene3d.anim;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.c.a.animation.GLAnimation;
import com.engine.core.loader.TextureLoader;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.gl.Texture;
import com.c.a.f.shape.BitmapSprite;
import com.ui.folder.anim.FolderView;
import com.c.gfx.sprite.SpriteRenderer;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.ui.Workspace;
import com.norbelor.scene3d.ui.text.CellLayout;

@SuppressLint("NewApi")
public class IconHighlight extends GLAnimation {
	/**
	 * Last press state from onEvent; stopAnim clears it.
	 */
	private boolean         pressed;
	/**
	 * 1 while pressed and animated toward 0 after release; the highlight is drawn while it stays
	 * above 0.
	 */
	float                   alpha = 1;
	private float           targetX;
	private float           targetY;
	/**
	 * Drawn position, written by PositionUpdater. The value -10000 marks it unplaced (see
	 * setValues).
	 */
	float                   currentX;
	float                   currentY;
	private float           width;
	private float           height;
	private Texture         texture;
	private ValueAnimator              animator;
	private int             delay = 0;
	private int             sceneWidth;
	private int             sceneHeight;

	public IconHighlight(int animId, int animType) {
		super(animId, animType);
	}

	/**
	 * Starts from the current alpha rather than 1 and has no start delay or end listener.
	 */
	private void fadeOut(int fadeDuration) {
		animator = ValueAnimator.ofFloat(alpha, 0);
		animator.setDuration(fadeDuration);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(new AlphaUpdater(this));
		animator.start();
	}

	/**
	 * Interpolates both axes from one 0-to-1 fraction after delay ms. For example, x from 100 to
	 * 200 at fraction 0.25 gives 125.
	 */
	private void moveTo(float xFrom, float xTo, float yFrom, float yTo,
			int animDuration) {

		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(animDuration);
		animator.setStartDelay((long) delay);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		
		animator.addUpdateListener(new PositionUpdater(this, xFrom, xTo, yFrom, yTo));
		animator.addListener(new AnimListener(this));
		
		animator.start();
	}

	@Override
	public void releaseView() {
		super.releaseView();
		if (texture != null) {
			texture.release();
			texture = null;	
		}
	}

	@Override
	public void onInit() {
	}

	/**
	 * Called only when the target changed.
	 */
	private void updatePosition2() {
		// -10000 marks a position that was never placed: jump instead of animating
		if (currentX == -10000) {
			currentX = targetX;
			currentY = targetY;
		} else {
			moveTo(currentX, targetX, currentY, targetY, 400);
		}
	}

	/**
	 * Resets delay on each value set. Items whose container is -101 are marked unplaced so their
	 * first move jumps. This needs a bound view whose tag is a GlAppInfo.
	 */
	@Override
	public void setValues(float... values) {
		super.setValues(values);
		delay = 0;
		GlAppInfo app = (GlAppInfo) boundView.getTag();
		if (app.getItemInfo().container == -101L) {
			currentX = -10000;
			currentY = -10000;
		}
	}

	@Override
	public void onEvent(Object... args) {
		// Expects (Boolean pressed, Integer cellX, Integer cellY); fewer than three args are
		// ignored.
		if(args != null && args.length >= 3)
		{
            pressed = (Boolean) args[0];
            if (!pressed) {
            	if (alpha > 0) {
            		fadeOut(200);
            	}
            } else {
            	// A new press cancels an animator still running while alpha is below 1, so fade
            	// updates stop lowering alpha; alpha is then restored to full.
            	if (alpha < 1f && animator != null && animator.isStarted()) {
            		animator.cancel();
            	}
            	alpha = 1f;
            	int cx = (Integer) args[1];
            	int cy = (Integer) args[2];
            	CellLayout CL = CellLayout.DEFAULT;
            	RectF rect = CL.getCellRect(cx, cy, sceneWidth, sceneHeight);
            	// Change is measured against the last target, not the drawn position, so an
            	// unchanged cell starts no move. The y target is rect.top with no offset.
            	float dx = rect.centerX() - targetX;
            	float dy = rect.top - targetY;
            	if (dx != 0 || dy != 0) {
            		targetX = rect.centerX();
            		targetY = rect.top;
            		updatePosition2();
            	}
            }
		}
	}

	/**
	 * Draws the highlight only while running and either pressed or with alpha above 0. The view
	 * itself is drawn whenever it is visible, even after stop.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("WrongCall")
	@Override
	public void onRelease() {
		if (boundView != null) {
			if ((pressed || (!pressed && alpha > 0)) && isRunning()) {
				try {
					// In edit mode the sprite is drawn under an identity matrix with the default
					// camera, and the shader is refreshed after each matrix change.
					if (Workspace.editMode) {
						GlMatrixManager.pushMatrix();
						GlMatrixManager.loadIdentity();
						Camera.lookAtDefault();
						ShaderManager.refreshCurrent();
					}
					
					if(texture != null){
						SpriteRenderer.drawSpriteTinted(texture, currentX, currentY, 0f,
								width, height, 17, 0.25f);
					}else{
						Texture tempTest = boundView.getTexture();
						if(tempTest != null){
							SpriteRenderer.drawSpriteTinted(tempTest, currentX, currentY, 0f,
								width, height, 17, 0.25f);
						}
					}
					
					if (Workspace.editMode) {
						GlMatrixManager.popMatrix();
						ShaderManager.refreshCurrent();
					}
				} catch (Exception e) {  e.printStackTrace(); }
			}

			if (boundView.isVisible()) {
				boundView.drawBegin();
				boundView.drawSelf();
				boundView.drawEnd();
			}
		}
	}

	@Override
	public void stop() {
		if (isRunning()) {
			stopAnim();
			
			// Only a started animator is cancelled. stopAnim has already cleared the running flag,
			// so the updaters ignore values fired during cancel.
			if (animator != null && animator.isStarted()) {
				animator.cancel();
			}
			
            super.stop();
		}
	}

	/**
	 * Clears the running flag, removes this animation from the view's host provider when one
	 * exists, and resets pressed so the release-draw condition no longer holds on its own.
	 */
	private void stopAnim() {
		if (isRunning()) {
			setRunning(false);

			if (boundView != null && boundView.hasAnimationHostProvider()) {
				boundView.getAnimationHostProvider().removeAnimation(
						this.getAnimationId());
			}
			
			pressed = false;
			delay = 0;
		}
	}

	/**
	 * Resyncs to the view's current bounds on every start, so the highlight begins where the icon
	 * is.
	 */
	@Override
	public void start() {
		if (boundView != null && !isRunning()) {
			super.start();
			syncFromBounds();
		}
	}

	/**
	 * The starting position comes from the view's pixel bounds, while targets come from
	 * CellLayout. The tag's spans are stored as the sceneWidth/sceneHeight arguments used for cell
	 * rects.
	 */
	@Override
	public void onBind(BitmapSprite view) {
		bind(view);
		if (view instanceof FolderView) {
			FolderView folder = (FolderView) view;
			width = folder.getIconWidth();
			height = folder.getIconHeight();
			texture = TextureLoader.loadTexture("icon_white_bg.png",0);
			
			if(texture != null)
			texture.setRecycleOnChange(true);
		} else {
			width = view.getWidth();
			height = view.getHeight();
		}
		syncFromBounds();

		GlAppInfo app = (GlAppInfo) view.getTag();
		sceneWidth = app.getItemInfo().spanX;
		sceneHeight = app.getItemInfo().spanY;
	}


	/**
	 * If the view reports no bounds, the position is left untouched.
	 */
	private void syncFromBounds() {
		RectF aabb = boundView.getAABBPixRectF();
		if (aabb != null) {
			currentX = aabb.centerX();
			currentY = aabb.top;
		}
	}

	@Override
	public void applyValues(float... values) {
	}

    /**
     * 停止动画
     */
	@Override
	  public void onNotify(final int cmd) {
		// After base handling, cancels whichever move or fade animator was started last, leaving
		// position and alpha where they stopped.
		super.onNotify(cmd);
        if (animator != null) {
            animator.cancel();
        }
	}
}
