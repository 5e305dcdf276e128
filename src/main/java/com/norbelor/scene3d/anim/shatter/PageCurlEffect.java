/*
 * Draws the bound view as a textured grid that curls through the curl shader while a timed
 * animator moves progress from 0 to 1. start() resets state, works out a delay from the item's
 * cell in GlAppInfo and launches the 900 ms animator. CurlUpdateListener writes progress and alpha
 * on each frame, and CurlEndListener calls onCurlFinished at the end. onRelease() is the per-frame
 * draw: it builds the grids and the vertex buffer on first use, then follows one of three paths,
 * for a folder icon with its label, for a view group rendered through a frame buffer, or for a
 * plain textured sprite. releaseView() destroys the grids and queues the buffer for deletion.
 */
package com.norbelor.scene3d.anim.shatter;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.animator.AnimatorListener;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.gl.Texture;
import com.c.gfx.sprite.SpriteRenderer;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.TexturedRectGrid;
import com.ui.folder.anim.FolderView;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.shader2.SuipianShader;
import com.norbelor.scene3d.ui.FolderLayout;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

@SuppressLint("NewApi")
public class PageCurlEffect extends GLAnimation {
    /**
     * Front grid width unit divided by its row count; set in buildVertexBuffer and passed to the
     * shader.
     */
    private float unitRatio;
    /**
     * Curl position from 0 to 1, written by CurlUpdateListener and read on each draw.
     */
    float progress;
    float alpha;
    /**
     * Set by start and cleared on the first frame-buffer capture, so a view group is rendered into
     * its frame buffer once per run.
     */
    private boolean needsCapture;
    private TimedAnimator curlAnimator;
    private TexturedRectGrid frontView;
    private TexturedRectGrid backView;
    /**
     * Single GL buffer name filled by buildVertexBuffer; reset to 0 when the tab state changes.
     */
    private int[] vboHandle = new int[1];
    /**
     * Left and top of the front grid, passed to the shader as the curl origin.
     */
    private float[] startPos = new float[2];
    /**
     * Left and top of the back (label) grid; only filled when a back grid exists.
     */
    private float[] endPos = new float[2];
    private SuipianShader curlShader;
    /**
     * Item span from GlAppInfo (default 1). Each span unit adds 8 or 12 grid cells, depending on
     * the path.
     */
    private int gridCols = 1;
    private int gridRows = 1;
    /**
     * Milliseconds before the curl starts, rebuilt in each start().
     */
    private int delay = 0;
    /**
     * True when the bound view's parent is a FolderLayout; the view's current model matrix is then
     * applied during the draw.
     */
    private boolean inTab;

    public PageCurlEffect(int id, int type) {
        super(id, type);
    }

    /**
     * Uploads one static GL array buffer with four floats per grid cell, each equal to the cell's
     * row index, then records unitRatio and the grid origins. frontView must already be laid out.
     * endPos is only set if backView exists, which is why the folder path calls this after
     * building the label grid.
     */
    private void buildVertexBuffer(int columns, int rows) {
        // The shift binds after the multiplications, so an 8x8 grid gives 8*4*8 = 256 floats, and
        // 256 << 2 = 1024 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(columns * 4 * rows << 2).order(ByteOrder.nativeOrder()).asFloatBuffer();
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                buffer.put((float) (j + 0));
                buffer.put((float) (j + 0));
                buffer.put((float) (j + 0));
                buffer.put((float) (j + 0));
            }
        }
        // Rewinds to the start so glBufferData reads the whole buffer and not from the end of the
        // writes.
        buffer.position(0);
        GLES20.glGenBuffers(1, vboHandle, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboHandle[0]);
        // Capacity counts floats, and << 2 turns it into a byte count (256 floats gives 1024
        // bytes).
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buffer.capacity() << 2, buffer, GLES20.GL_STATIC_DRAW);
        unitRatio = frontView.getWidthUnit() / frontView.getRows();
        startPos[0] = frontView.getLeft();
        startPos[1] = frontView.getTop();
        if (backView != null) {
            endPos[0] = backView.getLeft();
            endPos[1] = backView.getTop();
        }
    }

    /**
     * One listener instance is added to every new curl animator, so each run ends in
     * onCurlFinished.
     */
    final AnimatorListener animListener = new CurlEndListener(this);

    @Override
    public void onInit() {
    }

    @SuppressLint("WrongCall")
    @Override
    public void onRelease() {
        if (boundView == null) {
            return;
        }
        // An idle effect still draws the view in the usual way, so the view never disappears
        // between runs.
        if (!isRunning()) {
            boundView.drawBegin();
            boundView.drawSelf();
            boundView.drawEnd();
            return;
        }
        // Reads the animator's current value, and the result is discarded.
        if (curlAnimator != null) {
            curlAnimator.getValue();
        }
        // The shader is looked up by class name once and then cached for later frames.
        if (curlShader == null) {
            curlShader = (SuipianShader) ShaderManager.getByName(SuipianShader.class.getName());
        }
        // Folder path: the front grid carries the icon texture and the back grid carries the
        // label, each an 8x8 grid placed at its sprite's pixel position.
        if (boundView instanceof FolderView) {
            if (frontView == null) {
                BitmapSprite icon = ((FolderView) boundView).getIcon();
                frontView = new TexturedRectGrid(8, 8);
                final float left = Camera.toPixelX(icon.getLeft());
                final float top = Camera.toPixelY(icon.getTop());
                frontView.layout(left, top, icon.getWidth(), icon.getHeight());
                // The front grid becomes the animated view, and its position is recorded for the
                // base animation.
                animationView = frontView;
                recordPosition();
            }
            if (backView == null) {
                BitmapSprite text = ((FolderView) boundView).getText();
                backView = new TexturedRectGrid(8, 8);
                final float left = Camera.toPixelX(text.getLeft());
                final float top = Camera.toPixelY(text.getTop());
                backView.layout(left, top, text.getWidth(), text.getHeight());
                // Built only once the label grid exists, so endPos gets the label position.
                buildVertexBuffer(frontView.getColumns(), frontView.getRows());
            }
            // Back-face culling stays on only for this draw and is switched off again at the end
            // of the branch.
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glCullFace(GLES20.GL_BACK);
            ShaderManager.recycle();
            // Pushed here and popped after both grids are drawn, so the tab's model matrix does
            // not leak into later draws.
            if (inTab) {
                GlMatrixManager.pushMatrix();
                GlMatrixManager.setModelMatrix(boundView.getCurDrawMMatrix());
            }
            ShaderManager.setCurrent(curlShader);
            frontView.setAlpha(alpha);
            backView.setAlpha(alpha);
            // Icon and label share the same progress and vertex buffer but each gets its own
            // origin and ratio, so they curl together.
            curlShader.applyUniforms(progress, startPos, unitRatio, 0.14f, frontView.getWidthUnit() * 0.75f, frontView.getWidthUnit(),
                    frontView.getHeightUnit(), vboHandle[0]);
            FolderView folder = (FolderView) boundView;
            final BitmapSprite icon = folder.getIcon();
            // A sprite without a texture is skipped, while the other one is still drawn.
            if (icon.getTexture() != null) {
                frontView.drawTexture(icon.getTexture().getTextureId());
            }
            final BitmapSprite text = folder.getText();
            float backRatio = backView.getWidthUnit() / backView.getRows();
            curlShader.applyUniforms(progress, endPos, backRatio, 0.14f, backView.getWidthUnit() * 0.75f, backView.getWidthUnit(),
                    backView.getHeightUnit(), vboHandle[0]);
            if (text.getTexture() != null) {
                backView.drawTexture(text.getTexture().getTextureId());
            }
            curlShader.disableAttribArray();
            if (inTab) {
                GlMatrixManager.popMatrix();
            }
            ShaderManager.selectPooledShader();
            GLES20.glDisable(GLES20.GL_CULL_FACE);
        } else if (boundView instanceof FboViewGroup) {
            final FboViewGroup fboView = (FboViewGroup) boundView;
            if (frontView == null) {
                RectF outerRect = null;
                float[] translates = null;
                // translates is always null here, so the outer rect is always fetched.
                if (translates == null) {
                    outerRect = ((FboViewGroup) boundView).getOuterRect();
                }
                if (gridCols == 1 && gridRows == 1) {
                    frontView = new TexturedRectGrid(gridCols * 8, gridRows * 8);
                } else {
                    frontView = new TexturedRectGrid(gridCols * 12, gridRows * 12);
                }
                // When the outer rect is narrower than the view and the view is not in a tab, the
                // view's own bounds are used; otherwise the outer rect is used, rounded to pixels
                // and with its height taken as an absolute value.
                if (outerRect.width() < boundView.getWidthUnit() && !inTab) {
                    final float left = Camera.toPixelX(boundView.getLeft());
                    final float top = Camera.toPixelY(boundView.getTop());
                    frontView.layout(left, top, boundView.getWidth(), boundView.getHeight());
                } else {
                    final float left = Camera.toPixelX(outerRect.left);
                    final float top = Camera.toPixelY(outerRect.top);
                    frontView.layout(left, top, Camera.roundToPixels(outerRect.width()), Camera.roundToPixels(Math.abs(outerRect.height())));
                }
                if (boundView instanceof FboViewGroup) {
                    // The texture coordinates span the whole texture, and the VBO is marked for
                    // refresh so the new coordinates get uploaded.
                    frontView.updateTextCoords(0.0F, 0.0F, 1.0F, 1.0F, true);
                    frontView.setNeedUpdateCoordBufferVbo(true);
                }
                animationView = frontView;
                recordPosition();
                buildVertexBuffer(frontView.getColumns(), frontView.getRows());
            }
            // Capture: the view group is drawn into its frame buffer under an identity matrix,
            // moved only by the parent's canvas translation.
            if (needsCapture) {
                // Render the view group once into its frame buffer
                float translateCanvasY = boundView.getSuperTranslateCanvasY();
                GlMatrixManager.pushMatrix();
                GlMatrixManager.loadIdentity();
                if (translateCanvasY != 0f) {
                    GlMatrixManager.translate(0, translateCanvasY, 0);
                }
                ShaderManager.refreshCurrent();
                fboView.setCaptureBufferView(true);
                RectF outerRect = null;
                float[] translates = null;
                if (translates == null) {
                    outerRect = ((FboViewGroup) boundView).getOuterRect();
                }
                // Cleared before drawing, so a capture happens once per start even if a later step
                // throws.
                needsCapture = false;
                float fboHeight = fboView.getFBOHeight();
                float left;
                float top;
                if (outerRect.width() < boundView.getWidthUnit() && !inTab) {
                    left = boundView.getLeft();
                    top = boundView.getTop();
                    // A frame buffer with no height yet is sized from the same bounds that were
                    // chosen for the grid layout.
                    if (fboHeight == 0.0f) {
                        final int viewWidth = (int) boundView.getWidth();
                        fboView.setFBOWidth(viewWidth);
                        final int viewHeight = (int) boundView.getHeight();
                        fboView.setFBOHeight(viewHeight);
                        fboHeight = fboView.getFBOHeight();
                    }
                } else {
                    left = outerRect.left;
                    top = outerRect.top;
                    if (fboHeight == 0.0f) {
                        final int rectWidth = Camera.roundToPixels(outerRect.width());
                        fboView.setFBOWidth(rectWidth);
                        final int rectHeight = Camera.roundToPixels(Math.abs(outerRect.height()));
                        fboView.setFBOHeight(rectHeight);
                        fboHeight = fboView.getFBOHeight();
                    }
                }
                int[] scissorState = new int[1];
                // The scissor test is switched off during the capture and switched back on
                // afterwards, so the current clip does not cut into the captured image.
                GLES20.glGetIntegerv(GLES20.GL_SCISSOR_TEST, scissorState, 0);
                if (scissorState[0] == 1) {
                    SpriteRenderer.disableScissor();
                }
                final float x = Camera.toPixelX(left);
                final float y = Camera.toPixelY(top + translateCanvasY);
                final int x2 = -Math.round(x);
                // The offsets negate the region's pixel position, with y counted from the bottom.
                // For example, with a screen height of 1920, y = 400 and a frame buffer height of
                // 300, y2 = -(1920 - 700) = -1220, and x = 100 gives x2 = -100.
                final int y2 = -(Camera.screenHeight - Math.round(fboHeight + y));
                final int width = Camera.screenWidth;
                fboView.dispatchFboDraw(false, x2, y2, width, Camera.screenHeight);
                // The capture's matrix is popped, and the current shader is refreshed before the
                // curl shader takes over.
                GlMatrixManager.popMatrix();
                ShaderManager.refreshCurrent();
                if (scissorState[0] == 1) {
                    SpriteRenderer.reapplyScissor();
                }
            }
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glCullFace(GLES20.GL_BACK);
            ShaderManager.recycle();
            if (inTab) {
                GlMatrixManager.pushMatrix();
                GlMatrixManager.setModelMatrix(boundView.getCurDrawMMatrix());
            }
            ShaderManager.setCurrent(curlShader);
            frontView.setAlpha(alpha);
            curlShader.applyUniforms(progress, startPos, unitRatio, 0.14f, frontView.getWidthUnit() * 0.75f, frontView.getWidthUnit(),
                    frontView.getHeightUnit(), vboHandle[0]);
            // The grid is textured with the captured frame buffer, not the view's own texture.
            frontView.drawTexture(fboView.getFBOTextureId());
            curlShader.disableAttribArray();
            if (inTab) {
                GlMatrixManager.popMatrix();
            }
            ShaderManager.selectPooledShader();
            GLES20.glDisable(GLES20.GL_CULL_FACE);
        } else {
            // Plain path: a view without a texture is drawn normally. Otherwise it gets a grid
            // with 8 cells per span unit, and no tab matrix is applied.
            final Texture t = boundView.getTexture();
            if (t == null) {
                boundView.drawBegin();
                boundView.drawSelf();
                boundView.drawEnd();
            } else {
                if (frontView == null) {
                    frontView = new TexturedRectGrid(gridCols * 8, gridRows * 8);
                    final float left = Camera.toPixelX(boundView.getLeft());
                    final float top = Camera.toPixelY(boundView.getTop());
                    frontView.layout(left, top, boundView.getWidth(), boundView.getHeight());
                    animationView = frontView;
                    recordPosition();
                    buildVertexBuffer(frontView.getColumns(), frontView.getRows());
                }
                GLES20.glEnable(GLES20.GL_CULL_FACE);
                GLES20.glCullFace(GLES20.GL_BACK);
                ShaderManager.recycle();
                ShaderManager.setCurrent(curlShader);
                boundView.drawBegin();
                frontView.setAlpha(alpha);
                curlShader.applyUniforms(progress, startPos, unitRatio, 0.14f, frontView.getWidthUnit() * 0.75f, frontView.getWidthUnit(),
                        frontView.getHeightUnit(), vboHandle[0]);
                frontView.drawTexture(t.getTextureId());
                curlShader.disableAttribArray();
                boundView.drawEnd();
                ShaderManager.selectPooledShader();
                GLES20.glDisable(GLES20.GL_CULL_FACE);
            }
        }
    }

    /**
     * Only a running effect is stopped. The animator is cancelled and dropped so it no longer
     * drives this effect.
     */
    @Override
    public void stop() {
        if (!isRunning()) {
            return;
        }
        super.stop();
        if (curlAnimator != null) {
            curlAnimator.cancel();
            curlAnimator = null;
        }
    }

    /**
     * Guarded by the running flag, so a second end callback does nothing. It clears the flag and
     * then asks the host, if there is one, to stop this animation ID.
     */
    final void onCurlFinished() {
        if (!isRunning()) {
            return;
        }
        setRunning(false);
        if (boundView == null || !boundView.hasAnimationHostProvider()) {
            return;
        }
        boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
    }

    @Override
    public void start() {
        if (boundView == null) {
            return;
        }
        // Any earlier run is cancelled first, so two animators never write progress at the same
        // time.
        if (curlAnimator != null) {
            curlAnimator.cancel();
            curlAnimator = null;
        }
        boolean wasInTab = inTab;
        if (boundView.getParent() instanceof FolderLayout) {
            inTab = true;
        } else {
            inTab = false;
        }
        // When the tab state changes, the grids and the buffer are thrown away so the next draw
        // rebuilds them with the new layout rules. The back grid is only destroyed when a front
        // grid existed.
        if (wasInTab != inTab) {
            if (frontView != null) {
                frontView.onDestroy();
                frontView = null;
                GlMatrixManager.queueBufferDeletion(vboHandle[0]);
                vboHandle[0] = 0;
                if (backView != null && !backView.isDestroied()) {
                    backView.onDestroy();
                    backView = null;
                }
            }
        }
        super.start();
        progress = 0.0F;
        alpha = 1.0f;
        needsCapture = true;
        delay = 0;
        // The delay grows with the cell position: cell (2,3) gives (3 + 2) * 45 + 300 = 525 ms.
        // Without a GlAppInfo tag the delay is 300 ms and the spans keep their earlier values.
        if (boundView.getTag() != null && boundView.getTag() instanceof GlAppInfo) {
            GlAppInfo info = (GlAppInfo) boundView.getTag();
            gridCols = info.getItemInfo().spanX;
            gridRows = info.getItemInfo().spanY;
            int cellX = info.getItemInfo().cellX;
            int delta = (info.getItemInfo().cellY + cellX) * 45;
            delay += delta;
        }
        delay += 300;
        startCurl(progress, 1f);
    }

    /**
     * The animator always runs from 0 to 1 over 900 ms with ease-in-out, and CurlUpdateListener
     * maps that fraction onto startX..endX.
     */
    private void startCurl(float startX, float endX) {
        curlAnimator = TimedAnimator.ofRange(0f, 1f);
        curlAnimator.setDuration(900);
        curlAnimator.setStartDelay(delay);
        curlAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        curlAnimator.setUpdateListener(new CurlUpdateListener(this, startX, endX));
        curlAnimator.addListener(animListener);
        curlAnimator.start();
    }

    @Override
    public void applyValues(float... values) {
    }

    @Override
    public void onBind(BitmapSprite spriteView) {
        bind(spriteView);
    }

    /**
     * Only grids that are not already destroyed are destroyed; the vertex buffer is handed to
     * GlMatrixManager for deferred deletion.
     */
    @Override
    public void releaseView() {
        super.releaseView();
        if (frontView != null && !frontView.isDestroied()) {
            frontView.onDestroy();
            frontView = null;
        }
        if (backView != null && !backView.isDestroied()) {
            backView.onDestroy();
            backView = null;
        }
        GlMatrixManager.queueBufferDeletion(vboHandle[0]);
    }
}
