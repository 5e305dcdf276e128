/*
 * Plays a shrink-then-bounce effect on a bound sprite by drawing a 10×10 mesh overlay of the
 * sprite's texture through a shader fetched from ShaderManager. start() builds the overlay in
 * prepare() and launches a 250 ms scale tween toward 0.5. startShow() runs a second 250 ms
 * animator whose BounceUpdater and BounceListener write scale, alpha, offsets and the scale
 * endpoints back into this object's fields. Each onRelease() call reads those fields and draws the
 * overlay. releaseResources() ends the run and unregisters the animation, and releaseView() frees
 * the overlay and texture only once the run is no longer marked running.
 */
package com.norbelor.scene3d.effect2;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.c.a.animation.GLAnimation;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.gl.Texture;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.MeshSprite;
import com.ui.folder.anim.FolderView;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.shader2.TanxingDianjiNiuquShader;
import com.norbelor.scene3d.ui.Workspace;

@SuppressLint("NewApi")
public class BounceEffect extends GLAnimation
{
	/**
	 * Start and end of the bounce interpolation read by BounceUpdater; BounceListener moves them
	 * on its repeat callbacks.
	 */
	float prevScale;
	float targetScale;

	private TanxingDianjiNiuquShader shader;
	private MeshSprite overlayView;
	private Texture texture;
	/**
	 * Derived from scale by updateRotation and passed to the shader as the last vertex value.
	 */
	private float rotation;
	
	ValueAnimator animator;
	float alpha;
	/**
	 * Written by BounceUpdater and applied as a matrix translation in drawOverlay when either is
	 * nonzero.
	 */
	float offsetX, offsetY;
	float scale = 0.0f; // 缩放

	public BounceEffect(int duration, int repeatCount)
	{
		super(duration, repeatCount);
	}
	
	@Override
	public void onInit()
	{}
	
	@Override
	public void onBind(BitmapSprite v)
	{
		bind(v);
	}

	@Override
	public void applyValues(float... values)
	{}

	@Override
	public void onNotify(int event)
	{
		super.onNotify(event);
	}
	
	@Override
	public void setValues(float... values)
	{
		super.setValues(values);
		// At scale 1 updateRotation gets a factor of 1, so rotation resets to 0.
		scale = 1.0f;
		updateRotation();
	}
	

	@Override
	@SuppressLint("WrongCall")
	public void onRelease()
	{
		drawOverlay();
	}
	
	@Override
	public void releaseView()
	{
		// Refuses to free the overlay and texture mid-run; releaseResources must clear the running
		// flag first.
		if(isRunning()) return;
		super.releaseView();
		if(overlayView != null && !overlayView.isDestroied()){
			overlayView.onDestroy();
			overlayView = null;
		}
		if(texture != null){
			texture.release();
			texture = null;
		}
	}
	
	@Override
	public void stop()
	{
		if(isRunning()){
			super.stop();
			// Cancelling makes the animator's listener run its cancel callback, which for the
			// bounce animator calls releaseResources.
			if(animator != null && animator.isStarted()){
				animator.cancel();
			}
		}
	}
	
	final void releaseResources()
	{
		// Acts only while running and clears the flag first, so a cancel followed by an end
		// callback does the work once.
		if(isRunning()){
			setRunning(false);
			if(boundView != null && boundView.hasAnimationHostProvider()){
				boundView.getAnimationHostProvider().removeAnimation(getAnimationId());
			}
			if(boundView instanceof FboViewGroup){
				((FboViewGroup) boundView).releaseFbo();
			}
		}
	}

	@Override
	public void start()
	{
		if(boundView == null || isRunning()){
			return;
		}
		super.start();
		prepare();
	}
	
	final void startShow()
	{
		// Both ends start at the current scale, so the updater holds scale steady until the
		// listener moves the target.
		targetScale = prevScale = scale;
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(250);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addListener(new BounceListener(this));
		animator.addUpdateListener(new BounceUpdater(this));
		animator.start();
	}
	
	private void prepare()
	{
		scale = 1f;
		alpha = 1f;
		offsetX = 0f;
		offsetY = 0f;
		updateRotation();
		float left, top;
		RectF rect = null;
		// rect is null here, so the position always comes from the bound view, shifted by a
		// quarter of its height unit.
		if(rect == null){
			left = boundView.getLeft();
			top = boundView.getTop() - boundView.getHeightUnit() * 0.25f;
		}else{
			left = rect.left;
			top = rect.top - Math.abs(rect.height()) * 0.15f;
		}
		
		//Shader
		if(overlayView == null){
			BitmapSprite bo = boundView;
			// A new overlay is laid out in pixels, so the unit coordinates are converted first.
			left = Camera.toPixelX(left);
			top = Camera.toPixelY(top);
			overlayView = new MeshSprite(10, 10);
			overlayView.setCanTouch(false);
			animationView = overlayView;
			overlayView.layout(left, top, bo.getWidth(),
					bo.getHeight());
			if(boundView instanceof FboViewGroup){
				// bo is the same object as boundView, so both factors are 1 and texOx is 0, and
				// the mesh maps the whole FBO texture with a vertical flip.
				float factorW = bo.getWidthUnit() / boundView.getWidthUnit();
				float factorH = bo.getHeightUnit() / boundView.getHeightUnit();
				float texOx = (1.0f - factorW) / 2f;
				float texOy = 0f;
				float texSx = factorW;
				float texSy = factorH;
				boolean flipTex = (boundView instanceof FboViewGroup);
				overlayView.updateTexCoordsFlipV(texOx, texOy, texSx, texSy, flipTex);
				overlayView.setNeedUpdateCoordBufferVbo(true);
			}
			recordPosition();
		}else{
			overlayView.translateTo(left, top);
		}
		// The texture is retained here and released in releaseView; the FolderView branch is
		// reached only when the view is also an FboViewGroup.
		if (texture == null && !(boundView instanceof FboViewGroup)) {
			texture = boundView.getTexture();
			if(texture != null){
				texture.retain();
			}
		} else if(texture == null && boundView instanceof FolderView){
			texture = ((FolderView)boundView).getIcon().getTexture();
			if(texture != null){
				texture.retain();
			}
		}
		// Shrinks from the scale of 1 set above to 0.5 over 250 ms; the tween's updater and end
		// listener get this effect as their owner.
		animateScale(scale, 0.5f, 250);
	}
	
	@SuppressLint("NewApi")
	private void animateScale(float startScale, float endScale, int timeLength) {
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(timeLength);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new TweenValueUpdater(this, startScale, endScale));
		animator.addListener(new TweenEndListener(this));
		animator.start();
	}
	
	// 更新旋转角度
	final void updateRotation() {
		if(scale >= 1.2f)
			this.rotation = 0;
		else {
			// Scale 0.5 gives factor 0 and rotation -0.5453805, scale 1.0 gives factor 1 and
			// rotation 0, and scale 1.1 gives factor 1.2 and rotation about 0.109; from 1.2 up
			// rotation is 0.
			float scaleFactor = (scale - 0.5f) / 0.5f;
			this.rotation = -0.5453805f * (1 - scaleFactor);// !: 魔法数字
		}
	}
	
	private void drawOverlay()
	{
		if (boundView == null) {
			return;
		}
		int tid = 0;
		if (texture != null) {
			tid = texture.getTextureId();
		}
		// With no texture id there is nothing to sample, so drawing stops before any matrix is
		// pushed.
		if(tid == 0){
			return;
		}
		if(shader == null){
			shader = (TanxingDianjiNiuquShader) ShaderManager.getByName(TanxingDianjiNiuquShader.class.getName());
		}
		// In edit mode the overlay is drawn under a fresh identity matrix and the default camera,
		// popped at the end.
		if(Workspace.editMode){
			GlMatrixManager.pushMatrix();
			GlMatrixManager.loadIdentity();
			Camera.lookAtDefault();
		}
		float startOffsetX = offsetX;
		if(startOffsetX != 0f || offsetY != 0f){
			GlMatrixManager.pushMatrix();
			GlMatrixManager.translate(0, offsetX, offsetY);
		}

		boundView.drawBegin();
		ShaderManager.recycle();
		ShaderManager.setCurrent(shader);
		// Packs center x, y, z, the width and height units, scale and rotation into the seven
		// values handed to the shader.
		float[] values = new float[7];
		values[0] = overlayView.getCenterX();
		values[1] = overlayView.getCenterY();
		values[2] = overlayView.getZ();
		values[3] = overlayView.getWidthUnit();
		values[4] = overlayView.getHeightUnit();
		values[5] = scale;
		values[6] = rotation;
		shader.setVertexData(values);
		if(alpha != overlayView.getAlpha()){
			overlayView.setAlpha(alpha);
		}
		overlayView.drawTexture(tid);
		boundView.drawEnd();
		if(startOffsetX != 0f){
			GlMatrixManager.popMatrix();
		}
		if(Workspace.editMode){
			GlMatrixManager.popMatrix();
		}
		// Restores the pooled shader after the custom one was made current.
		ShaderManager.selectPooledShader();
	}
}
