/*
 * Plays a spring-shader transition for one bound sprite. setValues sets the start and end angles.
 * start takes a pooled frame buffer and runs a 300 ms ValueAnimator whose ZoomLerpUpdater moves
 * angle across that range. When it ends, ZoomReverseListener either collapses angle back to 0 over
 * 250 ms or finishes the widget. The first running onRelease renders the view into the buffer once
 * and builds a GradientShaderSprite, and every frame then draws that texture with a progress
 * derived from angle. onBind, then setValues, must run before start.
 */
package com.norbelor.scene3d.animation;

import android.annotation.SuppressLint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.c.a.animation.GLAnimation;
import com.platform.FrameBuffer;
import com.platform.FrameBufferPool;
import com.engine.core.loader.TextureLoader;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.scene3d.render.AbstractRenderer;
import com.bravotix.ShaderManager;
import com.gl.NinePatchTexture;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.MeshSprite2;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.shader.GradientShaderSprite;
import com.norbelor.scene3d.fire.R;
import com.norbelor.scene3d.shader2.SpringEffect;
import com.norbelor.scene3d.ui.CellLayout;

/**
 * Renders the bound view into a frame buffer once and draws that texture
 * through a spring shader whose progress follows the animated angle.
 */
@SuppressLint("NewApi")
public class ZoomFlipWidget extends GLAnimation {
    private ValueAnimator animator;
    private FrameBuffer renderTarget;
    private GradientShaderSprite flipRenderer;
    private MeshSprite2 overlay;
    private boolean needsInit = true;
    private int width;
    private int height;
    private int viewportWidth;
    private int viewportHeight;
    private int delay = 0;
    private float startAngle;
    private float endAngle;

    public ZoomFlipWidget(int id, int type) {
        super(id, type);
    }

    /**
     * Keeps the animator reference but drops renderTarget, after which onRelease draws nothing
     * until the next start.
     */
    final void finish() {
        if (isRunning()) {
            setRunning(false);
            boundView.setAlpha(1);

            renderTarget = null;

            if (boundView != null && boundView.hasAnimationHostProvider()) {
                boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
            }
        }
    }

    /**
     * Animates angle from its current value to 0 in 250 ms, replacing the animator field.
     * ZoomFinishListener then finishes the widget on end or cancel.
     */
    final void collapse() {
        animator = ValueAnimator.ofFloat(angle, 0.0f);
        animator.setDuration(250L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ZoomAlphaUpdater(this));
        animator.addListener(new ZoomFinishListener(this));
        animator.start();
    }

    private void animateProgress(final float start, final float end, int duration) {
        // The animator runs from 0 to 1, and ZoomLerpUpdater maps that progress onto start..end.
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(duration);
        animator.setStartDelay((long) delay);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ZoomLerpUpdater(this, start, end));
        animator.addListener(new ZoomReverseListener(this));
        animator.start();
    }

    @Override
    public void applyValues(float... params) {

    }

    /**
     * Written by ZoomLerpUpdater and ZoomAlphaUpdater, and read by onRelease and
     * ZoomReverseListener. A value of 0 means fully collapsed.
     */
    float angle = 0;

    @Override
    public void onInit() {

    }

    private void startFlip() {
        // The duration is fixed at 300 ms, and delay is 0 after setValues.
        animateProgress(startAngle, endAngle, 300);
    }

    @Override
    public void setValues(float... params) {
        super.setValues(params);
        // params must hold at least two values, the start and end angles. angle begins at the
        // start angle.
        startAngle = params[0];
        angle = startAngle;
        endAngle = params[1];
        delay = 0;
    }

    @Override
    @SuppressLint("WrongCall")
    public void onRelease() {
        // Before start, or after finish or releaseView, there is no buffer and nothing is drawn,
        // not even the plain view.
        if (renderTarget == null || boundView == null) {
            return;
        }
        if (isRunning()) {
            try {
                if (needsInit) {
                    needsInit = false;
                    renderTarget.setClipSize(width, height);
                    float offsetX = Camera.toPixelX(boundView.getLeft());
                    float offsetY = Camera.toPixelY(boundView.getTop());
                    renderTarget.beginAt(offsetX, offsetY);
                    GlMatrixManager.pushMatrix();
                    GlMatrixManager.loadIdentity();
                    ShaderManager.refreshCurrent();
                    // After onBind the overlay always exists. Only without it is the page drawn
                    // through the scene view's onDrawPage, which casts boundView to CellLayout.
                    if (overlay != null) {
                        overlay.onDraw();
                    } else {
                        AbstractRenderer shaderRenderer = AppState.sceneRenderer.getSceneLayout().getContentView().getSceneView();
                        if (shaderRenderer != null) {
                            viewportWidth = ((CellLayout) this.boundView).getScreenIndex();
                            viewportHeight = AppState.sceneRenderer.getSceneLayout().getContentView().getPageCount();
                            shaderRenderer.onDrawPage(viewportWidth, viewportHeight, 0.8f, 1.0f);
                        }
                    }

                    boundView.drawSelf();

                    GlMatrixManager.popMatrix();
                    ShaderManager.refreshCurrent();
                    renderTarget.endPass();

                    // The renderer is created lazily on the first run, becomes animationView, and
                    // is kept across runs until releaseView.
                    if (flipRenderer == null) {
                        flipRenderer = new GradientShaderSprite(40, 2);
                        animationView = flipRenderer;
                        flipRenderer.layout(offsetX, offsetY, width, height);
                        animationView.setCanTouch(false);
                        flipRenderer.setIntensity(Camera.screenWidth);
                        flipRenderer.setShaderName(SpringEffect.class.getName());
                    }
                    // Texture coordinates cover only the clip fraction of the buffer, flipped
                    // vertically.
                    flipRenderer.updateTexCoordsFlipV(0.0f, 0.0f, (float) renderTarget.getClipWidth() / renderTarget.getWidth(), (float) renderTarget.getClipHeight() / renderTarget.getHeight(), true);
                    flipRenderer.setNeedUpdateCoordBufferVbo(true);
                }

                boundView.drawBegin();

                float range = endAngle - startAngle;

                // Example: start 0, end 2, angle 1 and screenWidth 1080 give a scaled angle of 540
                // and a progress of 540 / 2 = 270.
                float scaledAngle = angle * Camera.screenWidth * 0.5f;
                flipRenderer.setProgress(scaledAngle / range);
                flipRenderer.drawBegin();
                flipRenderer.drawTexture(renderTarget.getTextureId());

                flipRenderer.drawEnd();

                boundView.drawEnd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            boundView.drawBegin();
            boundView.drawSelf();
            boundView.drawEnd();
        }
    }

    @Override
    public void stop() {
        if (isRunning()) {
            super.stop();
            // isStarted keeps cancel from being called on an animator that has not begun or has
            // already ended.
            if (animator != null && animator.isStarted()) {
                animator.cancel();
            }
        }
    }

    @Override
    public void start() {
        if (boundView == null) return;
        // A start while already running is ignored, so a running transition is never restarted.
        if (!isRunning()) {
            super.start();
            // Each start takes the next pooled buffer, and needsInit forces the view to be
            // rendered into it again.
            renderTarget = FrameBufferPool.nextBuffer();
            needsInit = true;
            if (overlay != null && (overlay.getTexture() == null)) {
                NinePatchTexture texture = TextureLoader.loadIndexedTexture("white_rect.9.png", R.drawable.white_rect);
                if (texture != null) {
                    overlay.setTexture(texture);
                    texture.retain();
                }
            }
            startFlip();
        }
    }

    @Override
    public void onBind(BitmapSprite view) {
        bind(view);
        // Truncated sizes, used as the buffer clip size and the renderer layout.
        width = (int) boundView.getWidth();
        height = (int) boundView.getHeight();
        // The overlay is created once per binding and laid out at the view's pixel position. Its
        // texture is loaded in start.
        if (overlay == null) {
            overlay = new MeshSprite2();

            float left = view.getLeft();
            float offsetX = Camera.toPixelX(left);

            float top = view.getTop();
            float offsetY = Camera.toPixelY(top);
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
        if (flipRenderer != null) {
            // A renderer that is already destroyed is not destroyed a second time.
            if (!flipRenderer.isDestroied()) {
                flipRenderer.onDestroy();
            }
            flipRenderer = null;
        }

        if (overlay != null) {
            overlay.onDestroy();
            overlay = null;
        }
        // Dropping the buffer makes onRelease return without drawing.
        renderTarget = null;
    }
}
