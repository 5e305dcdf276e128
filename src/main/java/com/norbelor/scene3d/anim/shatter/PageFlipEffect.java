/*
 * Renders the current workspace page once into a pooled frame buffer, then redraws it on each
 * frame as a mesh that is tilted and pushed back in depth. start() sets a starting tilt and
 * launches a 400 ms slide, through SlideUpdateListener, that brings the angle toward a small
 * opposite tilt and raises alpha from 0.1 to 1. When the slide ends, RestartFlipListener runs
 * settleAngle(), which eases the angle to zero, and startFlipSequence(), which plays the swing and
 * shake animators together, and FlipEndListener calls finishFlip when that set ends. The listeners
 * write the package fields, and onRelease reads angle, alpha and swingAngle from them. onInit must
 * run before start(), and onBind before the first draw.
 */
package com.norbelor.scene3d.anim.shatter;

import android.annotation.SuppressLint;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;

import com.c.a.animation.GLAnimation;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.platform.FrameBuffer;
import com.platform.FrameBufferPool;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.zenveza.Vector3;
import com.scene3d.render.AbstractRenderer;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.MeshSprite;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.shader2.TanxingYWanquShader;
import com.norbelor.scene3d.ui.Workspace;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class PageFlipEffect extends GLAnimation {
    /**
     * Screen size captured in onBind; used as the clip size for the capture.
     */
    private int pageWidth;
    private int pageHeight;
    /**
     * Start delay of the slide animator in ms, set to 200 by start().
     */
    private int duration = 0;
    /**
     * Tilt in degrees passed to rotateToward; zero means no rotation is applied.
     */
    float angle = 0;
    float alpha;
    /**
     * Holds the slide animator first and the settle animator afterwards.
     */
    private ValueAnimator bounceAnimator;
    AnimatorSet flipAnimator;
    private MeshSprite pageView;
    /**
     * Pair of vectors passed to rotateToward; set in start() with z equal to the arc radius.
     */
    private Vector3 lightDirectionA;
    private Vector3 lightDirectionB;
    private TanxingYWanquShader shader;
    /**
     * True until the first draw after start() has captured the page into renderTarget.
     */
    private boolean needsInit = true;
    private int textureId;
    private FrameBuffer renderTarget;
    /**
     * Written by ShakeUpdateListener, fading from 0.07 to 0 during the shake.
     */
    float damping = 0.07f;
    /**
     * A quarter of the mesh height unit; the largest slideOffset the shake reaches.
     */
    float stepSize;
    float slideOffset;

    public PageFlipEffect(int id, int animType) {
        super(id, animType);
    }

    final Animator.AnimatorListener restartListener = new RestartFlipListener(this);

    /**
     * Runs the swing oscillation together with the animation that fades out the damping and slides the page.
     */
    final void startFlipSequence() {
        // The swing and shake animators run together as one set, so FlipEndListener fires after
        // the longer one, the 600 ms shake.
        damping = 0.07f;
        flipAnimator = new AnimatorSet();
        ArrayList animSet = new ArrayList();

        // Offset, lastOffset and swingAngle start equal, so the swing holds still until a repeat
        // in FlipCycleListener gives it a new target.
        offset = lastOffset = swingAngle;
        ValueAnimator swingAnimator = ValueAnimator.ofFloat(0f, 1f);
        swingAnimator.setStartDelay(2);
        swingAnimator.setDuration(1);
        // This second call replaces the 1 ms duration, so the swing lasts 250 ms.
        swingAnimator.setDuration(250L);
        swingAnimator.addUpdateListener(new SwingUpdateListener(this));
        swingAnimator.addListener(new FlipCycleListener(this));
        animSet.add(swingAnimator);

        // The shake fades damping from 0.07 to 0 and moves slideOffset from 0 to stepSize over 600
        // ms.
        ValueAnimator shakeAnimator = ValueAnimator.ofFloat(0f, 1f);
        shakeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        shakeAnimator.setDuration(600L);
        shakeAnimator.addUpdateListener(new ShakeUpdateListener(this));
        animSet.add(shakeAnimator);

        flipAnimator.addListener(new FlipEndListener(this));
        flipAnimator.playTogether(animSet);
        flipAnimator.start();
    }

    /**
     * Eases the rotation angle back to zero.
     */
    final void settleAngle() {
        // The current angle is captured so BounceUpdateListener can scale it down to zero over 150
        // ms.
        final float startAngle = angle;
        final float swing = swingAngle;
        bounceAnimator = ValueAnimator.ofFloat(0f, 1f);
        bounceAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        bounceAnimator.setDuration(150L);
        bounceAnimator.addUpdateListener(new BounceUpdateListener(this, startAngle));
        bounceAnimator.start();
    }

    /**
     * Runs after `duration` ms and accelerates over 400 ms; restartListener chains the settle and
     * swing phases when it ends.
     */
    private void startSwing(float from, float to) {
        bounceAnimator = ValueAnimator.ofFloat(0f, 1f);
        bounceAnimator.setDuration(400L);
        bounceAnimator.setStartDelay((long) duration);
        bounceAnimator.setInterpolator(new AccelerateInterpolator(1.5f));
        bounceAnimator.addUpdateListener(new SlideUpdateListener(this, from, to));
        bounceAnimator.addListener(restartListener);
        bounceAnimator.start();
    }

    @Override
    public void onInit() {
        lightDirectionA = new Vector3();
        lightDirectionB = new Vector3();
    }

    float lastOffset;

    @SuppressLint("WrongCall")
    @Override
    public void onRelease() {
        if (boundView == null) {
            return;
        }
        if (!isRunning()) {
            return;
        }
        // First frame only: the clip is set to the page size, the capture starts at the bound
        // view's pixel position, the current page and the scroll handler are drawn into it, and
        // the flipped texture coordinates cover just the clipped part of the buffer.
        if (needsInit) {
            needsInit = false;
            // Render the current page once into the frame buffer and use it as the mesh texture
            renderTarget.setClipSize(pageWidth, pageHeight);
            final float startX = Camera.toPixelX(boundView.getLeft());
            final float startY = Camera.toPixelY(boundView.getTop());
            renderTarget.beginAt(startX, startY);
            Workspace workspace = AppState.sceneRenderer.getSceneLayout().getContentView();
            workspace.getPageAt(workspace.getSafeIndex()).drawSelf();
            AppState.sceneRenderer.getSceneLayout().scrollHandler.drawSelf();
            renderTarget.endPass();
            // For example, a 1080-pixel clip in a 2048-pixel-wide buffer gives a u range of 0 to
            // about 0.527.
            pageView.updateTexCoordsFlipV(0, 0, (float) renderTarget.getClipWidth() / (float) renderTarget.getWidth(),
                    (float) renderTarget.getClipHeight() / (float) renderTarget.getHeight(), true);
            pageView.setNeedUpdateCoordBufferVbo(true);
            textureId = renderTarget.getTextureId();
        }
        // The scene view is drawn and updated before the page, and onResize is called after it.
        AbstractRenderer drawable = AppState.sceneRenderer.getSceneLayout().getContentView().getSceneView();
        if (drawable != null) {
            drawable.onDraw();
            drawable.onUpdate();
        }
        GlMatrixManager.pushMatrix();
        if (angle != 0) {
            GlMatrixManager.rotateToward(lightDirectionA, lightDirectionB, angle);
        }
        // The page bends into an arc of angle theta, so the page is moved back by the arc's
        // sagitta, H/theta * (1 - cos(theta/2)). With swingAngle 1/6 and H = 1000, theta is about
        // 1.047 and the push is about 955 * 0.134, or 128.
        final float theta = 2.0f * (float) Math.PI * swingAngle;
        if (theta != 0.0D) {
            final float inset = Camera.getViewHeight() / theta * (1.0F - (float) Math.cos(theta / 2.0f));
            GlMatrixManager.translate(0.0f, 0.0f, -inset);
        }
        // Draw exceptions are printed, not thrown, so popMatrix and the shader restore below
        // always run.
        try {
            if (shader == null) {
                shader = (TanxingYWanquShader) ShaderManager.getByName(TanxingYWanquShader.class.getName());
            }
            ShaderManager.recycle();
            ShaderManager.setCurrent(shader);
            boundView.drawBegin();
            shader.setVertexData(new float[]{});
            GlMatrixManager.enableDepthTest();
            try {
                pageView.setAlpha(alpha);
                pageView.drawTexture(textureId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GlMatrixManager.disableDepthTest();
            boundView.drawEnd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        GlMatrixManager.popMatrix();
        ShaderManager.selectPooledShader();
        if (drawable != null) {
            drawable.onResize();
        }
        AppState.sceneRenderer.getSceneLayout().getContentView().drawIndicator();
    }

    /**
     * Only a running effect is stopped. Both animators are cancelled, and the frame buffer
     * reference is dropped.
     */
    @Override
    public void stop() {
        if (!isRunning()) {
            return;
        }
        super.stop();
        if (bounceAnimator != null && bounceAnimator.isStarted()) {
            bounceAnimator.cancel();
        }
        if (flipAnimator != null) {
            flipAnimator.cancel();
            flipAnimator = null;
        }
        renderTarget = null;
    }

    /**
     * Guarded by the running flag; clears it and then asks the host, if there is one, to stop this
     * animation ID.
     */
    final void finishFlip() {
        if (!isRunning()) {
            return;
        }
        setRunning(false);
        if (boundView == null || !boundView.hasAnimationHostProvider()) {
            return;
        }
        boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
    }

    float offset;
    float swingAngle;

    @Override
    public void start() {
        if (boundView == null) {
            return;
        }
        // Earlier animators are cancelled so their listeners no longer change the fields reset
        // below.
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
            bounceAnimator = null;
        }
        if (flipAnimator != null) {
            flipAnimator.cancel();
            flipAnimator = null;
        }
        super.start();
        alpha = 0.1f;
        // Each start takes a fresh pooled buffer and marks the page for capture again.
        renderTarget = FrameBufferPool.nextBuffer();
        needsInit = true;
        swingAngle = 1f / 6f;
        damping = 0.0f;
        slideOffset = 0.0f;
        initialSwing = 0.0f;
        final float theta = 2.0f * (float) Math.PI * swingAngle;
        final float ratio = Camera.getViewHeight() / theta;
        // The view height cancels out: theta = pi/3, so angle = -60 * 0.9 = -54 degrees for any
        // screen.
        angle = -(float) Math.toDegrees(Camera.getViewHeight() / ratio) * 0.9f;
        lightDirectionA.set(-1.0f, 0.0f, ratio);
        lightDirectionB.set(1.0f, 0.0f, ratio);
        duration = 200;
        // The slide goes from -54 to 5.4 degrees, a slight overshoot past flat.
        startSwing(angle, -angle * 0.1f);
    }

    @Override
    public void applyValues(float... value) {
    }

    @Override
    public void onBind(BitmapSprite spriteView) {
        bind(spriteView);
        pageWidth = Camera.screenWidth;
        pageHeight = Camera.screenHeight;
        // A 100x80 mesh covering the whole screen; stepSize comes from its height unit.
        pageView = new MeshSprite(100, 80);
        pageView.setCanTouch(false);
        pageView.layout(0, 0, pageWidth, pageHeight);
        stepSize = pageView.getHeightUnit() / 4.0f;
        recordPosition();
    }

    private float initialSwing;

}
