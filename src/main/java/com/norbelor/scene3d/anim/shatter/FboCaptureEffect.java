/*
 * Draws a bound indicator view through SuipianShader on a 4x4 textured grid while a 900 ms
 * animator moves phase from 0 to 1. The first running onRelease lays out the grid over the view or
 * its group's outer rect, makes it the animation view and fills a per-vertex VBO. An FboViewGroup
 * is rendered once into its own FBO after each start; any other view supplies its existing
 * texture. CaptureProgressListener writes phase and alpha, and CaptureEndListener calls
 * finishAnimation when the animator ends. releaseView frees the grid and queues the VBO for
 * deletion.
 */
package com.norbelor.scene3d.anim.shatter;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.animator.AnimatorListener;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.gl.Texture;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.TexturedRectGrid;
import com.c.gfx.sprite.SpriteRenderer;
import com.norbelor.scene3d.shader2.SuipianShader;
import com.norbelor.scene3d.ui.indicator.BaseIndicator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

@SuppressLint("NewApi")
public class FboCaptureEffect extends GLAnimation {
    /**
     * Grid built lazily in onRelease and kept until releaseView; null means it must be laid out
     * and its VBO rebuilt.
     */
    private TexturedRectGrid mesh;
    /**
     * Handle of the VBO filled by buildVertexBuffer and passed to the shader every frame.
     */
    private int[] vboHandle = new int[1];
    /**
     * Grid width divided by its row count, set together with origin in buildVertexBuffer.
     */
    private float cellWidth;
    /**
     * Left and top of the grid at the time the VBO was built.
     */
    private float[] origin = new float[2];
    private SuipianShader shader;
    private int startDelay = 0;
    private TimedAnimator progressAnim;
    /**
     * Shader progress from 0 to 1, written by CaptureProgressListener.
     */
    float phase;
    float alpha;
    final AnimatorListener endListener = new CaptureEndListener(this);
    /**
     * Set by start so that an FBO group is captured on the next running frame, then cleared.
     */
    private boolean needCapture;

    public FboCaptureEffect(int animationId, int animationType) {
        super(animationId, animationType);
    }

    /**
     * Fills columns * rows * 4 floats, one per quad corner, each equal to its cell's row index,
     * column by column. A 4x4 grid gives 0,0,0,0,1,1,1,1,2,... for each column, 64 floats or 256
     * bytes in all. The mesh must already be laid out, because the cell width and origin are read
     * from it at the end.
     */
    private void buildVertexBuffer(int columns, int rows) {
        int vertsPerCol = (rows + 0) * 4;
        // The float count shifted left by 2 gives the byte size at 4 bytes per float.
        FloatBuffer buffer = ByteBuffer.allocateDirect(vertsPerCol * columns << 2).order(ByteOrder.nativeOrder()).asFloatBuffer();
        for (int col = 0; col < columns; ++col) {
            for (int row = 0; row < rows; ++row) {
                float offset = row + 0;
                buffer.put(offset);
                buffer.put(offset);
                buffer.put(offset);
                buffer.put(offset);
            }
        }

        buffer.position(0);
        // Each call generates a new buffer name into vboHandle[0]; it is only called right after a
        // grid is created.
        GLES20.glGenBuffers(1, this.vboHandle, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vboHandle[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buffer.capacity() << 2, buffer, GLES20.GL_STATIC_DRAW);
        this.cellWidth = this.mesh.getWidthUnit() / this.mesh.getRows();
        this.origin[0] = this.mesh.getLeft();
        this.origin[1] = this.mesh.getTop();
    }

    private void startRipple(float from, float to) {
        progressAnim = TimedAnimator.ofRange(0.0F, 1.0F);
        progressAnim.setDuration(900);
        progressAnim.setStartDelay(this.startDelay);
        progressAnim.setUpdateListener(new CaptureProgressListener(this, from, to));
        progressAnim.addListener(endListener);
        progressAnim.start();
    }

    @Override
    public void onInit() {
    }

    @SuppressLint("WrongCall")
    @Override
    public void onRelease() {
        if (this.boundView == null) return;
        if (!this.isRunning()) {
            boundView.drawBegin();
            boundView.drawSelf();
            boundView.drawEnd();
            return;
        }
        // The returned value is not used; phase and alpha are set by CaptureProgressListener.
        if (progressAnim != null) {
            progressAnim.getValue();
        }
        if (shader == null) {
            shader = (SuipianShader) ShaderManager.getByName(SuipianShader.class.getName());
        }
        // Groups are drawn from their own FBO; other views use their existing texture.
        if (boundView instanceof FboViewGroup) {
            FboViewGroup fboGroup = (FboViewGroup) boundView;
            if (mesh == null) {
                RectF outerRect = null;
                if (outerRect == null) {
                    outerRect = ((FboViewGroup) boundView).getOuterRect();
                }
                mesh = new TexturedRectGrid(4, 4);
                // If the outer rect is narrower than the view, the view's own bounds define the
                // grid. Otherwise the outer rect is used, with its height taken as an absolute
                // value and both sizes rounded to pixels.
                if (outerRect.width() < boundView.getWidthUnit()) {
                    float left = Camera.toPixelX(boundView.getLeft());
                    float top = Camera.toPixelY(boundView.getTop());
                    mesh.layout(left, top, boundView.getWidth(), boundView.getHeight());
                } else {
                    float left = Camera.toPixelX(outerRect.left);
                    float top = Camera.toPixelY(outerRect.top);
                    mesh.layout(left, top, Camera.roundToPixels(outerRect.width()), Camera.roundToPixels(Math.abs(outerRect.height())));
                }
                if (boundView instanceof FboViewGroup) {
                    // Texture coordinates cover the whole FBO, which holds exactly the captured
                    // area.
                    mesh.updateTextCoords(0.0F, 0.0F, 1.0F, 1.0F, true);
                    mesh.setNeedUpdateCoordBufferVbo(true);
                }
                // The grid replaces the animation view; its position is then recorded and its VBO
                // is built from its laid-out size.
                animationView = mesh;
                recordPosition();
                buildVertexBuffer(mesh.getColumns(), mesh.getRows());
            }

            // Capture runs once per start: needCapture is cleared before drawing, so later frames
            // reuse the FBO contents.
            if (needCapture) {
                float superTranslateCanvasY = boundView.getSuperTranslateCanvasY();
                GlMatrixManager.pushMatrix();
                GlMatrixManager.loadIdentity();
                // The parent's canvas offset is applied both to the matrix and to the pixel row
                // used for the draw offset below.
                if (superTranslateCanvasY != 0.0F) {
                    GlMatrixManager.translate(0.0F, superTranslateCanvasY, 0.0F);
                }

                ShaderManager.refreshCurrent();
                fboGroup.setCaptureBufferView(true);
                RectF outerRect = null;
                if (outerRect == null) {
                    outerRect = ((FboViewGroup) boundView).getOuterRect();
                }

                needCapture = false;
                float fboHeight = fboGroup.getFBOHeight();
                float posY;
                float posX;
                if (outerRect.width() < boundView.getWidthUnit()) {
                    posX = boundView.getLeft();
                    posY = boundView.getTop();
                    // A zero FBO height means the group has not been sized yet; it is sized from
                    // the same rect chosen above, and the height is read back.
                    if (fboHeight == 0.0F) {
                        fboGroup.setFBOWidth((int) boundView.getWidth());
                        fboGroup.setFBOHeight((int) boundView.getHeight());
                        fboHeight = fboGroup.getFBOHeight();
                    }
                } else {
                    posX = outerRect.left;
                    posY = outerRect.top;
                    if (fboHeight == 0.0F) {
                        fboGroup.setFBOWidth(Camera.roundToPixels(outerRect.width()));
                        fboGroup.setFBOHeight(Camera.roundToPixels(Math.abs(outerRect.height())));
                        fboHeight = fboGroup.getFBOHeight();
                    }
                }

                // The scissor state is queried so that it is turned off for the capture and
                // restored afterwards only if it was on.
                int[] scissorEnabled = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_SCISSOR_TEST, scissorEnabled, 0);
                if (scissorEnabled[0] == 1) {
                    SpriteRenderer.disableScissor();
                }

                float pixelX = Camera.toPixelX(posX);
                float pixelY = Camera.toPixelY(posY + superTranslateCanvasY);
                // The negative offsets shift the full-screen draw so the rect's bottom-left corner
                // lands at the FBO origin, with y counted from the bottom: with screenHeight 1920,
                // pixelY 100 and fboHeight 200, the y offset is -(1920 - 300) = -1620.
                boundView.dispatchFboDraw(false, -Math.round(pixelX), -(Camera.screenHeight - Math.round(pixelY + fboHeight)), Camera.screenWidth, Camera.screenHeight);
                GlMatrixManager.popMatrix();
                ShaderManager.refreshCurrent();
                if (scissorEnabled[0] == 1) {
                    SpriteRenderer.reapplyScissor();
                }
            }

            // Back faces are culled only for the grid draw, and culling is disabled again
            // afterwards.
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glCullFace(GLES20.GL_BACK);
            ShaderManager.recycle();
            ShaderManager.setCurrent(shader);
            mesh.setAlpha(alpha);
            // The uniforms are phase, the VBO origin and cell width, a fixed 0.08, half the grid
            // width, the grid size, and the VBO handle that feeds the per-vertex row values.
            shader.applyUniforms(phase, origin, cellWidth, 0.08F, mesh.getWidthUnit() * 0.5F, mesh.getWidthUnit(), mesh.getHeightUnit(), vboHandle[0]);
            mesh.drawTexture(fboGroup.getFBOTextureId());
            shader.disableAttribArray();
            ShaderManager.selectPooledShader();
            GLES20.glDisable(GLES20.GL_CULL_FACE);
        } else {
            // Without an FBO the view's own texture is drawn on the grid; if there is none, the
            // view is drawn plainly for this frame.
            Texture texture = boundView.getTexture();
            if (texture != null) {
                if (mesh == null) {
                    BitmapSprite bitmapView = boundView;
                    mesh = new TexturedRectGrid(4, 4);
                    float left = Camera.toPixelX(bitmapView.getLeft());
                    float top = Camera.toPixelY(bitmapView.getTop());
                    mesh.layout(left, top, bitmapView.getWidth(), bitmapView.getHeight());
                    animationView = mesh;
                    recordPosition();
                    buildVertexBuffer(mesh.getColumns(), mesh.getRows());
                }

                GLES20.glEnable(GLES20.GL_CULL_FACE);
                GLES20.glCullFace(GLES20.GL_BACK);
                ShaderManager.recycle();
                ShaderManager.setCurrent(shader);
                boundView.drawBegin();
                mesh.setAlpha(alpha);
                shader.applyUniforms(phase, origin, cellWidth, 0.08F, mesh.getWidthUnit() * 0.5F, mesh.getWidthUnit(), mesh.getHeightUnit(), vboHandle[0]);
                mesh.drawTexture(texture.getTextureId());
                shader.disableAttribArray();
                boundView.drawEnd();
                ShaderManager.selectPooledShader();
                GLES20.glDisable(GLES20.GL_CULL_FACE);
            } else {
                boundView.drawBegin();
                boundView.drawSelf();
                boundView.drawEnd();
            }
        }
    }

    @Override
    public void stop() {
        if (!isRunning()) return;
        super.stop();
        if (progressAnim != null) {
            progressAnim.cancel();
            progressAnim = null;
        }
    }

    /**
     * Only the first end callback acts: the effect is marked idle and removed through the host
     * provider if one exists.
     */
    final void finishAnimation() {
        if (!isRunning()) return;
        setRunning(false);
        if (boundView != null && boundView.hasAnimationHostProvider()) {
            boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
        }
    }

    @Override
    public void applyValues(float... values) {
    }

    @Override
    public void start() {
        if (boundView == null) return;
        if (progressAnim != null) {
            progressAnim.cancel();
            progressAnim = null;
        }
        super.start();
        phase = 0.0F;
        alpha = 1.0F;
        needCapture = true;
        // The delay staggers dots at 90 ms per index plus 300 ms, so dot 2 starts after 480 ms.
        // The bound view must be a BaseIndicator.
        startDelay = 90 * ((BaseIndicator) boundView).getDotIndex();
        startDelay = startDelay + 300;
        // phase has just been set to 0, so the ripple runs from 0 to 1.
        startRipple(phase, 1.0F);
    }

    @Override
    public void onBind(BitmapSprite view) {
        super.bind(view);
    }

    @Override
    public void releaseView() {
        super.releaseView();
        // The grid is destroyed and nulled so the next run rebuilds it along with a new VBO, and
        // the current VBO is queued for deletion.
        if (mesh != null && !mesh.isDestroied()) {
            mesh.onDestroy();
            mesh = null;
        }
        GlMatrixManager.queueBufferDeletion(vboHandle[0]);
    }
}
