/*
 * Spins a folder by drawing a captured FBO texture in its place. onEvent creates a 500 ms scale
 * tween and hides the folder, and setValues and start fix how long the tween waits. start also
 * requests a single capture. Each running onRelease then renders the folder into its buffer if a
 * capture is pending, and draws the texture with the scale, alpha, offsets and rotation angle that
 * FboSpinTween keeps updating. FboSpinListener calls finishAndRelease when the current tween ends
 * or is cancelled.
 */
package com.norbelor.scene3d.animation.move;

import android.graphics.RectF;
import android.opengl.GLES20;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.c.a.animation.GLAnimation;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.gl.engine.view.GLBaseView;
import com.c.gfx.sprite.SpriteRenderer;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.MeshSprite;
import com.ui.folder.anim.FolderView;
import com.norbelor.scene3d.shader2.TanxingReleaseFolderShader;

public class FboSpinEffect extends GLAnimation {

    /**
     * Identity of the live tween; FboSpinListener ignores callbacks from any other tween and nulls
     * this one when it finishes.
     */
    Animator tween;

    private int startDelay;
    private int duration;

    /**
     * The tween writes scale, offsets and alpha, and onRelease reads them. threshold marks where
     * the tween stops sliding and rotating.
     */
    float scale = 0;
    float threshold = 0.6f;

    float offsetX, offsetY;

    float alpha;

    private MeshSprite fboView;
    private TanxingReleaseFolderShader renderer;

    private float rotationAngle;

    /**
     * Armed by start and consumed by the next running onRelease, limiting the FBO capture to one
     * per run.
     */
    private boolean capturePending;

    public FboSpinEffect(int animId, int type) {
        super(animId, type);
    }

    private Animator createSpinTween(GLBaseView view, float x, float y) {
        float offsetTLY = this.boundView.getHeightUnit();
        this.offsetX = 0;
        this.offsetY = offsetTLY;
        // Keyframes are spaced evenly across the fraction: 1, 1, 1, then down to 0.5, up to 1.2
        // and back to 1.
        ValueAnimator tween = ValueAnimator.ofFloat(1, 1f, 1f, 0.75f, 0.5f, 0.85f, 1.2f, 1);
        tween.setDuration(500L);
        tween.addUpdateListener(new FboSpinTween(this, offsetTLY));
        tween.addListener(new FboSpinListener(this, view));
        view.setVisible(false);
        return tween;
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onRelease() {
        if (boundView != null) {
            if (isRunning()) {
                // The display sprite is created on the first running draw and placed over the
                // folder's outer rect in pixels. Texture coordinates are flipped vertically when
                // the bound view is an FboViewGroup.
                if (fboView == null) {
                    RectF r = ((FolderView) boundView).getOuterRect();
                    float left = Camera.toPixelX(r.left);
                    float top = Camera.toPixelY(r.top);
                    fboView = new MeshSprite(10, 10);
                    animationView = fboView;
                    fboView.layout(left, top, Camera.roundToPixels(r.width()),
                            Camera.roundToPixels(Math.abs(r.height())));
                    if (boundView instanceof FboViewGroup) {
                        fboView.updateTexCoordsFlipV(0, 0, 1, 1, true);
                        fboView.setNeedUpdateCoordBufferVbo(true);
                    }
                    recordPosition();
                }
                FboViewGroup fboViewGroup = (FboViewGroup) boundView;
                if (capturePending) {
                    capturePending = false;
                    fboViewGroup.setCaptureBufferView(true);
                    float fboHeight = fboViewGroup.getFBOHeight();
                    int[] param = new int[1];
                    // The scissor state is read so it can be disabled for the capture and
                    // reapplied only if it had been enabled.
                    GLES20.glGetIntegerv(GLES20.GL_SCISSOR_TEST, param, 0);
                    if (param[0] == 1) {
                        SpriteRenderer.disableScissor();
                    }
                    RectF r = fboViewGroup.getOuterRect();
                    float left = Camera.toPixelX(r.left);
                    float top = Camera.toPixelY(r.top);
                    // An unsized buffer, signalled by height 0, takes its width and height from
                    // the outer rect.
                    if (fboHeight == 0) {
                        fboViewGroup.setFBOWidth(Camera.roundToPixels(r.width()));
                        fboHeight = Camera.roundToPixels(Math.abs(r.height()));
                        fboViewGroup.setFBOHeight((int) fboHeight);
                        //left要反转
                    }
                    // The offsets move the folder's rect to the buffer origin, measuring y up from
                    // the screen bottom. For example, with screenHeight 1280, top 200 and height
                    // 300, the y offset is -(1280 - 500) = -780.
                    boundView.dispatchFboDraw(false, -Math.round(left), -(Camera.screenHeight - Math.round(fboHeight + top)),
                            Camera.screenWidth, Camera.screenHeight);
                    if (param[0] == 1) {
                        SpriteRenderer.reapplyScissor();
                    }
                }
                int tex = fboViewGroup.getFBOTextureId();
                if (renderer == null) {
                    renderer = (TanxingReleaseFolderShader) ShaderManager.getByName(TanxingReleaseFolderShader.class.getName());
                }
                GlMatrixManager.pushMatrix();
                GlMatrixManager.translate(offsetX, offsetY, 0f);
                ShaderManager.recycle();
                ShaderManager.setCurrent(renderer);
                renderer.setVertexData(new float[]{fboView.getCenterX(), fboView.getCenterY(), fboView.getZ(), fboView.getWidthUnit(),
                        fboView.getHeightUnit(), scale, rotationAngle});
                fboView.setAlpha(alpha);
                fboView.drawTexture(tex);
                GlMatrixManager.popMatrix();
                ShaderManager.selectPooledShader();
            }
        }
    }

    @Override
    public void onBind(BitmapSprite view) {
        bind(view);
    }

    @Override
    public void applyValues(float... values) {//无实际用途
    }

    @Override
    public void onEvent(Object... params) {
        super.onEvent(params);
        this.tween = createSpinTween(boundView, ((Float) params[0]), ((Float) params[1]));
        this.startDelay = 0;
        if (params.length > 3) {
            // Each unit of params[3] adds 50 ms. For example, 4 gives 200 ms, and start turns that
            // into 200 + 500 + 250 = 950 ms when setValues set the duration.
            this.startDelay = ((Integer) (params[3])) * 50;
        }
    }

    @Override
    public void setValues(float... values) {
        super.setValues(values);
        if (values != null && values.length > 0
                && values[0] > 0) {
            this.duration = 500;
        }
        this.scale = 1;
        applyRotation(1.0f);
    }

    @Override
    public void start() {
        if (boundView != null && !isRunning()) {
            super.start();
            if (tween != null) {
                capturePending = true;
                this.scale = 1;
                applyRotation(1.0f);
                tween.setStartDelay(startDelay + duration + 250);
                tween.start();
            }
        }
    }

    void applyRotation(float progress) {
        // Only progress from threshold up to 1 rotates, scaling linearly to -π. For example, 0.7
        // gives -π/4, and values below 0.6 give 0.
        if (progress >= threshold) {
            this.rotationAngle = (progress - threshold) / (1 - threshold) * (-(float) Math.PI);
        } else {
            this.rotationAngle = 0f;
        }
    }

    @Override
    public void releaseView() {
        super.releaseView();
        if (fboView != null && !fboView.isDestroied()) {
            fboView.onDestroy();
            fboView = null;
        }
    }

    final void finishAndRelease() {
        if (isRunning()) {
            // Clearing the flag before stopping makes later calls no-ops and halts FboSpinTween's
            // writes.
            setRunning(false);
            if (boundView != null && boundView.hasAnimationHostProvider()) {
                boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
            }
            if (boundView instanceof FolderView) {
                ((FolderView) boundView).releaseFbo();
            }
        }
    }
}
