/*
 * Renders up to three pages (centre, left and right) into pooled framebuffers and draws them again
 * as textured meshes through a slide shader, so the centre page turns away and reveals a
 * neighbour. onEvent hands over the pages and direction and builds the overlay mesh on first use.
 * setValues resets per-gesture state, start begins a short fade-in, applyValues turns a horizontal
 * drag into rotation, and onNotify launches a timed rotation together with a fade-out. The updater
 * and listener classes write rotation, scale and the animator slots straight into this object's
 * package-private fields. When a rotation ends, the object enters a settled phase in which
 * onRelease draws the focus page directly and counts frames until it calls stop.
 */
package com.norbelor.scene3d.animation2;

import android.annotation.SuppressLint;
import android.opengl.GLES20;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.evtadex.engine.animation.animator.TimedAnimator;
import com.c.a.animation.GLAnimation;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.MeshSprite;
import com.engine.core.loader.TextureLoader;
import com.gl.Texture;
import com.norbelor.scene3d.shader2.TanxingNiuquSlideShader;
import com.norbelor.scene3d.ui.BottomTrayFolderView;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.utils.BuildInfo;
import com.platform.FrameBuffer;
import com.platform.FrameBufferPool;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;

@SuppressLint("WrongCall")
public class CellFlipAnimation extends GLAnimation {

    private AccelerateDecelerateInterpolator interpolator;
    private int fboWidth;
    private int fboHeight;
    /**
     * Flip side: -1 uses the left page, 1 the right page and 0 means none yet. It is set from
     * onEvent's fourth argument or from the sign of the drag in applyValues.
     */
    private int direction = 0;
    /**
     * Turn angle in degrees, fed to the shader. applyValues clamps it to ±360, and CellFlipUpdater
     * animates it toward 0 or ±360.
     */
    float rotation = 0f;
    /**
     * Passed to the shader unchanged for the centre page and plus 180 for a neighbour; every
     * assignment shown sets it to 0.
     */
    private float startRotation = 0f;
    private MeshSprite overlayView;
    MeshSprite cellView;
    private float pivotX;
    private float pivotY;
    private boolean isLandscape;
    private TanxingNiuquSlideShader shader;
    private float heightUnit;
    /**
     * Overlay edge passed to the shader: the bottom for direction -1 and the top for direction 1.
     * It is reset to the bottom when the overlay is built.
     */
    private float bottomEdge;
    /**
     * Number of further frames on which each page's framebuffer must be re-rendered in onRelease;
     * each render there lowers the count by one.
     */
    private int centerCount = 0;
    private int leftCount = 0;
    private int rightCount = 0;
    /**
     * Vertical pivot for the scale in onRelease, taken from the overlay's centre.
     */
    private float overlayCenterY;
    TimedAnimator rotateAnim;
    /**
     * Uniform scale applied before drawing. start sets 0.9 and the fade updaters change it
     * afterwards; the settled phase can end only when it equals exactly 1f.
     */
    float scale = 1f;
    /**
     * Set by startSettledCount when a rotation ends. While it is true, onRelease draws the focus
     * page without the slide shader and counts settledFrames.
     */
    boolean settled;
    int settledFrames;
    /**
     * Set by the first onNotify of 0 or more. While it is true, onEvent and further rotations are
     * ignored; only start or stop clear it.
     */
    private boolean busy;
    /**
     * Page drawn during the settled phase; onNotify picks either the centre page or the neighbour
     * on the current side.
     */
    private FboViewGroup focusPage;
    /**
     * Set by markPendingFlip when a side page has not been rendered since setValues. onRelease
     * renders that side while this flag is true and its count is above 0.
     */
    private boolean leftPending;
    private boolean rightPending;
    /**
     * True when the bound view is not a CellLayout. Together with isLandscape it shifts the render
     * origin in drawPage and the texture V offset in onEvent by the same amount, Camera.maxSize -
     * Camera.screenHeight.
     */
    private boolean clipBottom;
    /**
     * Holds whichever fade is running. Both fade end listeners set it to null, and onRelease waits
     * for null before counting settled frames.
     */
    TimedAnimator fadeAnim;
    /**
     * Added to the rotation's start delay; every assignment shown sets it to 0.
     */
    private int flipOffset = 0;

    public CellFlipAnimation(int id, int type) {
        super(id, type);
        interpolator = new AccelerateDecelerateInterpolator();
    }

    @Override
    public void onInit() {
        // Each onInit takes three buffers from the pool, one per page slot, before it loads the
        // background cell texture.
        centerFbo = FrameBufferPool.nextBuffer();
        leftFbo = FrameBufferPool.nextBuffer();
        rightFbo = FrameBufferPool.nextBuffer();
        loadBackgroundCell();
    }

    /**
     * Creates cellView only if it is null and the texture loads. After a failed load it stays
     * null, the overlay mesh is not built, and onEvent tries the load again.
     */
    private void loadBackgroundCell() {
        if (cellView == null) {
            Texture tex = TextureLoader.loadTexture("celllayout_niuqu_bg.png", 0);

            if (tex != null) {
                // The overlay mesh in onEvent is built with the same arguments, so the two meshes
                // share their construction.
                cellView = new MeshSprite(Math.round(Camera.unitScale * 250f), 1);
                tex.setRecycleOnChange(true);
                tex.setKeepBitmap(false);
                cellView.setTexture(tex);
            }
        }
    }

    /**
     * Page references come from onEvent; stop clears them, while setValues keeps them.
     */
    private FboViewGroup centerPage;

    private FboViewGroup leftPage;

    private FboViewGroup rightPage;

    private FrameBuffer centerFbo;
    private FrameBuffer leftFbo;
    private FrameBuffer rightFbo;
    /**
     * GL texture ids of the rendered pages, where 0 means not rendered since setValues. A 0 centre
     * id blocks all drawing, and a 0 side id skips that neighbour.
     */
    private int centerTexture;
    private int leftTexture;
    private int rightTexture;

    /**
     * Renders one page into its framebuffer at the page's pixel position under an identity matrix,
     * clipped to the page size. The push and pop restore the caller's matrix, and the shader is
     * refreshed after the pop.
     */
    private void drawPage(FboViewGroup view, FrameBuffer fbo) {
        fbo.setClipSize(fboWidth, fboHeight);
        final float left = Camera.toPixelX(view.getLeft());
        float top = Camera.toPixelY(view.getTop());
        float transY = view.getTranslateCanvasY();
        GlMatrixManager.pushMatrix();
        GlMatrixManager.loadIdentity();
        // Moves the origin up by Camera.maxSize - Camera.screenHeight, the same amount onEvent
        // skips in the texture's V coordinate, so the sampled region lines up with what was
        // rendered.
        if (clipBottom && isLandscape) {
            top -= Camera.maxSize - Camera.screenHeight;
        }
        ShaderManager.refreshCurrent();
        fbo.beginAt(left, top);
        // A BottomTrayFolderView's card group is drawn first, before the canvas translation below,
        // so transY moves only the view itself.
        if (view instanceof BottomTrayFolderView) {
            BitmapSprite tray = ((BottomTrayFolderView) view).getCardGroup();
            if (tray != null) {
                tray.onDraw();
            }
        }
        if (transY != 0f) {
            GlMatrixManager.translate(0f, transY, 0f);
            ShaderManager.refreshCurrent();
        }
        view.drawSelf();
        fbo.endPass();
        GlMatrixManager.popMatrix();
        ShaderManager.refreshCurrent();
    }

    /**
     * Per-frame draw. It re-renders pages that still have a count, then draws the flip or, once
     * settled, the focus page, and finally checks whether the settled phase is over.
     */
    @Override
    public void onRelease() {
        if (isRunning()) {
            if (rotateAnim != null) {
                // Both animators are queried first, before any value they drive is read for
                // drawing.
                rotateAnim.getValue();
            }
            if (fadeAnim != null) {
                fadeAnim.getValue();
            }
            // The centre page is re-rendered while centerCount is above 0. setValues sets the
            // count to 1 and each onEvent carrying a centre page adds 1, so setValues followed by
            // one onEvent re-renders on two frames.
            if (cellView != null && centerPage != null && centerCount > 0) {
                if (centerCount > 0) {
                    centerCount--;
                }
                drawPage(centerPage, centerFbo);
                centerTexture = centerFbo.getTextureId();
            }
            // Nothing is drawn, and the settled frame count does not advance, until the centre
            // page has been rendered once.
            if (centerTexture != 0) {
                // A side page is rendered only after markPendingFlip has set its flag, and
                // leftPending drops once leftCount reaches 0. markPendingFlip sets the flag only
                // while leftTexture is 0, so after a render that returns a non-zero id the left
                // page is not marked again until setValues.
                if (leftPage != null && leftPending && leftCount > 0) {
                    if (leftPending && leftCount > 0) {
                        leftCount--;
                        leftPending = leftCount > 0;
                    }
                    drawPage(leftPage, leftFbo);
                    leftTexture = leftFbo.getTextureId();
                }
                // The right page follows the same rule as the left.
                if (rightPage != null && rightPending && rightCount > 0) {
                    if (rightPending && rightCount > 0) {
                        rightCount--;
                        rightPending = rightCount > 0;
                    }
                    drawPage(rightPage, rightFbo);
                    rightTexture = rightFbo.getTextureId();
                }
                GlMatrixManager.pushMatrix();
                GlMatrixManager.loadIdentity();
                // Scaling is about the overlay's vertical middle.
                if (scale != 1f) {
                    // The z pivot is pivotY, which onEvent fills from the overlay's Z.
                    GlMatrixManager.scaleAt(scale, scale, scale, pivotX, overlayCenterY, pivotY);
                }
                // normalDraw fixes the branch taken this frame, and the cleanup after the try uses
                // it to turn culling off again.
                final boolean normalDraw = !settled;
                try {
                    boolean cullFace = normalDraw;
                    // In the settled phase, the background cell (when its alpha is above 0) and
                    // the focus page are drawn directly with the current shader, not through the
                    // slide shader.
                    if (settled) {
                        ShaderManager.refreshCurrent();
                        if (cellView.getAlpha() > 0) {
                            cellView.drawSelf();
                        }
                        if (focusPage instanceof CellLayout) {
                            focusPage.drawSelf();
                        } else {
                            // A page that is not a CellLayout is drawn with its horizontal canvas
                            // translation at 0 and its vertical one kept, then both are restored.
                            float oldTransX = focusPage.getTranslateCanvasX();
                            float oldTransY = focusPage.getTranslateCanvasY();
                            focusPage.translateCanvasTo(0, oldTransY);
                            focusPage.onDraw();
                            focusPage.translateCanvasTo(oldTransX, oldTransY);
                        }
                    } else {
                        // With counter-clockwise front faces and back faces culled, the side of a
                        // page that turns away from the viewer is not drawn.
                        if (cullFace) {
                            GLES20.glEnable(GLES20.GL_CULL_FACE);
                            GLES20.glFrontFace(GLES20.GL_CCW);
                            GLES20.glCullFace(GLES20.GL_BACK);
                        }
                        // The slide shader is looked up once by class name, cached, and made
                        // current after the pooled shader is recycled.
                        ShaderManager.recycle();
                        if (shader == null) {
                            shader = (TanxingNiuquSlideShader) ShaderManager
                                    .getByName(TanxingNiuquSlideShader.class.getName());
                        }
                        ShaderManager.setCurrent(shader);
                        // The left page is drawn before the centre only for direction -1 with a
                        // rendered texture, and only when it is the focus or the turn has reached
                        // 2 degrees either way. Its angle is pushed 180 away from zero, so a
                        // rotation of -30 gives -210 and 30 gives 210.
                        if (direction == -1 && leftTexture != 0) {
                            if (focusPage != null && focusPage == leftPage || Math.abs(rotation) >= 2.0f) {
                                shader.setVertexData(new float[]{pivotX,
                                        pivotY,
                                        rotation > 0 ? rotation + 180 : rotation - 180, heightUnit,
                                        bottomEdge, 1.0f, 360,
                                        startRotation + 180});
                                cellView.drawSelf();
                                overlayView.drawTexture(leftTexture);
                            }
                        }
                        // The centre page is always drawn with the raw rotation, and with 180
                        // where the neighbours use 360.
                        shader.setVertexData(new float[]{pivotX, pivotY, rotation,
                                heightUnit, bottomEdge, 1.0f, 180, startRotation});
                        cellView.drawSelf();
                        overlayView.drawTexture(centerTexture);
                        // The right page uses the same condition and shader values as the left,
                        // but is drawn after the centre.
                        if (direction == 1 && rightTexture != 0) {
                            if (focusPage != null && focusPage == rightPage || Math.abs(rotation) >= 2.0f) {
                                shader.setVertexData(new float[]{pivotX,
                                        pivotY
                                        , rotation > 0 ? rotation + 180 : rotation - 180, heightUnit,
                                        bottomEdge, 1.0f, 360,
                                        startRotation + 180});
                                cellView.drawSelf();
                                overlayView.drawTexture(rightTexture);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure inside the draw is printed, and the matrix pop and state cleanup
                    // below still run.
                    e.printStackTrace();
                }

                GlMatrixManager.popMatrix();
                // After a flip draw, culling is turned off and a pooled shader is selected in
                // place of the slide shader.
                if (settled) {
                    ShaderManager.refreshCurrent();
                } else {
                    if (normalDraw) {
                        GLES20.glDisable(GLES20.GL_CULL_FACE);
                    }
                    ShaderManager.selectPooledShader();
                }
                // The settled phase ends only after the fade is done and scale is back to 1, and
                // more than 20 frames have passed; onNotify(100) adds 5 frames.
                if (settled && fadeAnim == null && scale == 1f) {
                    // The count uses pre-increment, so stop runs on the 21st qualifying frame. One
                    // onNotify(100) during the phase brings that forward to the 16th.
                    if (++settledFrames > 20) {
                        settled = false;
                        stop();
                    }
                }
            }
        }
    }

    /**
     * Acts only while running. It drops the page references and the focus page, clears busy so
     * onEvent and onNotify work again, and cancels both animators.
     */
    @Override
    public void stop() {
        if (isRunning()) {
            super.stop();
            centerPage = null;
            leftPage = null;
            rightPage = null;
            busy = false;
            focusPage = null;
            if (fadeAnim != null) {
                fadeAnim.cancel();
                fadeAnim = null;
            }
            if (rotateAnim != null) {
                rotateAnim.cancel();
                rotateAnim = null;
            }
        }
    }

    /**
     * Expects at least three entries, the left, centre and right pages, followed by an optional
     * Integer direction. The call is ignored while busy. An entry that is null or not an
     * FboViewGroup keeps the previous page, and each page given raises its render count by one.
     */
    @Override
    public void onEvent(Object... param) {
        if (!busy) {
            if (param != null) {
                if (param[0] != null && param[0] instanceof FboViewGroup) {
                    leftPage = (FboViewGroup) param[0];
                    leftCount++;
                }
                if (param[1] != null && param[1] instanceof FboViewGroup) {
                    centerPage = (FboViewGroup) param[1];
                    centerCount++;
                }
                if (param[2] != null && param[2] instanceof FboViewGroup) {
                    rightPage = (FboViewGroup) param[2];
                    rightCount++;
                }
                if (param.length > 3) {
                    if (param[3] != null) {
                        // A fourth entry that is not an Integer fails the cast, and a value of 0
                        // leaves the direction unchanged.
                        int dir = (Integer) param[3];
                        if (dir != 0) {
                            direction = dir;
                            if (overlayView != null) {
                                bottomEdge = direction == -1 ? overlayView.getBottom() : overlayView
                                        .getTop();
                            }
                            markPendingFlip();
                        }
                    }
                }
                flipOffset = 0;
                // The overlay is built once, from the first event that has a centre page after the
                // background cell has loaded. Later events do not lay it out again until
                // releaseView drops it.
                if (overlayView == null && centerPage != null) {
                    if (cellView == null) {
                        loadBackgroundCell();
                    }
                    if (cellView != null) {
                        clipBottom = !(boundView instanceof CellLayout);
                        // isLandscape takes the result of BuildInfo.isSamsungI9300(), not the
                        // current orientation.
                        isLandscape = BuildInfo.isSamsungI9300();
                        overlayView = new MeshSprite(Math.round(Camera.unitScale * 250f), 1);
                        overlayView.setCanTouch(false);
                        final float left = Camera.toPixelX(centerPage.getLeft());
                        final float top = Camera.toPixelY(centerPage.getTop());
                        cellView.layout(left, top, centerPage.getWidth(), centerPage.getHeight());
                        overlayView.layout(left, top, centerPage.getWidth(), centerPage.getHeight());
                        overlayView.setCanTouch(false);
                        // The framebuffer region used matches the centre page's size, truncated to
                        // whole pixels.
                        fboWidth = (int) centerPage.getWidth();
                        fboHeight = (int) centerPage.getHeight();
                        float flipY = 0f;
                        if (clipBottom && isLandscape) {
                            // flipY is the skipped height as a fraction of the framebuffer: a gap
                            // of 96 in a buffer 1280 high gives 0.075.
                            flipY = (float) (Camera.maxSize - Camera.screenHeight) / (float) centerFbo.getHeight();
                        }
                        // Texture coordinates cover only the page's share of the framebuffer and
                        // are flipped vertically. A page 720 wide in a buffer 1024 wide samples U
                        // from 0 to about 0.703.
                        overlayView.updateTexCoordsFlipV(0f,
                                flipY, fboWidth
                                        / (float) centerFbo
                                        .getWidth(),
                                fboHeight
                                        / (float) centerFbo
                                        .getHeight(), true);
                        overlayView.setNeedUpdateCoordBufferVbo(true);
                        // Pivot, edge and height values are read from the overlay geometry once
                        // here; bottomEdge later switches with direction.
                        pivotX = overlayView.getCenterX();
                        overlayCenterY = overlayView.getCenterY();
                        pivotY = overlayView.getZ();
                        bottomEdge = overlayView.getBottom();
                        heightUnit = overlayView.getHeightUnit();
                        startRotation = 0f;
                    }
                }
            }
        }
    }

    /**
     * Resets per-gesture state and ignores its arguments: no textures, no pending sides, a centre
     * render count of 1, rotation 0 and no focus. Page references, busy and scale are kept.
     */
    @Override
    public void setValues(float... value) {
        direction = 0;
        flipOffset = 0;
        settledFrames = 0;
        settled = false;
        centerTexture = 0;
        leftTexture = 0;
        rightTexture = 0;
        leftPending = false;
        rightPending = false;
        centerCount = 1;
        leftCount = 0;
        rightCount = 0;
        settledFrames = 0;
        startRotation = 0f;
        if (rotateAnim != null) {
            rotateAnim.cancel();
            rotateAnim = null;
        }
        if (fadeAnim != null) {
            fadeAnim.cancel();
            fadeAnim = null;
        }
        rotation = startRotation;
        focusPage = null;
    }

    /**
     * Acts only when not running. It clears busy, hides the background cell, and fades it in over
     * 200 ms while CellFadeInUpdater moves the scale from 0.9 toward 0.8.
     */
    @Override
    public void start() {
        if (!isRunning()) {
            super.start();
            busy = false;
            if (rotateAnim != null) {
                rotateAnim.cancel();
                rotateAnim = null;
            }
            if (cellView != null) {
                cellView.setAlpha(0f);
            }
            scale = 0.9f;
            startFadeIn(200, scale, 0.8f);
        }
    }

    @Override
    public void onBind(BitmapSprite v) {
        super.bind(v);
    }

    /**
     * Marks the side matching direction for rendering, but only if that side's page exists and its
     * texture is still 0. It also raises that side's count to at least 1.
     */
    private void markPendingFlip() {
        if (direction == -1 && leftTexture == 0 && leftPage != null) {
            leftPending = true;
            if (leftCount <= 0) {
                leftCount++;
            }
        } else if (direction == 1 && rightTexture == 0 && rightPage != null) {
            rightPending = true;
            if (rightCount <= 0) {
                rightCount++;
            }
        }
    }

    /**
     * values[1] is a horizontal drag in the units of Camera.screenWidth, and 0 is ignored. Its
     * sign picks the direction; a change of sign marks the new side and moves bottomEdge.
     */
    @Override
    public void applyValues(float... values) {
        if (isRunning()) {
            if (values != null) {
                if (values.length >= 2) {
                    if (values[1] != 0f) {
                        int dir;
                        if (values[1] > 0f) {
                            dir = 1;
                        } else {
                            dir = -1;
                        }
                        if (direction != dir) {
                            direction = dir;
                            markPendingFlip();
                            if (overlayView != null) {
                                bottomEdge = direction == -1 ? overlayView.getBottom() : overlayView
                                        .getTop();
                            }
                        }
                        // A drag of half the screen width gives 0.8 of a half turn, 144 degrees.
                        // With no page on that side, the factor 1.5 × (1 − 0.5) = 0.75 cuts it to
                        // 108 degrees.
                        float turnFraction = values[1] * 1.6f / Camera.screenWidth;
                        if (direction == 1 && rightPage == null || direction == -1 && leftPage == null) {
                            turnFraction *= 1.5f * (1.0f - Math.abs(values[1]) / Camera.screenWidth);
                        }
                        // Without damping, the ±360 clamp is reached at a drag of 1.25 screen
                        // widths.
                        float transAngle = turnFraction * 180f;
                        if (transAngle > 360f) {
                            transAngle = 360f;
                        } else if (transAngle < -360f) {
                            transAngle = -360f;
                        }
                        rotation = transAngle;
                    }
                }
            }
        }
    }

    /**
     * 100 only shortens the settled phase. Other values of 0 or more start a rotation once, and
     * busy blocks repeats until stop. 0 returns to 0 with the centre as focus; 1 or more goes to
     * ±360 with the neighbour as focus. Direction 0 picks -360 and leftPage.
     */
    @Override
    public void onNotify(int notify) {
        if (notify == 100) {
            settledFrames += 5;
        } else {
            float tempEnd;
            if (notify >= 0) {
                if (busy) {
                    return;
                }
                busy = true;
                tempEnd = 0;
                if (notify == 0f) {
                    focusPage = centerPage;
                } else if (notify >= 1) {
                    tempEnd = direction > 0 ? 360 : -360;
                    focusPage = direction > 0 ? rightPage : leftPage;
                }
                // The rotation runs for 400 ms from the current angle after a delay of flipOffset.
                startRotateAnim(tempEnd, 0 + flipOffset, 400, notify);
            }
        }
    }

    /**
     * Replaces any running rotation with a 0-to-1 animator whose updater maps progress to start
     * plus (end − start); going from 144 to 360 uses a delta of 216. A fade-out 30 ms shorter
     * starts at the same time and carries the scale from its current value to 1.
     */
    private void startRotateAnim(float end, int delay, int duration, int notify) {
        if (rotateAnim != null) {
            rotateAnim.cancel();
            rotateAnim = null;
        }
        float start = rotation;
        TimedAnimator anim = TimedAnimator.ofRange(0, 1);
        anim.setDuration(duration);
        anim.setStartDelay(delay);
        anim.setUpdateListener(new CellFlipUpdater(this, start, end - start));
        anim.addListener(new CellFlipEndListener(this));
        anim.start();
        rotateAnim = anim;
        startFadeOut(duration - 30, scale, 1f);
    }

    /**
     * The animator range runs from 1 to 0. By the CellScaleUpdater formula, the end scale and zero
     * cell alpha are reached at progress 0.
     */
    private void startFadeOut(int duration, float start, float end) {
        TimedAnimator anim = TimedAnimator.ofRange(1, 0);
        anim.setDuration(duration);
        anim.setUpdateListener(new CellScaleUpdater(this, start, end));
        anim.addListener(new CellFadeOutEndListener(this));
        anim.start();
        fadeAnim = anim;
    }

    /**
     * Stores the new animator in fadeAnim, the same slot the settled check waits on.
     */
    private void startFadeIn(int duration, float start, float end) {
        TimedAnimator anim = TimedAnimator.ofRange(0, 1);
        anim.setDuration(duration);
        anim.setUpdateListener(new CellFadeInUpdater(this, start, end));
        anim.addListener(new CellFadeInEndListener(this));
        anim.start();
        fadeAnim = anim;
    }

    /**
     * Called by CellFlipEndListener when a rotation finishes; it restarts the frame count.
     */
    final void startSettledCount() {
        settled = true;
        settledFrames = 0;
    }

    /**
     * Destroys both meshes. The next onEvent loads the background cell again and rebuilds the
     * overlay.
     */
    @Override
    public void releaseView() {
        super.releaseView();
        if (overlayView != null) {
            overlayView.onDestroy();
            overlayView = null;
        }
        if (cellView != null) {
            cellView.onDestroy();
            cellView = null;
        }
    }

}
