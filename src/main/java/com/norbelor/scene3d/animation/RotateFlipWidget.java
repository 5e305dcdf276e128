/*
 * Plays a rotate-and-flip transition for a CellLayout page. onBind builds a MeshSprite renderer
 * and a white MeshSprite2 overlay sized to the view. start loads the overlay texture and calls
 * startRotation, which takes a pooled frame buffer and runs a 600 ms TimedAnimator. Its
 * RotateProgressUpdater writes angle and overlayAlpha, and its RotateEndListener2 finishes the
 * widget. The first running onRelease renders the view into the buffer once; every frame after
 * that draws the buffer's texture through TanxingNiuquSlideShader. onBind must precede start,
 * because startRotation reads rotateRenderer.
 */
package com.norbelor.scene3d.animation;

import android.annotation.SuppressLint;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.animator.AnimatorListener;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.platform.FrameBuffer;
import com.platform.FrameBufferPool;
import com.engine.core.loader.TextureLoader;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.gl.NinePatchTexture;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.MeshSprite;
import com.c.a.f.shape.MeshSprite2;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.fire.R;
import com.norbelor.scene3d.shader2.TanxingNiuquSlideShader;
import com.norbelor.scene3d.ui.CellLayout;

/**
 * Rotates a frame-buffer copy of the bound view through a custom shader,
 * fading a white overlay in or out.
 */
@SuppressLint("NewApi")
public class RotateFlipWidget extends GLAnimation {
    /**
     * Package-private so RotateEndListener2 can clear it after the animation ends.
     */
    TimedAnimator animator;
    private FrameBuffer renderTarget;
    private MeshSprite rotateRenderer;
    private MeshSprite2 overlay;
    private TanxingNiuquSlideShader rotateShader;
    /**
     * Stays true until the first running onRelease has copied the view into renderTarget. Each
     * startRotation sets it again.
     */
    private boolean needsInit = true;
    boolean reversed;
    private int width;
    private int height;
    /**
     * viewportWidth first holds the current page index and then the animated screen's index.
     * viewportHeight holds the page count.
     */
    private int viewportWidth;
    private int viewportHeight;
    /**
     * Holds the texture id of renderTarget. It is captured in onRelease and passed to drawTexture
     * on every frame.
     */
    private int alphaValue;
    private int delay = 0;
    float angle = 0;
    /**
     * Angle at which the current run started, 180 or -180. It is sent to the shader alongside the
     * moving angle.
     */
    private float startAngle;

    public RotateFlipWidget(int id, int type) {
        super(id, type);
    }

    /**
     * If the widget is still running, this clears the flag, restores full alpha and stops this
     * animation id on the host provider. The animator is dropped in every case.
     */
    final void finish() {
        if (isRunning()) {
            setRunning(false);
            boundView.setAlpha(1);

            if (boundView != null && boundView.hasAnimationHostProvider()) {
                boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
            }
        }
        animator = null;
    }

    private void resetAngle() {
        angle = 0;
    }

    private void animateRotation(final float start, final float end, int duration, int delay, int startDelay) {

        // The current overlayAlpha becomes the peak that the forward fade decays from.
        float peakAlpha = overlayAlpha;

        // Progress always runs from 0 to 1. RotateProgressUpdater maps it onto the start..end
        // angle.
        animator = TimedAnimator.ofRange(0.0f, 1.0f);

        animator.setDuration(duration);

        animator.setStartDelay(startDelay);

        animator.setUpdateListener(new RotateProgressUpdater(this, start, end, peakAlpha));

        animator.addListener(new RotateEndListener2(this));
        animator.start();
    }

    final AnimatorListener animListener = new RotateFinishListener(this);

    @Override
    public void applyValues(float... params) {

    }

    @Override
    public void onInit() {

    }

    /**
     * Written by RotateProgressUpdater and read in onRelease. Only the forward direction draws the
     * overlay per frame with this alpha.
     */
    float overlayAlpha;
    private float centerX;
    private float centerZ;
    private float edgeY;
    private float maxAngle;
    private float heightUnit;
    /**
     * centerX through progressScale are shader inputs. They are fixed in startRotation and sent
     * every frame through setVertexData.
     */
    private float progressScale;

    private void startRotation() {
        // A bound view that is not a CellLayout gets no animator and no render target, so
        // onRelease simply draws it plainly.
        if (boundView instanceof CellLayout) {
            int screenId = ((CellLayout) this.boundView).getScreenIndex();

            viewportWidth = AppState.sceneRenderer.getSceneLayout().getContentView().getCurrentIndex();
            // Only screens next to the current one are animated
            if (Math.abs(screenId - viewportWidth) > 1) {
                // Example: with current page 2 and screen 4 the gap is 2, so the widget finishes
                // at once. Screens 1, 2 and 3 would animate.
                finish();
            } else {
                viewportWidth = screenId;
                viewportHeight = AppState.sceneRenderer.getSceneLayout().getContentView().getPageCount();
                delay = 0;
                // Each run takes the next pooled buffer, so needsInit forces the view to be
                // rendered into it again.
                renderTarget = FrameBufferPool.nextBuffer();
                needsInit = true;

                centerX = rotateRenderer.getCenterX();
                centerZ = rotateRenderer.getZ();

                float edge;
                // The shader edge is the renderer's bottom when going forward and its top when
                // reversed.
                if (!reversed) {
                    edge = rotateRenderer.getBottom();
                } else {
                    edge = rotateRenderer.getTop();
                }
                edgeY = edge;

                maxAngle = 360.0f;
                heightUnit = rotateRenderer.getHeightUnit();
                progressScale = 1.0f;

                // Reversed: 180 to 540 starting from an opaque overlay. Forward: -180 to -540.
                // Both take 600 ms with a start delay of 0. startAngle keeps the starting angle for
                // the shader.
                if (reversed) {
                    overlayAlpha = 1.0f;

                    if (overlay != null) {
                        overlay.setAlpha(overlayAlpha);
                    }

                    startAngle = angle = 180;
                    // Example: the angle runs from 180 to 540, so at progress 0.5 it is 360.
                    animateRotation(angle, 180 + 360, 600, 600, 0);
                } else {
                    startAngle = angle = -180;
                    animateRotation(angle, -180 - 360, 600, 600, 0);
                }
            }
        }
    }

    @Override
    public void setValues(float... params) {
        super.setValues(params);
        resetAngle();
        reversed = params[0] == 1;
    }

    @Override
    @SuppressLint("WrongCall")
    public void onRelease() {
        // The shader path needs the view, buffer and renderer to exist and the widget to be
        // running. Otherwise the view is drawn as is.
        if (boundView != null && renderTarget != null && rotateRenderer != null && isRunning()) {
            // Runs only on the first frame. It renders the view into renderTarget at the view's
            // pixel offset with an identity matrix. When reversed, the overlay is drawn first,
            // underneath the view.
            if (needsInit) {
                needsInit = false;
                renderTarget.setClipSize(width, height);
                float offsetX = Camera.toPixelX(boundView.getLeft());
                float offsetY = Camera.toPixelY(boundView.getTop());
                renderTarget.beginAt(offsetX, offsetY);
                GlMatrixManager.pushMatrix();
                GlMatrixManager.loadIdentity();
                ShaderManager.refreshCurrent();
                if (overlay != null && reversed) {
                    overlay.onDraw();
                }

                boundView.drawSelf();

                GlMatrixManager.popMatrix();
                ShaderManager.refreshCurrent();
                renderTarget.endPass();
                // Texture coordinates cover only the clip part of the buffer, flipped vertically.
                // Example: a 540x960 clip in a 1024x1024 buffer gives 0.527 and 0.9375.
                rotateRenderer.updateTexCoordsFlipV(0.0f, 0.0f, (float) renderTarget.getClipWidth() / renderTarget.getWidth(), (float) renderTarget.getClipHeight() / renderTarget.getHeight(), true);
                rotateRenderer.setNeedUpdateCoordBufferVbo(true);
                alphaValue = renderTarget.getTextureId();
            }
            // The shader is looked up again when releaseView has cleared it.
            if (rotateShader == null) {
                rotateShader = (TanxingNiuquSlideShader) ShaderManager.getByName(TanxingNiuquSlideShader.class.getName());
            }
            // If another shader is active, it is recycled here and restored by selectPooledShader
            // after drawing. If the custom shader was already current, both steps are skipped.
            boolean usingCustomShader = ShaderManager.getCurrent() == rotateShader;
            if (!usingCustomShader) {
                ShaderManager.recycle();
                ShaderManager.setCurrent(rotateShader);
            }

            boundView.drawBegin();

            // Forward only: the overlay is drawn each frame until its alpha decays to 0.
            if (overlay != null && (!reversed)) {
                if (overlayAlpha > 0) {
                    overlay.setAlpha(overlayAlpha);
                    overlay.onDraw();
                }
            }

            // A new array is built every frame, carrying the current angle next to the fixed
            // inputs.
            rotateShader.setVertexData(new float[]{centerX, centerZ, angle, heightUnit, edgeY, progressScale, maxAngle, startAngle});
            try {
                // A draw error is printed and swallowed, so drawEnd and the shader restore still
                // run.
                rotateRenderer.drawTexture(alphaValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            boundView.drawEnd();

            if (!usingCustomShader) {
                ShaderManager.selectPooledShader();
            }
            if (animator != null) {
                animator.getValue();
            }
        } else if (boundView != null) {
            boundView.drawBegin();
            boundView.drawSelf();
            boundView.drawEnd();
        }
    }

    @Override
    public void stop() {
        // The animator is cancelled only during a run. Dropping renderTarget sends onRelease to
        // plain drawing.
        if (isRunning()) {
            super.stop();
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            renderTarget = null;
        }
    }

    @Override
    public void start() {
        if (boundView == null) return;
        // Any animator left from a previous run is cancelled and dropped before a new one is
        // created.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.start();
        // The white nine-patch is loaded and retained only while the overlay has no texture, so
        // later starts reuse it.
        if (overlay != null && overlay.getTexture() == null) {
            NinePatchTexture texture = TextureLoader.loadIndexedTexture("white_rect.9.png", R.drawable.white_rect);
            if (texture != null) {
                overlay.setTexture(texture);
                texture.retain();
            }
        }
        startRotation();
    }

    @Override
    public void onBind(BitmapSprite view) {
        bind(view);
        // The sizes are truncated to int and become the clip size of the frame buffer in
        // onRelease.
        width = (int) boundView.getWidth();
        height = (int) boundView.getHeight();

        // Example: a Camera.unitScale of 1.5 gives 300 as the mesh's first argument.
        float unitScale = 200 * Camera.unitScale;
        rotateRenderer = new MeshSprite((int) unitScale, 1);

        rotateRenderer.setCanTouch(false);
        float left = view.getLeft();
        float offsetX = Camera.toPixelX(left);
        float top = view.getTop();
        float offsetY = Camera.toPixelY(top);
        rotateRenderer.layout(offsetX, offsetY, view.getWidth(), view.getHeight());
        rotateRenderer.translateOffset(0, 0, 0.001f);
        rotateShader = (TanxingNiuquSlideShader) ShaderManager.getByName(TanxingNiuquSlideShader.class.getName());
        // The overlay is created only when none exists and is then kept across rebinds.
        if (overlay == null) {
            overlay = new MeshSprite2();
            overlay.layout(offsetX, offsetY, view.getWidth(), view.getHeight());
            overlay.setCanTouch(false);
        }
    }

    @Override
    public void onNotify(int msg) {
        super.onNotify(msg);
    }

    @Override
    public void releaseView() {
        super.releaseView();
        // Destroys the renderer and overlay and clears the shader, so onBind must run again before
        // the next start.
        if (rotateRenderer != null) {
            rotateRenderer.onDestroy();
            rotateRenderer = null;
        }

        if (overlay != null) {
            overlay.onDestroy();
            overlay = null;
        }
        rotateShader = null;
    }
}
