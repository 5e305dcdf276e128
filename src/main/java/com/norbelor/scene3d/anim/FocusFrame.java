/*
 * Draws a shadow texture behind a bound sprite as a focus marker and slides it between grid cells.
 * onBind loads the texture and reads the item's cell span and cell into the marker size and drawn
 * corner. onEvent then shows, hides or moves the marker by starting a fade or a position animator,
 * whose listeners write alpha, curLeft and curTop back into this object. onRelease draws the
 * shadow at those fields when alpha is positive and the animation is running, then draws the bound
 * view. Both listeners update state only while isRunning() is true, so stop() freezes the marker
 * where it is.
 */
package com.norbelor.scene3d.anim;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.c.a.animation.GLAnimation;
import com.gl.NinePatchTexture;
import com.c.a.f.shape.BitmapSprite;
import com.c.gfx.sprite.SpriteRenderer;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.engine.core.loader.TextureLoader;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.ui.Workspace;
import com.norbelor.scene3d.ui.text.CellLayout;

@SuppressLint("NewApi")
public class FocusFrame extends GLAnimation {
	private NinePatchTexture shadowIcon;
	/**
	 * Size of the item's cell rect, read once in onBind; the shadow is always drawn at this size.
	 */
	private float iconWidth;
	private float iconHeight;
	private int srcX;
	private int srcY;
	/**
	 * Span of the bound item in cells, reused in onEvent so the target rect keeps the same size as
	 * the source.
	 */
	private int width;
	private int height;
	private boolean showing;
	public FocusFrame(int animationId, int repeatCount) {
		super(animationId, repeatCount);
	}

	@Override
	public void onInit() {	
	}
	/**
	 * Start delay for position animations; this class only ever sets it to 0, in setValues and
	 * finishAnimation.
	 */
	private int delay = 0;
	/**
	 * Corner of the last target; onEvent compares each new cell rect with it, not with the drawn
	 * corner, to skip repeated moves to the same cell.
	 */
	private float lastLeft;
	private float lastTop2;
	/**
	 * Drawn corner, written by PositionUpdater2 during a slide and read by onRelease.
	 */
	float curLeft;
	float curTop;
	// -10000 marks a frame that has not been placed yet, so it jumps instead of sliding
	private void followTarget() {
		if(curLeft==-10000){
			curLeft = lastLeft;
			curTop = lastTop2;
		}
		else
			animateTo(curLeft, lastLeft, curTop, lastTop2, 400);
	}
	/**
	 * Fades from the current alpha to 0 over the given time; storing the animator in fadeAnimator
	 * lets a later show cancel it, and storing it in animator lets stop() and onNotify cancel it.
	 */
	private void fadeOut(int duration) {
		animator = fadeAnimator = ValueAnimator.ofFloat(alpha, 0);
		animator.setDuration(duration);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(new AlphaUpdater2(this));
		animator.start();
	}
	/**
	 * Cancels the previous animator, then runs a 0..1 value that PositionUpdater2 maps onto both
	 * corners; e.g. value 0.5 from left 100 to 300 gives 200.
	 */
	private void animateTo(float startLeft, float endLeft, float startTop, float endTop, int duration) {
		if(animator!=null)
			animator.cancel();
		animator = ValueAnimator.ofFloat(0.0F, 1.0F);
		animator.setDuration(duration);
		animator.setStartDelay((long) delay);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(new PositionUpdater2(this, startLeft, endLeft, startTop, endTop));
		animator.addListener(new EmptyListener(this));
		animator.start();
	}
	@Override
	public void setValues(float... values) {
		// Hides the marker by zeroing alpha and clears the delay before any show event arrives.
		super.setValues(values);
		delay = 0;
		alpha = 0f;
		// items of container -101 start without a placed frame
		if(((GlAppInfo)boundView.getTag()).getItemInfo().container==-101L){
			curLeft = -10000f;
			curTop = -10000f;
		}
	}
	@Override
	public void onEvent(Object... values) {
		// Expects showing, cellX and cellY in that order, plus an optional fourth Boolean; null or
		// shorter arrays are ignored.
		if(values==null || values.length<3)
			return;
		showing = (Boolean)values[0];
		if(!showing){
			// A true fourth value hides the marker at once without a fade.
			if(values.length==4 && (Boolean)values[3]){
				alpha = 0f;
				return;
			}
			// A fade starts only when something is visible, so an already hidden marker starts no
			// animator.
			if(alpha>0)
				fadeOut(200);
			return;
		}
		// The running fade must be cancelled, or its updates would pull alpha back down after it
		// is set to 1 below.
		if(fadeAnimator!=null)
			fadeAnimator.cancel();
		alpha = 1.0f;
		int destX = (Integer)values[1];
		int destY = (Integer)values[2];
		// The target rect keeps the item's own span, so only the corner changes.
		RectF rect = CellLayout.DEFAULT.getCellRect(destX, destY, width, height);
		float dx = rect.left - lastLeft;
		float dy = rect.top - lastTop2;
		// Both the drawn corner and the last target take the rect corner, so the next move is
		// measured from here.
		if(curLeft == -10000){
			lastLeft = curLeft = rect.left;
			lastTop2 = curTop = rect.top;
			return;	
		}
		// A show at the same cell as the last target leaves any running slide untouched.
		if(dx!=0||dy!=0){
			lastLeft = rect.left;
			lastTop2 = rect.top;
			followTarget();
		}
	}
	@Override
	public void applyValues(float... values) {
	}
	private ValueAnimator animator;
	private ValueAnimator fadeAnimator;
	@Override
	public void onNotify(int what){
		super.onNotify(what);
		if(animator!=null){
			animator.cancel();
		}
	}
	/**
	 * Marker opacity, written by onEvent and AlphaUpdater2; onRelease uses it only to decide
	 * whether to draw the shadow.
	 */
	float alpha = 1.0f;
	@SuppressLint("WrongCall")
	@Override
	public void onRelease() {
		if(boundView==null)
			return;
		if (alpha > 0 && isRunning()) {
			try {
				// In edit mode the shadow is drawn under an identity matrix and the default camera
				// view, pushed and popped so the matrix stack is as before for the view drawn
				// below.
				if(Workspace.editMode) {
					GlMatrixManager.pushMatrix();
					GlMatrixManager.loadIdentity();
					Camera.lookAtDefault();
					ShaderManager.refreshCurrent();
				}
				SpriteRenderer.drawTexture(shadowIcon, curLeft, curTop,
						iconWidth, iconHeight, 1f);
				if(Workspace.editMode) {
					GlMatrixManager.popMatrix();
					ShaderManager.refreshCurrent();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The bound view is drawn after the shadow, running or not, so the shadow sits beneath it.
		if (boundView.isVisible()) {
			boundView.drawBegin();
			boundView.drawSelf();
			boundView.drawEnd();
		}
	}
	
	@Override
	public void stop() {
		// finishAnimation clears the running flag first, so any update arriving after this point
		// no longer writes the fields; the base stop runs last.
		if (isRunning()) {
			finishAnimation();
			if (animator!=null && animator.isStarted()){
				animator.cancel();
			}
			super.stop();
		}
	}
	/**
	 * Removes this animation from the bound view's host if it has one and resets showing and
	 * delay; it does nothing when not running.
	 */
	private void finishAnimation() {
		if (isRunning()) {
			setRunning(false);
			if (boundView != null && boundView.hasAnimationHostProvider()) {
				boundView.getAnimationHostProvider().removeAnimation(
						getAnimationId());
			}
			showing = false;
			delay = 0;
		}
	}
	
	@Override
	public void start() {
		if (boundView == null || isRunning()) 
			return;
		super.start();
		
	}

	@Override
	public void releaseView() {
		// Releases the shadow texture; onBind must run again before the shadow is drawn.
		super.releaseView();
		if(shadowIcon!=null){
			shadowIcon.release();
			shadowIcon = null;
		}
	}
	
	@Override
	public void onBind(BitmapSprite view) {
		bind(view);
		shadowIcon  = TextureLoader.loadIndexedTexture("icon_shadow_1", 0);
		if(shadowIcon!=null){
			shadowIcon.setRecycleOnChange(true);
		}
		
		readTagRect();
	}
	/**
	 * Requires the bound view's tag to be a GlAppInfo; places the marker on the item's own cell,
	 * so a freshly bound frame starts on its item.
	 */
	private void readTagRect() {
		GlAppInfo info = (GlAppInfo)boundView.getTag();
		width = info.getItemInfo().spanX;
		height = info.getItemInfo().spanY;
		srcX = info.getItemInfo().cellX;
		srcY = info.getItemInfo().cellY;
		RectF rect = CellLayout.DEFAULT.getCellRect(
				srcX, srcY, width, height);
		iconWidth = rect.width();
		iconHeight = rect.height();
		curLeft = rect.left;
		curTop = rect.top;
	}

}
