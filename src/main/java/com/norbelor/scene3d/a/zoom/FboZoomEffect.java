/*
 * Draws a folder view's framebuffer texture through TanxingDianjiNiuquShader onto a mesh sprite
 * laid over the folder icon, while animators move scaleFactor and, through updateTilt, tiltAngle.
 * start() calls startCapture, which sets capturing and animates scaleFactor from 1 down to 0.6
 * over 250 ms. When that animator ends, RestartListener chains into startEnterAnimation, whose
 * listeners move scaleFactor between startScale and endScale and stop capture on end or cancel.
 * onRelease performs the draw, re-rendering the folder into its FBO while capturing is true.
 * stop() cancels the current animator; stopCapture clears the running flag, removes the animation
 * from the host and releases the folder's FBO.
 */
package com.norbelor.scene3d.a.zoom;

import android.annotation.SuppressLint;
import android.opengl.GLES20;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.c.a.animation.GLAnimation;
import com.lannonia.Camera;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.MeshSprite;
import com.ui.folder.anim.FolderView;
import com.c.gfx.sprite.SpriteRenderer;
import com.norbelor.scene3d.shader2.TanxingDianjiNiuquShader;

@SuppressLint("NewApi")
public class FboZoomEffect extends GLAnimation {
    /**
     * Current zoom factor passed to the shader. setValues and startCapture set it to 1, and the
     * update listeners change it from there.
     */
    float scaleFactor = 0;
    /**
     * Interpolation endpoints read by ScaleUpdateListener on every frame and moved by
     * ZoomCountListener on repeats.
     */
    float startScale;
    float endScale;
    private float tiltAngle;
    private TanxingDianjiNiuquShader shader;
    private MeshSprite captureView;
    /**
     * Holds the animator that is running now, so stop() can cancel it. RestartListener clears it
     * before chaining.
     */
    ValueAnimator animator;
    /**
     * While true, drawFbo re-renders the bound view into its FBO on each draw. onNotify(100)
     * clears it, and later draws reuse the last texture.
     */
    private boolean capturing;

    public FboZoomEffect(int tagId, int srcRid) {
        super(tagId, srcRid);
    }

    final void startEnterAnimation() {
        // Start and end are equal, so the factor stays where animateScale left it, 0.6 after
        // startCapture, until ZoomCountListener moves endScale.
        startScale = scaleFactor;
        endScale = scaleFactor;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(150L);
        animator.setStartDelay(2);
        animator.setDuration(1);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new ZoomCountListener(this));
        animator.addUpdateListener(new ScaleUpdateListener(this));
        animator.start();
    }

    /**
     * scaleFactor runs from srcScale to destScale over duration ms via ProgressUpdateListener. On
     * onAnimationEnd(), RestartListener chains into startEnterAnimation.
     */
    private void animateScale(float srcScale, float destScale, int duration) {
        // Replacing the field lets stop() cancel this animator. During the 50 ms start delay no
        // updates run and the factor keeps its current value.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setStartDelay(50L);
        animator.setInterpolator(new DecelerateInterpolator(1f));
        animator.addUpdateListener(new ProgressUpdateListener(this, srcScale, destScale));
        animator.addListener(new RestartListener(this));
        animator.start();
    }

    @Override
    public void onInit() {
    }

    private void startCapture() {
        capturing = true;
        scaleFactor = 1;
        updateTilt();
        animateScale(scaleFactor, 0.6f, 250);
    }

    @Override
    public void setValues(float... values) {
        super.setValues(values);
        scaleFactor = 1;
        updateTilt();
    }

    final void updateTilt() {
        // At a factor of 1.2 or more there is no tilt. Below that the tilt is linear in the
        // factor: 0.6 gives -0.467469, 1.0 gives about 0, and 1.1 gives about +0.117.
        if (scaleFactor >= 1.2f) {
            tiltAngle = 0;
        } else {
            tiltAngle = -0.467469f * (1f - (scaleFactor - 0.6f) / 0.39999998f);
        }
    }

    @SuppressLint("WrongCall")
    @Override
    public void onRelease() {
        drawFbo();
    }

    private void drawFbo() {
        if (boundView != null) {
            // The capture mesh is built once, on the first draw, at the icon's top-left converted
            // to pixels and sized to the icon. releaseView destroys it.
            if (captureView == null) {
                BitmapSprite iconView = ((FolderView) boundView)
                        .getIcon();
                float x = Camera.toPixelX(iconView.getLeft());
                float y = Camera.toPixelY(iconView.getTop());
                captureView = new MeshSprite(10, 10);
                captureView.setCanTouch(false);
                animationView = captureView;
                captureView.layout(x, y, iconView.getWidth(),
                        iconView.getHeight());
                if (boundView instanceof FboViewGroup) {
                    float widthScale = iconView.getWidthUnit() / boundView
                            .getWidthUnit();
                    float heightScale = iconView.getHeightUnit() / boundView
                            .getHeightUnit();
                    // The texture coordinates crop the FBO to the icon's share of the view,
                    // centred horizontally and flipped vertically. An icon half the view's width
                    // gives a u offset of 0.25 and a width of 0.5.
                    captureView.updateTexCoordsFlipV((1 - widthScale) * 0.5f,
                            0f, widthScale, heightScale, true);
                    captureView.setNeedUpdateCoordBufferVbo(true);
                }
                recordPosition();
            }
            // The cast has no check, so on this path the bound view must be an FboViewGroup, and a
            // FolderView for the casts further on.
            FboViewGroup view = (FboViewGroup) boundView;
            if (capturing) {
                view.setCaptureBufferView(true);
                float captureHeight = view.getFBOHeight();
                // A zero FBO height falls back to the view's own height.
                if (captureHeight == 0) {
                    captureHeight = view.getHeight();
                }
                int[] scissorEnabled = new int[1];
                // Scissor testing is switched off for the offscreen pass and reapplied afterwards,
                // so a clip set for on-screen drawing does not cut the FBO render.
                GLES20.glGetIntegerv(GLES20.GL_SCISSOR_TEST, scissorEnabled, 0);
                if (scissorEnabled[0] == 1) {
                    SpriteRenderer.disableScissor();
                }
                float x = Camera.toPixelX(boundView.getLeft());
                float y = Camera.toPixelY(boundView.getTop());
                // The offsets move the view's top-left to the FBO origin. x comes from the left
                // edge; y is counted from the bottom, as GL does, as screenHeight minus the view's
                // bottom in pixels.
                boundView.dispatchFboDraw(false, -Math.round(x),
                        -(Camera.screenHeight - Math.round(captureHeight + y)),
                        Camera.screenWidth, Camera.screenHeight);
                if (scissorEnabled[0] == 1) {
                    SpriteRenderer.reapplyScissor();
                }
            }
            int textureId = view.getFBOTextureId();
            // The shader is looked up by class name once and cached.
            if (shader == null) {
                shader = (TanxingDianjiNiuquShader) ShaderManager
                        .getByName(TanxingDianjiNiuquShader.class.getName());
            }

            // Beginning draw.
            boundView.drawBegin();
            ShaderManager.recycle();
            ShaderManager.setCurrent(shader);
            // Vertex data order: mesh centre x, y and z, width and height in units, then
            // scaleFactor and tiltAngle.
            shader.setVertexData(new float[] {
                captureView.getCenterX(), captureView.getCenterY(),
                captureView.getZ(), captureView.getWidthUnit(),
                captureView.getHeightUnit(), scaleFactor, tiltAngle
            });
            captureView.drawTexture(textureId);
            // Switching back to the pooled shader before the folder's text is drawn means the
            // label is not drawn with the zoom shader.
            ShaderManager.selectPooledShader();

            // Draw app name.
            ((FolderView) boundView).getText().drawSelf();
            // Draw finish.
            boundView.drawEnd();
        }
    }

    @Override
    public void stop() {
        // The isRunning guard makes a second stop do nothing. Cancelling the animator fires its
        // listener's cancel path, which calls stopCapture.
        if (isRunning()) {
            super.stop();
            if (animator != null && animator.isStarted()) {
                animator.cancel();
            }
        }
    }

    final void stopCapture() {
        // The isRunning check means only the first of several calls, for example from both a
        // cancel and an end listener, does the teardown.
        if (isRunning()) {
            setRunning(false);
            if (boundView != null && boundView.hasAnimationHostProvider()) {
                boundView.getAnimationHostProvider()
                        .removeAnimation(getAnimationId());
            }
            if (boundView instanceof FolderView) {
                ((FolderView) boundView).releaseFbo();
            }
        }
    }

    @Override
    public void start() {
        // Needs a bound view, and ignores a start while the effect is already running.
        if (boundView != null && !isRunning()) {
            super.start();
            startCapture();
        }
    }

    @Override
    public void onBind(BitmapSprite sprite) {
        bind(sprite);
    }

    @Override
    public void applyValues(float... values) {
    }

    @Override
    public void onNotify(int arg) {
        super.onNotify(arg);

        // Notify code 100 freezes the capture: later draws reuse the FBO texture without rendering
        // the view again.
        if (arg == 100) {
            capturing = false;
        }
    }

    @Override
    public void releaseView() {
        super.releaseView();
        // The isDestroied check avoids destroying the mesh twice. Setting the field to null makes
        // the next draw rebuild the mesh.
        if (captureView != null && !captureView.isDestroied()) {
            captureView.onDestroy();
            captureView = null;
        }
    }
}
