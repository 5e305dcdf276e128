/*
 * Captures a bound sprite's texture and animates it shrinking and fading toward a point at the
 * horizontal screen center, then plays a loaded flash animation there. start() posts
 * DeleteStartTask to the UI thread, which captures the texture and starts a 500 ms tween.
 * DeleteMoveUpdater moves originX, originY, scale and alpha, and DeleteEndListener either reveals
 * the flash sprite or releases everything. Each onRelease() call advances a visible flash sprite,
 * releasing once it reaches its last frame, and draws the captured texture while running3 is true.
 */
package com.norbelor.scene3d.effect2;

import android.annotation.SuppressLint;

import com.nineoldandroids.animation.ValueAnimator;
import com.c.a.animation.GLAnimation;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.gl.Texture;
import com.gl.engine.view.GLBaseView;
import com.c.gfx.sprite.SpriteRenderer;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.ui.folder.anim.FolderView;
import com.welrovan.engine.view.widget.PositionedView;
import com.norvetra.cache.FlashCache;
import com.norvetra.cache.FlashSprite;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.shader2.FlashEffect;
import com.norbelor.scene3d.ui.Workspace;

@SuppressLint("NewApi")
public class DeleteEffect extends GLAnimation
{
	Texture texture;
	/**
	 * In pixels; drawFrame centers the texture on this point and scales around it.
	 */
	float originX, originY;//动画原点
	/**
	 * Flash animation loaded during capture and kept hidden until the move tween ends.
	 */
	FlashSprite animator;
	boolean running3;//是否正在运行
	float alpha = 1.0f;
	float scale = 1.0f; // 缩放
	/**
	 * Pixel y where the texture ends its move and the flash is placed, set from
	 * Camera.applyUnitScale(50) in captureView.
	 */
	float offsetY;
	public DeleteEffect(int duration, int repeatCount) {
		super(duration, repeatCount);
	}
	
	@Override
	public void onInit()
	{ 
	}
	
	@Override
	public void onBind(BitmapSprite v)
	{
		bind(v);
	}

	@Override
	public void applyValues(float... values)
	{
	}

	@Override
	public void onNotify(int event)
	{
		super.onNotify(event);
	}
	
	@Override
	public void setValues(float... values)
	{
		super.setValues(values);
	}
	

	@Override
	@SuppressLint("WrongCall")
	public void onRelease()
	{
		// The flash sprite advances only after DeleteEndListener has made it visible.
		if(animator != null && animator.isVisible() && !animator.isLastFrame()) {
			animator.applyTranslation();
			animator.update();
			// 播放到最后一帧后释放资源
			if(animator.isLastFrame()){
				if(texture != null){
					texture.release();
					texture = null;
				}
				release();
			}
		}
		drawFrame();
	}
	
	@Override
	public void releaseView()
	{
		super.releaseView();
	}
	
	@Override
	public void stop()
	{
		if(isRunning()) super.stop();
	}
	
	final void release()
	{
		// Each part is nulled after it is freed, so repeated calls do nothing more.
		if(isRunning()){
			setRunning(false);
			if(boundView != null && boundView.hasAnimationHostProvider()){
				boundView.getAnimationHostProvider().removeAnimation(getAnimationId());
			}
		}
		if(animator != null){
			animator.destroy();
			animator = null;
		}
		if(texture != null){
			texture.release();
			texture = null;
		}
	}

	@Override
	public void start()
	{
		if(boundView == null || isRunning()){
			return;
		}
		super.start();
		// Capture runs later on the UI thread, not inside this call.
		GlMatrixManager.runOnUiThread(new DeleteStartTask(this));
	}
	final void startCapture()
	{
		captureView((GLBaseView) boundView);
	}
	
	private void captureView(GLBaseView v)
	{		
		try{
			if(v == null || v.isDestroied()){
				release();
				return;
			}
			
			if(animator == null){
				// Loaded when no flash sprite is held; it starts hidden at the screen's horizontal
				// center, y 0.
				animator = FlashCache.loadChecked(GlMatrixManager.appContext, "raw/", "zm_delete.bin", false, true);
				animator.setName(FlashEffect.class.getName());
				animator.setVisible(false);
				animator.setTranslation(Camera.screenWidth / 2, 0);
			}
			
			float centerX, centerY;
			
			centerX = Camera.toPixelX(v.getCenterX());
			centerY = Camera.toPixelY(v.getCenterY());
			offsetY = Camera.applyUnitScale(50);
			Texture t = null;
			if(v instanceof BitmapSprite){
				BitmapSprite s = (BitmapSprite) v;
				if(s instanceof FboViewGroup){
					FboViewGroup fgs = ((FboViewGroup) s);
					int fid = fgs.getFBOTextureId();
					// A nonzero FBO texture id is wrapped in a new Texture of the FBO's size and
					// used without reading the view's own texture.
					if(fid != 0){
						t = new Texture("GLTexture_" + fgs.getClass().getName());
						t.setTextureId(fid);
						t.setWidth(fgs.getFBOWidth());
						t.setHeight(fgs.getFBOHeight());
						setTexture(t);
						t.release();
						fgs.disableFboTextureId();
						setOrigin(centerX, centerY);
						beginAnimation();
						return;
					}
				}
				if(t == null){
					// FolderView uses its icon's texture; other sprites use their own.
					if(s instanceof PositionedView){
						t = s.getTexture();
					}else if(s instanceof FolderView){
						t = ((FolderView) s).getIcon().getTexture();
					}else{
						t = s.getTexture();
					}
				}
				// With no texture found the tween is not started.
				if(t != null){
					setTexture(t);
					setOrigin(centerX, centerY);
					beginAnimation();
				}
			}
		}catch(Exception e){
			// Any failure during capture frees the flash sprite and texture and ends the run.
			e.printStackTrace();
			release();
		}
	}

	private void setTexture(Texture t)
	{
		texture = t;
		if(t != null){
			t.retain();
		}
	}
	
	private void setOrigin(float x, float y)
	{
		originX = x;
		originY = y;
	}
	
	private void drawFrame()
	{
		// running3 turns false when the move tween ends, so the icon stops drawing while the flash
		// plays.
		if(texture == null || !running3){
			return;
		}
		if(Workspace.editMode){
			GlMatrixManager.pushMatrix();
			GlMatrixManager.loadIdentity();
			Camera.lookAtDefault();
		}
		boolean pushScaleMtx = false;
		// 设置缩放矩阵
		if (scale != 1.0f) {
			float cx, cy;
			// In edit mode the scale goes onto the matrix already pushed above, so a second push
			// is made only outside edit mode.
			pushScaleMtx = !(Workspace.editMode);
			if (pushScaleMtx) {
				GlMatrixManager.pushMatrix();
			}
			cx = originX;
			cy = originY;
			cx = Camera.toGlX(cx);
			cy = Camera.toGlY(cy);
			// Scales around the origin converted to GL coordinates; at scale 1 this whole block is
			// skipped.
			GlMatrixManager.scaleAt(scale, scale, 1f, cx, cy, 0);
		}
		//draw
		ShaderManager.recycle();
		ShaderManager.useColorShader();
		float halfWidth = texture.getWidth() / 2;
		float halfHeight = texture.getHeight() / 2;
		// Centers the texture on the origin: a 120×80 texture at (300, 400) is drawn from (240,
		// 360).
		float posX = originX - halfWidth;
		float posY = originY - halfHeight;

		SpriteRenderer.drawSpriteSimple(texture, posX, posY, 0, alpha);
		
		if(Workspace.editMode){
			GlMatrixManager.popMatrix();
		}
		if (pushScaleMtx) {
			GlMatrixManager.popMatrix();
		}
		ShaderManager.selectPooledShader();
	}
	
	@SuppressLint("NewApi")
	private void beginAnimation()
	{
		scale = 1.0f;
		alpha = 1.0f;
		running3 = true;
		runTween();
	}
	
	@SuppressLint("NewApi")
	private void runTween()
	{
		// Start position is captured before the tween so the updater can interpolate from it.
		final float fromY = originY;
		final float fromX = originX;
		// This local animator is separate from the flash sprite field of the same name.
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		animator.setDuration(500);
		animator.addListener(new DeleteEndListener(this));
		animator.addUpdateListener(new DeleteMoveUpdater(this, fromY, fromX));
		animator.start();
	}
	
}
