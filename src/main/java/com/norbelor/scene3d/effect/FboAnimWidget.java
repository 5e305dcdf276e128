/*
 * Plays a click effect on a bound view by drawing it through the TanxingClickShader with a
 * progress value that a 300 ms animator moves from 0 to 1. start calls refreshState, which starts
 * the animator; ProgressListener writes progress, and AnimStateListener calls releaseResources on
 * end or cancel. onRelease draws each frame: views outside the FBO path are drawn directly, while
 * FBO view groups are first rendered once into their frame buffer, and the captured texture is
 * then drawn on a MeshSprite snapshot kept across frames.
 */
package com.norbelor.scene3d.effect;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.c.a.animation.GLAnimation;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.gfx.sprite.SpriteRenderer;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.MeshSprite;
import com.ui.folder.anim.FolderView;
import com.welrovan.engine.view.widget.FolderIcon;
import com.norbelor.scene3d.shader2.TanxingClickShader;
import com.norbelor.scene3d.ui.FolderLayout;

@SuppressLint("NewApi")
public class FboAnimWidget extends GLAnimation {
	ValueAnimator animator;
	/**
	 * True when the bound view's parent is a FolderLayout; a change drops the snapshot, and when
	 * true drawFrame replaces the model matrix.
	 */
	private boolean inContainer;
	private TanxingClickShader program;
	private MeshSprite snapshot;
	/**
	 * Set by each start and cleared after the single FBO capture.
	 */
	private boolean needCapture;
	float progress = 0f;

	public FboAnimWidget(int threshold, int screenHeight) {
		super(threshold, screenHeight);
	}

	/**
	 * The animator runs from 0 to 1 over duration milliseconds and reports each value through
	 * ProgressListener.
	 */
	private void startAnimation(float start, float target, int duration) {
		animator = ValueAnimator.ofFloat(0.0f, 1.0f);
		animator.setDuration(duration);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(new ProgressListener(this));
		animator.addListener(new AnimStateListener(this));
		animator.start();
	}

	@Override
	public void onInit() {
	}

	private void refreshState() {
		needCapture = true;
		boolean preContainer = inContainer;
		if (boundView.getParent() instanceof FolderLayout) {
			inContainer = true;
		} else {
			inContainer = false;
		}
		// A snapshot built for the old parent is discarded so drawFrame rebuilds it.
		if (preContainer != inContainer) {
			if (snapshot != null) {
				snapshot.onDestroy();
				snapshot = null;
			}
		}
		startAnimation(0, -0.3f, 300);
	}

	@Override
	public void setValues(float... value) {
		super.setValues(value);
		progress = 0f;
	}

	@SuppressLint("WrongCall")
	@Override
	public void onRelease() {
		drawFrame();
	}

	private void drawFrame() {
		if (boundView != null) {
			if (program == null) {
				program = ((TanxingClickShader) ShaderManager
						.getByName(TanxingClickShader.class.getName()));
			}
			// This reduces to (GL widget view and not FolderView) or not FboViewGroup, so only
			// FboViewGroup views that are a FolderView or not a GL widget view reach the FBO path.
			if (boundView.isGLWidgetView()
					&& (!(boundView.isGLWidgetView()) || !(boundView instanceof FolderView))
					|| !(boundView instanceof FboViewGroup)) {
				// GL widget views and FolderIcon views skip the shader; others get it with
				// progress, center and size.
				if ((boundView.isGLWidgetView()) || (boundView instanceof FolderIcon)) {
					boundView.drawBegin();
					boundView.drawSelf();
					boundView.drawEnd();
				} else {
					ShaderManager.recycle();
					ShaderManager.setCurrent(program);
					boundView.drawBegin();
					program.setVertexData(new float[] { progress,
							this.boundView.getCenterX(), boundView.getCenterY(),
							boundView.getWidthUnit(), boundView.getHeightUnit() });
					boundView.drawSelf();
					boundView.drawEnd();
					ShaderManager.selectPooledShader();
				}
				return;
			}
			FboViewGroup b2f = ((FboViewGroup) boundView);
			RectF rect = b2f.getOuterRect();
			if (snapshot != null) {
				// A snapshot whose width disagrees with the outer rect, as compared here, is
				// discarded and rebuilt below.
				if (Math.round(rect.width() * 100000) != snapshot.getWidth()) {
					snapshot.onDestroy();
					snapshot = null;
				}
			}
			if (snapshot == null) {
				snapshot = new MeshSprite(20, 10);
				snapshot.setCanTouch(false);
				float f1;
				float f2;
				// An outer rect narrower than the view's width unit sizes the snapshot to the
				// view's own bounds, otherwise to the rect.
				if (rect.width() < boundView.getWidthUnit()) {
					f1 = Camera.toPixelX(boundView.getLeft());
					f2 = Camera.toPixelY(boundView.getTop());
					snapshot.layout(f1, f2, boundView.getWidth(),
							boundView.getHeight());
				} else {
					f1 = Camera.toPixelX(rect.left);
					f2 = Camera.toPixelY(rect.top);
					snapshot.layout(f1, f2, Camera
							.roundToPixels(rect.width()), Camera
							.roundToPixels(Math.abs(rect.height())));
				}
				if (boundView instanceof FboViewGroup) {
					snapshot.updateTexCoordsFlipV(0, 0, 1, 1, true);
					snapshot.setNeedUpdateCoordBufferVbo(true);
				}
				animationView = snapshot;
				recordPosition();
			}
			// Render the view into its FBO once before drawing the captured texture
			if (needCapture) {
				float offset = boundView.getSuperTranslateCanvasY();
				// A nonzero canvas offset is applied on an identity matrix for the capture and
				// undone afterwards.
				if (offset != 0) {
					GlMatrixManager.pushMatrix();
					GlMatrixManager.loadIdentity();
					GlMatrixManager.translate(0, offset, 0);
					ShaderManager.refreshCurrent();
				}
				b2f.setCaptureBufferView(true);
				needCapture = false;
				float vl = b2f.getFBOHeight();
				float outX, outY;
				if (rect.width() < boundView.getWidthUnit()) {
					outX = boundView.getLeft();
					outY = boundView.getTop();
					// An FBO with zero height is sized from the same bounds as the snapshot.
					if (vl == 0) {
						b2f.setFBOWidth((int) boundView.getWidth());
						b2f.setFBOHeight((int) boundView.getHeight());
						vl = b2f.getFBOHeight();
					}
				} else {
					outX = rect.left;
					outY = rect.top;
					if (vl == 0) {
						b2f.setFBOWidth(Camera.roundToPixels(rect.width()));
						b2f.setFBOHeight(Camera.roundToPixels(Math.abs(rect
								.height())));
						vl = b2f.getFBOHeight();
					}
				}

				int[] scissors = new int[1];
				// The scissor test is turned off for the capture and turned back on afterwards
				// only if it was on.
				GLES20.glGetIntegerv(GLES20.GL_SCISSOR_TEST, scissors, 0);
				if (scissors[0] == 1) {
					SpriteRenderer.disableScissor();
				}
				float glx = Camera.toPixelX(outX);
				float gly = Camera.toPixelY(outY + offset);
				// Offsets are the negated pixel x and the negated gap from the bounds' bottom to
				// the screen height; glx 100, gly 200, vl 50 and screen height 1000 give -100 and
				// -750.
				boundView.dispatchFboDraw(false, -Math.round(glx),
						-(Camera.screenHeight - Math.round(gly + vl)),
						Camera.screenWidth, Camera.screenHeight);

				if (offset != 0) {
					GlMatrixManager.popMatrix();
					ShaderManager.refreshCurrent();
				}
				if (scissors[0] == 1) {
					SpriteRenderer.reapplyScissor();
				}
			}

			ShaderManager.recycle();
			// Inside a FolderLayout, the view's current draw matrix replaces the model matrix for
			// this draw.
			if (inContainer) {
				GlMatrixManager.pushMatrix();
				GlMatrixManager.setModelMatrix(boundView.getCurDrawMMatrix());
			}
			ShaderManager.setCurrent(program);
			boundView.drawBegin();
			program.setVertexData(new float[] { progress, boundView.getCenterX(),
					boundView.getCenterY(), boundView.getWidthUnit(),
					boundView.getHeightUnit() });
			snapshot.drawTexture(b2f.getFBOTextureId());
			boundView.drawEnd();
			if (inContainer) {
				GlMatrixManager.popMatrix();
			}
			ShaderManager.selectPooledShader();
		}
	}

	@Override
	public void stop() {
		if (isRunning()) {
			super.stop();
			if (animator != null) {
				// Only a started animator is cancelled.
				if (animator.isStarted()) {
					animator.cancel();
				}
			}
		}

	}

	@Override
	public void applyValues(float... value) {

	}

	final void releaseResources() {
		// Only the first call while running detaches the animation; the snapshot and folder FBO
		// are released only for a FolderView, and any exception is printed rather than thrown.
		if (!this.isRunning()) {
			return;
		}
		this.setRunning(false);
		try {
			if (boundView != null && boundView.hasAnimationHostProvider()) {
				boundView.getAnimationHostProvider().removeAnimation(
						this.getAnimationId());
			}
			if (snapshot != null) {
				if (boundView instanceof FolderView) {
					((FolderView) boundView).releaseFbo();
					if (snapshot != null) {
						snapshot.onDestroy();
						snapshot = null;
					}
				}
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void start() {
		if (boundView != null) {
			if (isRunning()) {
				return;
			}
			super.start();
			refreshState();
		}
	}

	@Override
	public void onBind(BitmapSprite v) {
		super.bind(v);
	}

	@Override
	public void onNotify(int what) {
		super.onNotify(what);
	}

	@Override
	public void releaseView() {
		super.releaseView();
		if (snapshot != null) {
			// Only a snapshot not yet destroyed is destroyed and cleared.
			if (!snapshot.isDestroied()) {
				snapshot.onDestroy();
				snapshot = null;
			}
		}
	}
}
