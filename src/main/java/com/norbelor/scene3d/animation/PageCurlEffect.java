/*
 * Draws a bound sprite with a page-curl transition built from chained TimedAnimator phases. start
 * runs startCurl, whose slide phase (animateCurl) moves offset and alpha. When the slide ends, a
 * reverse run chains a fold phase that raises and lowers shading and then an unfold phase, while a
 * forward run finishes at once. Each draw, onRelease reads the animator and then either draws the
 * view shifted by offset or, while shading is non-zero on an FboViewGroup, captures the view into
 * its FBO and draws that texture through a MeshSprite with the curl shader. finishCurl hands the
 * stop back to the animation host.
 */
package com.norbelor.scene3d.animation;

import android.annotation.SuppressLint;
import android.opengl.GLES20;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.MeshSprite;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.norbelor.scene3d.shader2.TanxingXiaYaShader;

@SuppressLint("NewApi")
public class PageCurlEffect extends GLAnimation {

	/**
	 * Animator of the current phase. Each phase replaces it, and finishCurl and
	 * CurlRestartListener set it to null.
	 */
	TimedAnimator animator;
	/**
	 * Start delay of the slide phase, staggered by index in startCurl; setValues resets it to 0.
	 */
	private int startDelay = 0;
	private boolean curlLeft;
	/**
	 * Vertical translation used by onRelease. It is written by CurlFadeListener during the slide
	 * and by CurlProgressListener during the fold.
	 */
	float offset;
	/**
	 * Fourth shader value. The mesh path in onRelease is used only while this is non-zero.
	 */
	float shading = 0;
	boolean reverse;
	/**
	 * Lift of this view's fold. Every reverse start rewrites it, and CurlProgressListener reads it.
	 */
	float curlOffset = 0.5f;
	private MeshSprite pageMesh;
	/**
	 * Forces a fresh FBO capture on the next mesh draw; each reverse start sets it.
	 */
	private boolean needsCapture;

	public PageCurlEffect(int id, int type) {
		super(id, type);
	}

	/**
	 * Fold phase: 300 ms with default interpolation. CurlProgressListener shapes shading and
	 * offset, and CurlEndListener starts the unfold phase when the fold ends.
	 */
	final void animateCurlFold() {
		animator = TimedAnimator.ofRange(0, 1);
		animator.setDuration(300);
		animator.setUpdateListener(new CurlProgressListener(this));
		animator.addListener(new CurlEndListener(this));
		animator.start();
	}

	/**
	 * Unfold phase: only shading changes, through CurlShadowListener. Offset stays where the fold
	 * left it, which is zero at fraction 1, and CurlUnfoldEndListener finishes the curl.
	 */
	final void animateCurlUnfold() {
		animator = TimedAnimator.ofRange(0, 1); 
		animator.setDuration(300);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setUpdateListener(new CurlShadowListener(this));
		animator.addListener(new CurlUnfoldEndListener(this));
		animator.start();
	}

	@Override
	public void onInit() {
	}

	/**
	 * Slide phase: the animator always runs 0..1, and CurlFadeListener turns that value into
	 * offset from `from` to `to`. CurlRestartListener decides what comes next.
	 */
	private void animateCurl(final float from, float to, boolean fade, int duration) {
		animator = TimedAnimator.ofRange(0, 1);
		animator.setDuration(duration);
		animator.setStartDelay(startDelay);
		animator.setInterpolator(new AccelerateInterpolator(1));
		animator.setUpdateListener(new CurlFadeListener(this, fade, from, to));
		animator.addListener(new CurlRestartListener(this));
		animator.start();
	}

	private void startCurl() {
		if (boundView == null) {
			return;
		}
		// Position within a group of four; for example, getWhat() 6 gives index 2.
		final int index = boundView.getWhat() % 4;
		// Reverse slides in from offset 1.2 to 0 over 250 ms with a delay of (3 - index) * 25 ms,
		// so index 0 waits 75 ms and index 3 starts at once. Index 0 and 1 fold with a negative
		// lift of 0.4 height units, and the others fold with none.
		if (reverse) {
			needsCapture = true;
			offset = 1.2f;
			curlLeft = index < 2;
			if (curlLeft) {
				curlOffset = -boundView.getHeightUnit() * 0.4f;
			} else {
				curlOffset = 0;
			}
			startDelay = (3 - index) * 25;
			animateCurl(offset, 0, true, 250);
		} else {
			// Forward slides out from 0 to 1.2 over 200 ms, delayed 25 ms per index; index 3 waits
			// 75 ms.
			startDelay = 25 * index;
			offset = 0;
			animateCurl(offset, 1.2f, true, 200);
		}
	}

	/**
	 * values[0] == 1 selects reverse, so values must hold at least one element. Reverse hides the
	 * view until CurlFadeListener fades it in. Forward cancels any animator and calls finishCurl,
	 * which stops the host animation only if the effect is running.
	 */
	@Override
	public void setValues(float... values) {
		super.setValues(values);
		shading = 0;
		startDelay = 0;
		reverse = values[0] == 1;
		if (reverse) {
			if (boundView != null) {
				boundView.setAlpha(0);
			}
		} else {
			if (animator != null) {
				animator.cancel();
				animator = null;
			}
			finishCurl();
		}
	}

	/**
	 * Draws the bound view with the current curl state. The animator is read before offset and
	 * shading are used; its return value is discarded.
	 */
	@SuppressLint("WrongCall")
	@Override
	public void onRelease() {
		if (boundView == null) {
			return;
		}
		if (animator != null) {
			animator.getValue();
		}
		GlMatrixManager.pushMatrix();
		// The mesh path is taken only while shading is non-zero and the view is an FboViewGroup;
		// in every other case the view is drawn directly.
		boolean drawMesh = (shading != 0) && (boundView instanceof FboViewGroup);
		boundView.drawBegin();
		if (drawMesh) {
			FboViewGroup viewGroup = (FboViewGroup) boundView;
			// capture the view into its FBO once, then draw it through the curl mesh
			if (needsCapture || pageMesh == null) {
				viewGroup.setCaptureBufferView(true);
				needsCapture = false;
				float height = viewGroup.getFBOHeight();
				// Falls back to the view height when the FBO reports a height of 0.
				if (height == 0) {
					height = viewGroup.getHeight();
				}
				float vx = Camera.toPixelX(boundView.getLeft());
				float vy = Camera.toPixelY(boundView.getTop());
				boundView.dispatchFboDraw(false, -Math.round(vx), -(Camera.screenHeight - Math.round(height + vy)), Camera.screenWidth, Camera.screenHeight);
				// The mesh is created once, laid out at the view's pixel position with the FBO
				// size, and reused until stop or releaseView destroys it.
				if (pageMesh == null) {
					pageMesh = new MeshSprite(20, 2);
					pageMesh.setCanTouch(false);
					pageMesh.layout(vx, vy, viewGroup.getFBOWidth(), viewGroup.getFBOHeight());
					pageMesh.updateTexCoordsFlipV(0, 0, 1, 1, true);
					pageMesh.setNeedUpdateCoordBufferVbo(true);
					recordPosition();
				}
			}
			TanxingXiaYaShader curlShader = (TanxingXiaYaShader) ShaderManager.getByName(TanxingXiaYaShader.class.getName());
			ShaderManager.recycle();
			if (offset != 0) {
				GlMatrixManager.translate(0, offset, 0);
			}
			ShaderManager.setCurrent(curlShader);
			float curveX = pageMesh.getCenterY();
			float w = pageMesh.getHeightUnit();

			float[] values = { curveX, 1, w, shading, w / 6.2831855f };
			curlShader.setVertexData(values);
			
			// Culling and the depth test are enabled only around the mesh draw and switched off
			// right after, so the plain path is unaffected.
			GLES20.glEnable(GLES20.GL_CULL_FACE);
			GLES20.glCullFace(GLES20.GL_BACK);
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);

			pageMesh.drawTexture(viewGroup.getFBOTextureId());
			
			GLES20.glDisable(GLES20.GL_CULL_FACE);
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		} else {
			if (offset != 0) {
				GlMatrixManager.translate(0, offset, 0);
				ShaderManager.refreshCurrent();
			}
			boundView.drawSelf();
		}
		boundView.drawEnd();
		GlMatrixManager.popMatrix();
		// The mesh path replaced the current shader with the curl shader, so each path restores
		// shader state differently.
		if (drawMesh) {
			ShaderManager.selectPooledShader();
		} else {
			ShaderManager.refreshCurrent();
		}
	}

	/**
	 * Acts only while running. It cancels a live phase animator, and no curl listener reacts to
	 * cancellation, so no later phase starts. It also frees the mesh so the next curl captures the
	 * view again.
	 */
	@Override
	public void stop() {
		if (isRunning()) {
			super.stop();
			if (animator != null && animator.isRunning()) {
				animator.cancel();
			}
			if (pageMesh != null) {
				pageMesh.onDestroy();
				pageMesh = null;
			}
		}
	}

	/**
	 * Stops this animation id with the host only while running and with a provider present;
	 * animator is cleared in every case.
	 */
	final void finishCurl() {
		if (isRunning() && boundView != null && boundView.hasAnimationHostProvider()) {
			boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
		}
		animator = null;

	}

	/**
	 * Ignored without a bound view or while running. super.start runs before startCurl because
	 * CurlFadeListener skips updates while the effect is not running.
	 */
	@Override
	public void start() {
		if (boundView != null && !isRunning()) {
			super.start();
			startCurl();
		}
	}

	@Override
	public void onBind(BitmapSprite view) {
		bind(view);
	}

	@Override
	public void applyValues(float... values) {
	}

	@Override
	public void onNotify(int what) {
		super.onNotify(what);
	}

	/**
	 * The mesh is freed together with the view binding.
	 */
	@Override
	public void releaseView() {
		super.releaseView();
		if (pageMesh != null) {
			pageMesh.onDestroy();
			pageMesh = null;
		}
	}

}
