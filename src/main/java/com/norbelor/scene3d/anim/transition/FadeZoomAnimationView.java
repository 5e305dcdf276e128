/*
 * Animates a folder opening by rendering the bound sprite once into a pooled frame buffer, then
 * drawing that texture onto a MeshSprite through the open-folder shader on every frame. onEvent
 * supplies the container and the start and end sprites, and onBind builds the mesh and looks up
 * the shader. start() builds a 0-to-1 animator and posts its start to the UI thread.
 * ZoomUpdateListener writes scale, offsetX, offsetY and angle on each frame, and onRelease reads
 * them. ZoomEndListener restores the views, detaches this animation and rebinds it to the folder
 * view.
 */
package com.norbelor.scene3d.anim.transition;

import android.opengl.GLES20;
import android.view.animation.AccelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.zenveza.Vector3;
import com.platform.FrameBuffer;
import com.platform.FrameBufferPool;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.MeshSprite;
import com.norbelor.scene3d.shader2.TanxingOpenFolderShader;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.ui.FolderPageView;

/**
 * GLAnimationView that opens folder in fade zoom way.
 */
public class FadeZoomAnimationView extends TimedAnimation {

	// =============================================================
	// Public section
	// =============================================================

	public float fadeStart = 0.2f;
	/**
	 * Once progress passes fadeEnd, ZoomUpdateListener winds angle down from 145 to 0 over the
	 * rest of the run.
	 */
	public float fadeEnd = 0.3f;
	private float baseScale = 1;
	private float alpha = 1;
	
	/**
	 * Written by ZoomUpdateListener and sent as the third shader value; at progress 0.65 it is (1
	 * - 0.35 / 0.7) * 145 = 72.5.
	 */
	public float angle = 0;
	/**
	 * The scale the zoom starts from, which ZoomUpdateListener raises toward 1; updateCanvasOffset
	 * also divides the start sprite's centre by it.
	 */
	public float minScale = 0.15f;
	public float zoom = 1;

	/**
	 * Contsruct a GLAnimationView that opens folder in zoom way.
	 */
	public FadeZoomAnimationView(int id, int type) {
		super(id, type);
		this.zoom = 1;
		// Kept in milliseconds and read back by buildAnimation through getDuration().
		setDuration(350);
	}

	@Override
	public void setValues(float... values) {
		super.setValues(values);
	}

	@Override
	public void onInit() {

	}

	/**
	 * The process of rendering: 
	 * 1). capture current view with FrameBuffer (first pass only)
	 * 2). copy texture Id onto MeshSprite
	 * 3). draw MeshSprite using TanxingOpenFolderShader
	 */
	@Override
	public void onRelease() {
		// The capture runs once per bind; until it has run, ZoomUpdateListener leaves scale and
		// offsets alone because it checks needsCapture.
		if (needsCapture) {
			// Render current view into FrameBuffer, whose texture will be set
			// onto glView.
			frameBuffer.setClipSize(canvasWidth, canvasHeight);
			frameBuffer.beginAt(Camera.toPixelX(boundView.getLeft()),
					Camera.toPixelY(boundView.getTop()));

			final float translateCanvasY = boundView
					.getTranslateCanvasY();
			// The sprite is drawn on an identity matrix shifted by its canvas Y offset;
			// refreshCurrent lets the shader see the changed matrix, and the pop afterwards
			// restores the caller's matrix.
			if (translateCanvasY != 0) {
				GlMatrixManager.pushMatrix();
				GlMatrixManager.loadIdentity();
				GlMatrixManager.translate(0, translateCanvasY, 0);
				ShaderManager.refreshCurrent();
			}
			boundView.drawSelf();
			if (translateCanvasY != 0) {
				GlMatrixManager.popMatrix();
				ShaderManager.refreshCurrent();
			}

			frameBuffer.endPass();

			// Flip vertice coordinates, so texture from FrameBuffer could be
			// rendered correctly onto glView.
			glView.updateTexCoordsFlipV(0,0,
					(float) frameBuffer.getClipWidth()
							/ frameBuffer.getWidth(),
					(float) frameBuffer.getClipHeight()
							/ frameBuffer.getHeight(), true);
			glView.setNeedUpdateCoordBufferVbo(true);

			// Reads startView, so onEvent must have supplied it before the first draw.
			updateCanvasOffset();

			// Done: now, the frameBuffer should have been done with drawing,
			// its texture could be set on glView
			textureId = frameBuffer.getTextureId();

			needsCapture = false;
		}

		GlMatrixManager.pushMatrix();
		GlMatrixManager.loadIdentity();
		// Scale is applied before translate, so the offsets are in scaled units;
		// ZoomUpdateListener divides them by scale to match.
		GlMatrixManager.scale(this.scale, this.scale, 1);
		GlMatrixManager.translate(this.offsetX, this.offsetY, 0);
		ShaderManager.recycle();
		ShaderManager.setCurrent(this.glNode);
		// Eight values in fixed order: mesh centre X, Z, angle, half height, width, centre Y,
		// alpha, and the constant 145, the same value the listener holds the angle at until
		// fadeEnd.
		this.glNode.setVertexData(new float[] { this.glView.getCenterX(),
				this.glView.getZ(), this.angle,
				this.glView.getHeightUnit() / 2f,
				this.glView.getWidthUnit(), this.glView.getCenterY(), this.alpha,
				145 });
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		this.glView.drawTexture(this.textureId);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GlMatrixManager.popMatrix();
		ShaderManager.selectPooledShader();
	}

	protected void updateCanvasOffset() {
		this.glView.translateOffset(
				this.startView.getCenterX() / this.minScale,
				this.startView.getCenterY() / this.minScale, 0f);
	}

	@Override
	public void stop() {
		super.stop();

	}

	@Override
	public void onNotify(int action) {
		super.onNotify(action);

		// Any notification cancels the animator and removes this animation from the bound view's
		// host.
		detachFromHost();
	}

	@Override
	public void start() {
		super.start();

		// The animator is built only if super.start() left this animation running.
		if (isRunning()) {
			startAnimation();
		}
	}

	/**
	 * A wrapper to the content view is required at there for this class we
	 * capture a screen shot of the content view before the animation, which
	 * should be applied on the glView.
	 */
	@Override
	public void onBind(BitmapSprite view) {
		if (view == null) {
			throw new IllegalArgumentException(
					"When bind an instance of GLAnimationView, it can't be null.");
		}

		this.bind(view);

		// The capture size is fixed here, at bind time, and truncated to whole pixels. It is used
		// later by frameBuffer.setClipSize.
		canvasWidth = (int) this.boundView.getWidth();
		canvasHeight = (int) this.boundView.getHeight();
		this.glView = new MeshSprite(20, 4);
		// Makes the first draw after binding take a new capture.
		this.needsCapture = true;
		
		this.glView.setCanTouch(false);
		this.glView.layout(Camera.toPixelX(view.getLeft()),
				Camera.toPixelY(view.getTop()), view.getWidth(),
				view.getHeight());
		this.glView.translateOffset(0, 0, 0.001f);
		this.glNode = (TanxingOpenFolderShader) ShaderManager
				.getByName(TanxingOpenFolderShader.class.getName());
	}

	@Override
	public void applyValues(float... values) {

	}

	@Override
	public void onEvent(Object... objects) {
		super.onEvent(objects);
		// Arguments map by position to the container, the start sprite and the end sprite; a
		// shorter array leaves the later fields unchanged.
		if (objects != null) {
			if (objects.length > 0) {
				this.container = (CellLayout) objects[0];
			}
			if (objects.length > 1) {
				this.startView = (BitmapSprite) objects[1];
			}
			if (objects.length > 2) {
				this.endView = (BitmapSprite) objects[2];
			}
		}
	}

	public void detachFromHost() {
		if (this.animation != null && this.animation.isStarted()) {
			this.animation.cancel();
		}

		if (this.boundView.getAnimationHostProvider() != null) {
			this.boundView.getAnimationHostProvider().removeAnimation(
					this.getAnimationId());
		}
	}

	public void startAnimation() {

		// A started animator is cancelled before a new one replaces it, which runs its cancel and
		// end listeners.
		if (this.animation != null && this.animation.isStarted()) {
			this.animation.cancel();
		}
		this.animation = createAnimation(this.container, new Object[] {
				this.startView, this.endView });

		// createAnimation returns null when no folder is open, and ZoomStartTask then starts
		// nothing.
		GlMatrixManager.runOnUiThread(new ZoomStartTask(this));
	}
	
	public Animator createAnimation(CellLayout host,
			Object... objects) {
		return buildAnimation(host, (BitmapSprite) objects[0],
				(BitmapSprite) objects[1]);
	}

	// ==============================================================
	// Private methods
	// ==============================================================
	private Animator buildAnimation(CellLayout host, final BitmapSprite start, final BitmapSprite end) {
		// Both points lie on a vertical line through the end sprite's centre X, one at its top and
		// one at its bottom.
		startOffset.set(end.getCenterX(), end.getTop(), 0);
		endOffset
				.set(end.getCenterX(), end.getBottom(), 0);
		
		final FolderPageView hostView = host.getOpenFolder();
		ValueAnimator animator;
		if (hostView == null) {
			animator = null;
		} else {
			animator = ValueAnimator.ofFloat(0f, 1f);

			animator.addUpdateListener(new ZoomUpdateListener(this, end, host));

			animator.addListener(new ZoomEndListener(this, hostView, start, host, end));
			// With factor 1 this interpolator eases in as t squared, so halfway through in time
			// gives 0.25.
			animator.setInterpolator(new AccelerateInterpolator(1f));

			animator.setDuration(this.getDuration());
		}
		return animator;
	}

	protected CellLayout container;
	protected BitmapSprite startView, endView;

	protected Vector3 startOffset = new Vector3();
	protected Vector3 endOffset = new Vector3();
	@Override
	public Animator getConfig() {
		return animation;
	}

	@Override
	public void releaseView() {
		// Destroys the mesh and drops the animator and shader; the frame buffer field is kept.
		super.releaseView();
		if (this.glView != null) {
			this.glView.onDestroy();
			this.glView = null;
		}
		this.animation = null;
		this.glNode = null;
	}

	public Animator animation;

	public MeshSprite glView;
	private TanxingOpenFolderShader glNode;
	/**
	 * Taken from the pool when the object is constructed, not on bind.
	 */
	private FrameBuffer frameBuffer = FrameBufferPool.nextBuffer();

	public float offsetX;
	public float offsetY;
	/**
	 * Written by ZoomUpdateListener and read by onRelease to place the captured texture.
	 */
	public float scale;

	public boolean needsCapture = true;

	private int canvasWidth;
	private int canvasHeight;

	private int textureId;
}
