/*
 * Plays an entrance zoom for a full-screen snapshot of the workspace. On the first drawn frame
 * after start, the current page, its page indicator and the scroll handler are rendered once into
 * a pooled frame buffer. Later frames draw that texture on a screen-sized mesh, scaled about its
 * centre and faded in. start resets the state and launches a keyframe animator whose
 * BounceProgressListener drives scale and alpha. When it ends, BounceEndListener sets captured,
 * the bound view is drawn plainly for 51 more frames, and the host provider is then asked to stop
 * the animation. onInit and onBind must both run before a running frame is drawn.
 */
package com.norbelor.scene3d.anim.shatter;

import android.annotation.SuppressLint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.c.a.animation.GLAnimation;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.scene3d.render.AbstractRenderer;
import com.platform.FrameBuffer;
import com.platform.FrameBufferPool;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.MeshSprite;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.shader2.TanxingHalfCircleShader;
import com.norbelor.scene3d.ui.Workspace;

/**
 * Bounce effect.
 */
@SuppressLint("NewApi")
public class BounceEffect extends GLAnimation {
    /**
     * Current keyframe animator. start cancels any previous one before building a new one, and
     * stop cancels and drops it.
     */
    private ValueAnimator animator;
    private int textureId;
    /**
     * Pooled frame buffer taken in onInit that receives the one-time workspace snapshot; its
     * texture id is copied into textureId.
     */
    private FrameBuffer renderTarget;
    private TanxingHalfCircleShader material;
    private int duration = 0;
    private int width;
    private MeshSprite surface;
    private int height;
    /**
     * Set by start so that the next running onRelease takes the snapshot; it is cleared before
     * capturing, so the capture happens once per start.
     */
    private boolean needsInit = true;
    float alpha;
    private float angle;
    private float centerX;
    private float centerY;
    private float depth;
    float swayAmount;
    float swayDirection;
    /**
     * Zoom factor applied about the surface centre; start sets 0.7 and BounceProgressListener
     * raises it to 1.0, at which point drawing skips the scale call.
     */
    float scale = 1.0F;
    /**
     * Frames drawn since captured became true; once it passes 50 the animation is stopped.
     */
    int frameCount;
    /**
     * True after the animator ends; switches onRelease from the scaled snapshot to plain drawing
     * of the bound view.
     */
    boolean captured;
    final Animator.AnimatorListener animatorListener = new BounceEndListener(this);

    public BounceEffect(int animationId, int animationType) {
        super(animationId, animationType);
    }

    /**
     * The listener receives the current scale as its starting point, so scale must already be set
     * (start sets 0.7).
     */
    private void startBounce() {
        float mStartScale = scale;
        // The keyframes swing above and below zero; only their size and sign are used, as
        // swayAmount and swayDirection.
        animator = ValueAnimator.ofFloat(1.0F, 0.5F, 0.0F, -0.3F, 0.0F, 0.15F, 0.0F);
        animator.setDuration(600L);
        // duration is used as the start delay, not the length: with 350 ms set by start, the 600
        // ms run ends about 950 ms after start.
        animator.setStartDelay(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new BounceProgressListener(this, mStartScale));
        animator.addListener(animatorListener);
        animator.start();
    }

    @Override
    public void onInit() {
        renderTarget = FrameBufferPool.nextBuffer();
    }

    @SuppressLint("WrongCall")
    @Override
    public void onRelease() {
        if (boundView == null) return;
        // Outside a run the bound view is drawn plainly, with no snapshot or scaling.
        if (!isRunning()) {
            boundView.drawBegin();
            boundView.drawSelf();
            boundView.drawEnd();
            return;
        }

        if (needsInit) {
            needsInit = false;
            // The clip matches the screen size saved in onBind, so the snapshot fills only that
            // part of a possibly larger pooled buffer.
            renderTarget.setClipSize(width, height);
            float pixelX = Camera.toPixelX(boundView.getLeft());
            float pixelY = Camera.toPixelY(boundView.getTop());
            // Begin capture into render-target
            renderTarget.beginAt(pixelX, pixelY);
            // Draw the current workspace page
            Workspace workspace = AppState.sceneRenderer.getSceneLayout().getContentView();
            workspace.getPageAt(workspace.getSafeIndex()).drawSelf();
            // Draw page indicators
            workspace.getPageIndicator().onDraw();
            AppState.sceneRenderer.getSceneLayout().scrollHandler.drawSelf();
            // End capture
            renderTarget.endPass();
            // Texture coordinates span only the clipped part of the buffer, e.g. a 1080-wide clip
            // in a 2048-wide buffer gives a right edge of about 0.527; the VBO is then flagged for
            // refresh.
            surface.updateTexCoordsFlipV(0.0F, 0.0F, (float) renderTarget.getClipWidth() / renderTarget.getWidth(), (float) renderTarget.getClipHeight() / renderTarget.getHeight(), true);
            surface.setNeedUpdateCoordBufferVbo(true);
            textureId = renderTarget.getTextureId();
        }

        // captured is read once, and both the drawing branch and the frame counter below use this
        // value.
        boolean safeState = captured;
        try {
            if (safeState) {
                boundView.drawBegin();
                boundView.drawSelf();
                boundView.drawEnd();
            } else {
                // While the snapshot is shown, the live workspace scene view is still drawn and
                // updated underneath it when it exists.
                AbstractRenderer workspaceVIew = AppState.sceneRenderer.getSceneLayout().getContentView().getSceneView();
                if (workspaceVIew != null) {
                    workspaceVIew.onDraw();
                    workspaceVIew.onUpdate();
                }

                GlMatrixManager.pushMatrix();
                GlMatrixManager.loadIdentity();
                // Scaling is about the surface centre and depth saved in onBind; at 1.0 the
                // identity matrix is left as it is.
                if (scale != 1.0F) {
                    GlMatrixManager.scaleAt(scale, scale, scale, centerX, centerY, depth);
                }

                // The shader is looked up by class name on first use and kept for later frames.
                if (material == null) {
                    material = (TanxingHalfCircleShader) ShaderManager.getByName(TanxingHalfCircleShader.class.getName());
                }

                ShaderManager.recycle();
                ShaderManager.setCurrent(material);
                material.setVertexData(new float[0]);
                boundView.drawBegin();
                // A failure while drawing the textured surface is printed, and drawEnd still runs.
                try {
                    surface.setAlpha(alpha);
                    surface.drawTexture(textureId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                boundView.drawEnd();
                if (workspaceVIew != null) {
                    workspaceVIew.onResize();
                }

                GlMatrixManager.popMatrix();
                ShaderManager.selectPooledShader();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Counting starts once the animator has ended; when frameCount reaches 51 the flags are
        // reset and the host provider is asked to stop this animation.
        if (safeState && ++frameCount > 50) {
            captured = false;
            frameCount = 0;
            if (boundView != null && boundView.hasAnimationHostProvider()) {
                boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
            }
        }
    }

    @Override
    public void stop() {
        // Stopping an idle effect does nothing.
        if (!isRunning()) return;
        super.stop();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Called from BounceEndListener; switches drawing to the plain view and restarts the frame
     * count.
     */
    final void markFinished() {
        captured = true;
        frameCount = 0;
    }

    @Override
    public void applyValues(float... values) {
    }

    /**
     * The values are ignored; the call only returns the effect to the snapshot path with a fresh
     * frame count.
     */
    @Override
    public void setValues(float... values) {
        frameCount = 0;
        captured = false;
    }

    @Override
    public void start() {
        if (boundView == null) return;
        // An animator from a previous run is cancelled before its listeners can overwrite the
        // fresh values set below.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.start();
        frameCount = 0;
        captured = false;
        alpha = 0.0F;
        swayDirection = 1.0F;
        // 0.7 is the starting zoom handed to BounceProgressListener, and alpha 0 makes the
        // snapshot start invisible.
        scale = 0.7F;
        needsInit = true;
        swayAmount = 1.0F;
        duration = 350;
        startBounce();
    }

    @Override
    public void onBind(BitmapSprite view) {
        super.bind(view);
        width = Camera.screenWidth;
        height = Camera.screenHeight;
        // Full-screen mesh that shows the snapshot; its centre and depth are saved below as the
        // zoom anchor.
        surface = new MeshSprite(1, Math.round(Camera.unitScale * 80.0F));
        surface.setCanTouch(false);
        surface.layout(0.0F, 0.0F, width, height);
        centerX = surface.getCenterX();
        centerY = surface.getCenterY();
        depth = surface.getZ();
        angle = -(-surface.getWidthUnit() / 3.1415927F);
        recordPosition();
    }
}
