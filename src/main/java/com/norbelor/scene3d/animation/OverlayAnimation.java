/*
 * Draws a bound view through an offscreen framebuffer as a textured mesh, shaded by a spring-press
 * shader while a timed animator drives the transition. setValues picks the direction from its
 * first value. start then runs playTransition, which sets startDelay before starting the animator.
 * Each onRelease call recaptures the view into the framebuffer when needRedraw is set or no mesh
 * exists yet, then draws the mesh with the current alpha and phase. stop, detach and releaseView
 * tear down the animator and the mesh.
 */
package com.norbelor.scene3d.animation;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.MeshSprite;
import com.norbelor.scene3d.shader2.TanxingXiaYaShader;

/**
 * 弹簧下压动画。
 */
@SuppressLint("NewApi") public class OverlayAnimation extends GLAnimation {
	/**
	 * Mesh that shows the framebuffer texture. It is built on the first capture, rebuilt when the
	 * framebuffer width stops matching its width, and destroyed by releaseView.
	 */
	private MeshSprite overlay;
	/**
	 * Set when a show transition starts so that the next onRelease recaptures the view; cleared as
	 * soon as that capture begins.
	 */
	private boolean needRedraw;
    private int startDelay = 0;
	
	TimedAnimator animator;

	float alpha;
	/**
	 * Sent to the shader on every draw, and used as the starting value of the hide transition.
	 */
	float phase = 0;
	/**
	 * True only when setValues receives exactly 1 as its first value; playTransition uses it to
	 * choose between show and hide.
	 */
	boolean shown;

	public OverlayAnimation(int id, int type) {
		super(id, type);
	}

	private void resetStartDelay(){
        startDelay = 0;
	}

	/**
	 * The animator always runs 0 to 1 and FadeAlphaUpdater maps it onto from..to. The start delay
	 * comes from the field startDelay, so playTransition must set it first.
	 */
	private void startAnimation(float from, float to, int duration) {
		animator = TimedAnimator.ofRange(0, 1);
		animator.setDuration(duration);
		animator.setStartDelay(startDelay);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setUpdateListener(new FadeAlphaUpdater(this, from, to));
		animator.addListener(new FadeAnimatorListener(this));
		animator.start();
	}

	@Override
	public void onInit() {
		
	}

	/**
	 * Show waits 100 ms and runs from 0 to 0.9 over 250 ms. Hide waits 60 ms and runs from
	 * whatever phase holds at that moment down to 0 over 200 ms. Without a bound view nothing
	 * starts.
	 */
	private void playTransition(){
		if(boundView == null) return;
		if(shown) {
			needRedraw = true;
			startDelay = 100;
			startAnimation(0, 0.9f, 250);
		}else{
			startDelay = 60;
			startAnimation(phase, 0, 200);
		}
	}
	
	@Override
	public void setValues(float... values){
		super.setValues(values);
		resetStartDelay();
		shown = (values[0] == 1);
	}
	
	@SuppressLint("WrongCall")
	@Override
	public void onRelease() {
		if (boundView == null || !isRunning()) return;
		if (animator != null) animator.getValue();

		try {
			FboViewGroup fboView = (FboViewGroup)boundView;
			// Capture path, taken on the first draw and after a show starts. The matrix stack is
			// pushed and reset to identity so the caller's transform does not shift the capture,
			// and it is popped before drawing.
			if(needRedraw || overlay == null) {
				GlMatrixManager.pushMatrix();
				GlMatrixManager.loadIdentity();

				ShaderManager.refreshCurrent();
				// 显示Fbo
				fboView.setCaptureBufferView(true);
				needRedraw = false;

				RectF outRect = fboView.getOuterRect();
				float height;
				float top, left;
				height = fboView.getFBOHeight();
				// If the outer rect is narrower than the view's width unit, the view's own
				// position and size are used; otherwise the outer rect's are. A framebuffer height
				// of 0 means the framebuffer has no size yet, so it is sized once and the height
				// is read back.
				if (outRect.width() < boundView.getWidthUnit()) {
					left = boundView.getLeft();
					top = boundView.getTop();
					if (height == 0) {
						fboView.setFBOWidth((int) boundView.getWidth());
						fboView.setFBOHeight((int) boundView.getHeight());
						height = fboView.getFBOHeight();
					}
				} else {
					top = outRect.top;
					left = outRect.left;
					if (height == 0) {
						fboView.setFBOWidth(Camera.roundToPixels(outRect.width()));
						fboView.setFBOHeight(Camera.roundToPixels(Math.abs(outRect.height())));
						height = fboView.getFBOHeight();
					}
				}

				// The negative offsets move the view's top-left onto the framebuffer origin, with
				// y measured from the screen bottom. Example: screen height 1920, top 100 and
				// height 200 give a y offset of -(1920 - 300) = -1620.
				left = Camera.toPixelX(left);
				top = Camera.toPixelY(top);
				boundView.dispatchFboDraw(false,
						-Math.round(left), -(Camera.screenHeight - Math.round(height + top)), // 为创建FBO或更新进行裁剪
						Camera.screenWidth, Camera.screenHeight);

				// 销毁旧的fbo
				if(overlay != null && fboView.getFBOWidth() != overlay.getWidth()) {
					// Destroying the mesh here lets the block below rebuild it at the new
					// framebuffer width.
					overlay.onDestroy();
					overlay = null;
				}

				if(overlay == null) {
					// The new mesh becomes the animation's view. It is laid out at the captured
					// position and size, with the texture V flipped, and its position is recorded.
					overlay = new MeshSprite(20, 2);
					overlay.setCanTouch(false);
					animationView = overlay;
					overlay.layout(left, top, fboView.getFBOWidth(), fboView.getFBOHeight());
					overlay.updateTexCoordsFlipV(0f, 0f, 1f, 1f, true);
					overlay.setNeedUpdateCoordBufferVbo(true);

					recordPosition();
				}

				GlMatrixManager.popMatrix();
			}
			// Per-frame draw: the spring shader is swapped in and the mesh is drawn with depth
			// testing enabled only for this draw. Example: a height of 12.566371 gives t = 2.
			boundView.drawBegin();

			TanxingXiaYaShader program = (TanxingXiaYaShader) ShaderManager.getByName(TanxingXiaYaShader.class.getName());
			ShaderManager.recycle();
			ShaderManager.setCurrent(program);
			// 最后一项为高度除以2π
			float cx = overlay.getCenterY(), cy = overlay.getHeightUnit(), t = cy / 6.2831855f;
			program.setVertexData(new float[]{cx, 1.0f, cy, phase, t});

			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			overlay.setAlpha(alpha);
			overlay.drawTexture(fboView.getFBOTextureId());
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);

			ShaderManager.selectPooledShader();
		}catch (Exception e){
			e.printStackTrace();
		}
		// drawEnd runs after the try whether or not an exception was caught and printed.
		boundView.drawEnd();
	}

	@Override
	public void stop() {
		// Alpha is reset to 1 even when the animation is not running; the animator is cancelled
		// only when a running animation stops.
		boundView.setAlpha(1.0f);
		if(isRunning()) {
			super.stop();
			if (animator != null) {
				animator.cancel();
				animator = null;
			}
		}
	}

	/**
	 * Marks the animation stopped and removes it from the host by id, without cancelling the
	 * animator; the reference is dropped in every case.
	 */
	final void detach(){
		if(isRunning()){
			setRunning(false);
			if (boundView != null && boundView.hasAnimationHostProvider()) {
				boundView.getAnimationHostProvider().removeAnimation(getAnimationId());
			}
		}
		animator = null;
	}

	@Override
	public void start() {
		// Ignored without a bound view or while running, so repeated calls do not start a second
		// animator.
		if (boundView == null || isRunning()) return;
		super.start();
		playTransition();
	}

	@Override
	public void onBind(BitmapSprite view) {
		bind(view);
	}

	@Override
	public void applyValues(float... values) {
		
	}
	
	@Override
	public void onNotify(int event){
		super.onNotify(event);
	}

	@Override
	public void releaseView(){
		super.releaseView();
		// Frees the mesh after the base release, so the next capture builds a new one.
		if(overlay != null){
			overlay.onDestroy();
			overlay = null;
		}
	}

}
