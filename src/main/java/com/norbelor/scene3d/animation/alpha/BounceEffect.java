/*
 * Plays a bounce on a bound sprite. After the delay from setValues, a timed set dips the sprite in
 * depth and drives offsetY from 0 to 560. Listener classes then chain a 200 ms lift of 50 and a
 * 300 ms settle back by 20 before finishing. Updater classes write offsetY, tiltAngle and wobble
 * on this object, and onRelease reads them each frame: it translates by tiltAngle and passes
 * offsetY and wobble to a warping shader that draws the view's texture on a mesh. A cancel, or
 * event 1, ends the effect through onBounceFinished.
 */
package com.norbelor.scene3d.animation.alpha;

import android.annotation.SuppressLint;
import android.opengl.GLES20;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.c.a.animation.GLAnimation;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.MeshSprite;
import com.ui.folder.anim.FolderView;
import com.c.gfx.sprite.SpriteRenderer;
import com.norbelor.scene3d.shader2.TanxingNiuquShader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class BounceEffect extends GLAnimation {

    /**
     * Start delay in ms for the first phase: setValues sets it to 150 or 750, and it is reset to 0
     * when the effect finishes.
     */
    private int duration = 0;
    /**
     * Single animator of the lift or settle phase. Listeners null it at each normal phase end, so
     * stop only finds a live one.
     */
    ValueAnimator animator;
    AnimatorSet animatorSet;
    /**
     * View top taken when a phase starts and passed to the shader every frame.
     */
    private float topOffset;
    private TanxingNiuquShader bounceShader;
    /**
     * Created on the first animated frame in onRelease and kept for the rest of the effect; it
     * also becomes animationView.
     */
    private MeshSprite snapshotView;
    private float alpha;
    /**
     * True only during the first phase; while it is set, onRelease re-renders an FBO view into its
     * buffer on every frame.
     */
    boolean capturing;
    /**
     * Depth offset used as the z translation in onRelease; at 0 the translate is skipped.
     */
    float tiltAngle = 0f;
    /**
     * Vertical displacement sent to the shader negated. When it or tiltAngle is nonzero, onRelease
     * takes the shader path.
     */
    float offsetY = 0f;
    float wobble = 0f;
    public BounceEffect(int a, int b) {
        super(a, b);
    }

    void animateTo(int duration, float offsetY) {
        // Starts from the current offsetY, so the settle continues from where the lift stopped,
        // for example from 510 up to a target of 540.
        animator = ValueAnimator.ofFloat(this.offsetY, offsetY);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new BounceOffsetUpdater(this));
        animator.addListener(new BounceListener(this));
        animator.start();
    }

    void bounceUp(int duration) {
        topOffset = snapshotView.getTop();
        // The lift target is 50 below the current offset value: from 560, endY is 510. The
        // animator runs from 0 to 1, and BounceLerpUpdater maps that onto this range.
        final float endY = this.offsetY-50f;
        final float startY = this.offsetY;

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new BounceLerpUpdater(this, startY, endY));
        // On a normal end this listener chains animateTo(300, startY - 20).
        animator.addListener(new BounceEndListener(this, startY));
        animator.start();
    }

    private void playBounceSequence(int duration){
        List animators = new ArrayList<>();
        animatorSet = new AnimatorSet();
        // The whole set waits for the delay from setValues, 150 or 750 ms.
        animatorSet.setStartDelay(this.duration);
        tiltAngle = 0;
        // Wobble starts at 20 and holds through this phase; BounceLerpUpdater later eases it to 0.
        wobble = 20f;
        topOffset = boundView.getTop();
        ValueAnimator tiltAnimator = ValueAnimator.ofFloat(0f, 1f);
        tiltAnimator.setDuration(400L);
        tiltAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // With startAngle 0, the tilt goes from 0 to -0.2 and back to 0 over 400 ms.
        tiltAnimator.addUpdateListener(new BounceTiltUpdater(this, 0.0f));
        animators.add(tiltAnimator);

        // Reset before the height animator is built, because ofFloat reads offsetY as its start
        // value.
        offsetY = 0f;
        ValueAnimator heightChange = ValueAnimator.ofFloat(this.offsetY, 560f);
        heightChange.setDuration(duration);
        // Height starts 100 ms after the tilt. With duration 600, both finish 700 ms after the
        // set's delay.
        heightChange.setStartDelay(100L);
        heightChange.setInterpolator(new AccelerateDecelerateInterpolator());
        heightChange.addUpdateListener(new BounceHeightUpdater(this));
        animators.add(heightChange);
        animatorSet.playTogether(animators);
        // On a normal end the listener clears capturing and chains bounceUp(200).
        animatorSet.addListener(new BounceFinishListener(this));
        animatorSet.start();
    }

    @Override
    public void onInit() {
    }

    private void beginCapture(){
        capturing = true;
        // The capture flag is raised before the set starts, so the first frame already renders
        // into the FBO.
        playBounceSequence(600);
    }

    @Override
    public void setValues(float... valueBuffer) {
        super.setValues(valueBuffer);
        // Cleared so a rerun starts at rest. The delay is 150 ms, or 750 when the first value is
        // positive.
        offsetY = 0f;
        duration = 150;
        if (valueBuffer != null && valueBuffer[0] > 0){
            duration += 600;
        }
    }

    @Override
    public void onEvent(Object... args) {

    }

    @SuppressLint("WrongCall")
    @Override
    public void onRelease() {
        if (boundView != null){
            // Only the animated path needs the matrix push and the shader; at rest or when
            // stopped, the view draws plainly in the else branch.
            if (isRunning() && (offsetY != 0 || tiltAngle != 0)){
                GlMatrixManager.pushMatrix();
                if (tiltAngle != 0){
                    // tiltAngle moves the view along z, and the shader is refreshed so it sees the
                    // new matrix.
                    GlMatrixManager.translate(0, 0, tiltAngle);
                    ShaderManager.refreshCurrent();
                }
                try {
                    // The snapshot mesh is built once and placed at the view's pixel position, or
                    // at its icon's position for a FolderView.
                    if (null == snapshotView) {
                        BitmapSprite iconView = boundView;
                        if (boundView instanceof FolderView) {
                            iconView = ((FolderView) boundView).getIcon();
                        }
                        float r = Camera.toPixelX(iconView.getLeft());
                        float l = Camera.toPixelY(iconView.getTop());
                        snapshotView = new MeshSprite(10, 10);
                        snapshotView.setCanTouch(false);
                        animationView = snapshotView;
                        snapshotView.layout(r, l, iconView.getWidth(), iconView.getHeight());
                        if (boundView instanceof FboViewGroup) {
                            // An FBO view's texture covers the whole group, so the coordinates are
                            // cropped to the icon's share of it, centred horizontally and starting
                            // from the top. An icon half the group's width gives wPer 0.5 and left
                            // 0.25.
                            float wPer = iconView.getWidthUnit()
                                    / boundView.getWidthUnit();
                            float hPer = iconView.getHeightUnit()
                                    / boundView.getHeightUnit();
                            float left = (1f - wPer) / 2f;
                            float top = 0f;
                            snapshotView.updateTexCoordsFlipV(left, top,
                                    wPer, hPer, boundView instanceof FboViewGroup);
                            snapshotView.setNeedUpdateCoordBufferVbo(true);
                        }
                        recordPosition();
                    }
                    int bufferId = 0;
                    if (boundView instanceof FboViewGroup) {
                        FboViewGroup fbo = (FboViewGroup) boundView;
                        if (capturing) {
                            // Render the view into its FBO with scissoring off so the whole view is captured.
                            fbo.setCaptureBufferView(true);
                            float height = fbo.getFBOHeight();
                            if (0 == height) {
                                height = fbo.getHeight();
                            }
                            int[] buff = new int[1];
                            GLES20.glGetIntegerv(
                                    GLES20.GL_SCISSOR_TEST, buff, 0);
                            // GL reports the enabled state as 1. Scissoring is turned off for the
                            // off-screen render and restored afterwards.
                            boolean scissor = buff[0] == 1;
                            if (scissor) {
                                SpriteRenderer.disableScissor();
                            }
                            // Shifts the draw by the view's pixel left and by its gap to the
                            // screen bottom, since GL counts y upward. With screenHeight 1920, top
                            // 300 and height 200, the y shift is -1420.
                            float left = Camera.toPixelX(boundView.getLeft());
                            float top = Camera.toPixelY(boundView.getTop());
                            boundView.dispatchFboDraw(false,
                                    -Math.round(left),
                                    -(Camera.screenHeight
                                            - Math.round(height + top)),
                                    Camera.screenWidth,
                                    Camera.screenHeight);
                            if (scissor) {
                                SpriteRenderer.reapplyScissor();
                            }
                        }
                        // Outside capture, the last texture rendered into the FBO is reused.
                        bufferId = fbo.getFBOTextureId();
                    } else if (boundView.getTexture() != null) {
                        bufferId = boundView.getTexture().getTextureId();
                    }
                    boundView.drawBegin();
                    // With no texture id the shader has nothing to sample, so the view draws
                    // unwarped.
                    if (0 == bufferId) {
                        boundView.drawSelf();
                    } else {
                        if (null == bounceShader) {
                            bounceShader = (TanxingNiuquShader) ShaderManager.getByName(
                                    TanxingNiuquShader.class.getName());
                        }
                        ShaderManager.recycle();
                        ShaderManager.setCurrent(bounceShader);
                        boundView.drawBegin();
                        final float cX = snapshotView.getCenterX();
                        final float pZ = snapshotView.getZ();
                        final float height = snapshotView.getHeightUnit();
                        // Per-frame shader input: centre x, z, offsetY negated, mesh height,
                        // captured top, two 1s, wobble plus 360 (20 becomes 380), and alpha.
                        bounceShader.setVertexData(new float[]{cX, pZ, -offsetY, height, topOffset, 1f, 1f, wobble + 360f, alpha});
                        snapshotView.drawTexture(bufferId);
                        // Restores the pooled shader so the folder label and later sprites draw
                        // without the warp.
                        ShaderManager.selectPooledShader();
                        if (boundView instanceof FolderView) {
                            ((FolderView) boundView).getText().drawSelf();
                        }
                    }
                    boundView.drawEnd();
                } catch (Exception e){
                    e.printStackTrace();
                }

                GlMatrixManager.popMatrix();
                // Refreshed again after the pop so the shader drops the tilt translation.
                if (tiltAngle != 0){
                    ShaderManager.refreshCurrent();
                }
            } else {
                boundView.drawBegin();
                boundView.drawSelf();
                boundView.drawEnd();
            }
        }
    }

    @Override
    public void stop(){
        // Only a running effect cancels. Whichever of the two animators is still started gets
        // cancelled, and its listener's onAnimationCancel calls onBounceFinished.
        if (isRunning()){
            super.stop();
            if (null != animator){
                boolean b = animator.isStarted();
                if (b) {
                    animator.cancel();
                }
            }
            if (null != animatorSet){
                boolean b = animatorSet.isStarted();
                if (b) {
                    animatorSet.cancel();
                }
            }
        }
    }

    final void onBounceFinished() {
        // Guarded by isRunning, so the teardown runs only once even when a cancel and event 1 both
        // arrive.
        if (isRunning()){
            setRunning(false);
            if (null != boundView && boundView.hasAnimationHostProvider()) {
                boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
            }
            wobble = 0f;
            // With duration back at 0, a later start without a new setValues runs the first phase
            // with no delay.
            duration = 0;
        }
    }

    @Override
    public void start() {
        if (null == boundView) {
            return;
        }
        // A second start while running is ignored, so animators never stack.
        if (isRunning()){
            return;
        }
        super.start();
        resetPose(true);
        beginCapture();
    }

    @Override
    public void onBind(BitmapSprite view) {
        bind(view);
    }

    void resetPose(boolean initialize) {
    }

    @Override
    public void applyValues(float... valueBuffer) {

    }

    @Override
    public void onNotify(int eventId) {
        super.onNotify(eventId);
        // Event 1 ends the effect at once, whatever phase is playing.
        if (eventId == 1) {
            onBounceFinished();
        }
    }
}
