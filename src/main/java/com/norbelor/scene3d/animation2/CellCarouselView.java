/*
 * Animates a horizontal swipe between three pages in a GL scene by sliding offscreen snapshots of
 * them through a slide shader. onEvent supplies the left, center and right pages. On its first
 * call with a center page it also lays out a background and an overlay sprite over the center
 * page. onRelease does the drawing: it renders requested pages into three pooled frame buffers and
 * draws their textures at the positions held by three CellSlot objects. The shared offset that
 * moves those slots is written by applyValues from the finger delta, and after onNotify by
 * SwipeOffsetListener; when SwipeEndListener reports the end, the view is settled, draws the
 * target page live for about 20 frames and stops itself.
 */
package com.norbelor.scene3d.animation2;

import android.annotation.SuppressLint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.platform.FrameBuffer;
import com.platform.FrameBufferPool;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.engine.core.loader.TextureLoader;
import com.bravotix.ShaderManager;
import com.gl.Texture;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.MeshSprite;
import com.norbelor.scene3d.shader2.TanxingSlideShader;
import com.norbelor.scene3d.ui.BottomTrayFolderView;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.utils.BuildInfo;

/**
 * The suppression covers the direct onDraw call on the target cell in onRelease.
 */
@SuppressLint("WrongCall")
public class CellCarouselView extends GLAnimation {

    /**
     * Counted only while settled; past 20 the animation stops, and onNotify(100) adds 5 to end
     * it sooner.
     */
    int settledFrames; // frames advanced after settle
    
    /**
     * Set by onSwipeFinished when the swipe animation ends; while true, onRelease draws the target
     * page live instead of through the slide shader and counts settledFrames toward stopping.
     */
    boolean settled;

    /**
     * Half the view width and the overlay's width unit; both go to the slide shader together with
     * a slot position.
     */
    private float unitWidth;
    private float centerX;
    private int direction = 0; // 1 = positive swipe delta, -1 = negative swipe delta

    // swipe offset drives page slot positions: 1.0 = one full slot width
    float offset = 0;
    /**
     * Offset a swipe starts from; setValues and onEvent both set it to 0.
     */
    private float startOffset = 0;
    
    /**
     * Cancelled on stop and setValues; while it is non-null, the settled countdown in onRelease
     * does not advance.
     */
    private TimedAnimator settleAnimator;

    /**
     * Package-visible so SwipeEndListener can clear it when the animation ends.
     */
    TimedAnimator swipeAnimator;

    /**
     * Both are set in onEvent. When the bound view is not a CellLayout and the device check
     * passes, page rendering and the overlay's texture coordinates shift by the gap between
     * Camera.maxSize and the screen height.
     */
    private boolean insetEnabled;
    private boolean notDecorated;
    /**
     * Size of the page region rendered into each buffer, taken from the center page; all three
     * pages are clipped to it.
     */
    private int bufferWidth;
    private int bufferHeight;
    
    // offscreen buffers for the center, left and right pages
    private FrameBuffer centerBuffer, leftBuffer, rightBuffer;
    /**
     * A zero id means that page has not been rendered since setValues; onRelease draws nothing
     * until the center id is set and skips a side page while its id is zero.
     */
    private int centerTextureId, leftTextureId, rightTextureId;
    private FboViewGroup leftPage, centerPage, rightPage;
    /**
     * Page the current swipe is heading to, chosen in onNotify; it is drawn live once settled, and
     * its slot gets an inverted background alpha while sliding.
     */
    private FboViewGroup targetCell;
    /**
     * Set by applyDirection when a side page is needed; onRelease renders that page while the flag
     * holds and clears it once its request count reaches zero.
     */
    private boolean leftPending, rightPending;

    // pending render requests per page
    private int centerRefs = 0, leftRefs = 0, rightRefs = 0;

    // page slots: position = swipe offset, alpha = opacity
    private CellSlot centerSlot, rightSlot, leftSlot;
    private float dimFactor = 1.0f;
    private MeshSprite cellBackground; // slot background
    private MeshSprite overlay; // page texture layer

    /**
     * Reset to 0 in onEvent and setValues, and used as the start delay of the swipe animation.
     */
    private int frameCount = 0;
    
    private TanxingSlideShader shader; // page animation shader
    /**
     * Set by onNotify so a second release or further onEvent calls cannot restart the swipe; start
     * and stop clear it.
     */
    private boolean swipeLocked;
    private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    public CellCarouselView(int id, int type) {
        super(id, type);
    }

    /**
     * Must run before setValues, applyValues or onRelease, which all use the slots and buffers
     * created here.
     */
    @Override
    public void onInit() {
        // Each page gets its own buffer, so pages can be rendered on different frames and kept as
        // textures.
        centerBuffer = FrameBufferPool.nextBuffer();
        leftBuffer = FrameBufferPool.nextBuffer();
        rightBuffer = FrameBufferPool.nextBuffer();

        centerSlot = new CellSlot(this);
        rightSlot = new CellSlot(this);
        leftSlot = new CellSlot(this);

        ensureBackground();

    }

    /**
     * Loads the background once; if the texture fails to load, the sprite stays null, onEvent
     * tries again and onRelease skips page rendering.
     */
    private void ensureBackground() {
        if (cellBackground == null) {
            Texture tex =  TextureLoader.loadTexture("celllayout_niuqu_bg.png",  0);
            if (tex != null) {
                cellBackground = new MeshSprite(2, Math.round(20.0f * Camera.unitScale));
                tex.setRecycleOnChange(true);
                tex.setKeepBitmap(false);
                cellBackground.setTexture(tex);
            }
        }
    }


    /**
     * Renders one page into its buffer at the page's own screen position, so the texture matches
     * the page as shown on screen. The matrix is pushed, reset and popped around the pass so the
     * scene's transform is left as it was.
     */
    private void drawCell(FboViewGroup page, FrameBuffer buffer) {
        buffer.setClipSize(bufferWidth, bufferHeight);
        float contentX = Camera.toPixelX(page.getLeft());
        float contentY = Camera.toPixelY(page.getTop());
        float tray = page.getTranslateCanvasY();
        GlMatrixManager.pushMatrix();
        GlMatrixManager.loadIdentity();
        ShaderManager.refreshCurrent();
        // Under the inset condition the origin moves up by Camera.maxSize minus the screen height;
        // onEvent offsets the overlay's texture coordinates by the same gap.
        buffer.beginAt(contentX, notDecorated && insetEnabled ? contentY - (Camera.maxSize - Camera.screenHeight) : contentY);
        // A tray folder's card group is drawn before the tray translation is applied, so it stays
        // in place while the page content is shifted.
        if (page instanceof BottomTrayFolderView) {
            BitmapSprite bar = ((BottomTrayFolderView) page).getCardGroup();
            if (bar != null)
                bar.onDraw();
        }
        if (tray != 0) {
            GlMatrixManager.translate(0, tray, 0);
            ShaderManager.refreshCurrent();
        }
        page.drawSelf();
        buffer.endPass();
        GlMatrixManager.popMatrix();
        ShaderManager.refreshCurrent();
    }


    /**
     * Draws one frame: renders pages that have pending requests, then either slides the three
     * textures or, once settled, draws the target page directly.
     */
    @Override
    public void onRelease() {
        if (!isRunning())
            return;

        if (swipeAnimator != null)
            swipeAnimator.getValue();
        if (settleAnimator != null)
            settleAnimator.getValue();

        // Rendering the center page needs the background sprite. Each render uses up one request,
        // so the count of 1 from setValues gives one center render unless onEvent adds more.
        if (cellBackground != null && centerPage != null && centerRefs > 0) {
            if (centerRefs > 0)
                centerRefs--;
            drawCell(centerPage, centerBuffer);
            centerTextureId = centerBuffer.getTextureId();
        }

        // Without a center texture there is nothing to slide, so the frame is skipped.
        if (centerTextureId == 0)
            return;

        // render any pending side pages
        if (leftPage != null && leftPending && leftRefs > 0) {
            if (leftPending && leftRefs > 0) {
                leftRefs--;
                leftPending = leftRefs > 0;
            }
            drawCell(leftPage, leftBuffer);
            leftTextureId = leftBuffer.getTextureId();
        }

        if (rightPage != null && rightPending && rightRefs > 0) {
            if (rightPending && rightRefs > 0) {
                rightRefs--;
                rightPending = rightRefs > 0;
            }
            drawCell(rightPage, rightBuffer);
            rightTextureId = rightBuffer.getTextureId();
        }

        GlMatrixManager.pushMatrix();
        GlMatrixManager.loadIdentity();

        if (dimFactor != 1) {
        }

        // One snapshot picks both the drawing branch and the shader restore below.
        boolean wasSettled = settled;
        try {
            if (wasSettled) {
                ShaderManager.refreshCurrent();
                if (cellBackground.getAlpha() > 0) {
                    cellBackground.drawSelf();
                }
                if (targetCell instanceof CellLayout) {
                    targetCell.drawSelf();
                } else {
                    // Other page types are drawn through onDraw with their horizontal canvas
                    // translation zeroed for the call and restored afterwards; the vertical
                    // translation is kept.
                    float tx = targetCell.getTranslateCanvasX();
                    float ty = targetCell.getTranslateCanvasY();
                    targetCell.translateCanvasTo(0,ty);
                    targetCell.onDraw();
                    targetCell.translateCanvasTo(tx,ty);
                }

            } else {
                ShaderManager.recycle();
                if(shader==null)
                    shader = (TanxingSlideShader)ShaderManager.getByName(TanxingSlideShader.class.getName());
                ShaderManager.setCurrent(shader);
                // left page
                if ((direction == -1 || leftSlot.alpha > 0) && leftTextureId != 0
                        && (targetCell!=null&&targetCell==leftPage || Math.abs(offset) >= 0.0001f)) {
                    shader.setVertexData(new float[] { centerX, unitWidth, leftSlot.position });
                    // For the target page the background fades out as the page fades in: a slot
                    // alpha of 0.75 gives the background 0.25, while a non-target page uses 0.75
                    // for both.
                    cellBackground.setAlpha(targetCell!=null&&targetCell==leftPage?1 - leftSlot.alpha:leftSlot.alpha);
                    overlay.setAlpha(leftSlot.alpha);
                    cellBackground.drawSelf();
                    overlay.drawTexture(leftTextureId);
                }
                // center page
                shader.setVertexData(new float[] { centerX, unitWidth, centerSlot.position });
                cellBackground.setAlpha(targetCell!=null&&targetCell==centerPage?1 - centerSlot.alpha:centerSlot.alpha);
                overlay.setAlpha(centerSlot.alpha);
                cellBackground.drawSelf();
                overlay.drawTexture(centerTextureId);

                // right page
                if ((direction == 1 || rightSlot.alpha > 0)
                        && rightTextureId != 0
                        && (targetCell!=null&&targetCell==rightPage ||  Math.abs(offset) >= 0.0001f)) {
                    shader.setVertexData(new float[] { centerX, unitWidth, rightSlot.position });
                    cellBackground.setAlpha(targetCell!=null&&targetCell==rightPage?1 - rightSlot.alpha:rightSlot.alpha);
                    overlay.setAlpha(rightSlot.alpha);
                    cellBackground.drawSelf();
                    overlay.drawTexture(rightTextureId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        GlMatrixManager.popMatrix();

        if (wasSettled) {
            ShaderManager.refreshCurrent();
        } else {
            ShaderManager.selectPooledShader();
        }

        if (wasSettled) {
            if (settleAnimator == null) {

                // The view stops on the 21st settled frame after the swipe ends, or sooner once
                // onNotify(100) adds to the count. settled is cleared first so the next run slides
                // again.
                if (++settledFrames > 20) {
                    settled = false;
                    stop();
                }
            }
        }
    }

    /**
     * Only a running view is reset: pages, target and lock are dropped and both animators
     * cancelled, so a later onEvent must supply pages again.
     */
    @Override
    public void stop() {
        if (isRunning()) {
            super.stop();
            centerPage = null;
            leftPage = null;
            rightPage = null;
            swipeLocked = false;
            targetCell = null;
            if (settleAnimator != null) {
                settleAnimator.cancel();
                settleAnimator = null;
            }
            if (swipeAnimator != null) {
                swipeAnimator.cancel();
                swipeAnimator = null;
            }
        }

    }

    /**
     * Expects at least three elements: left, center and right pages. Each replaces the stored page
     * and adds a render request only when it is a FboViewGroup. An optional fourth Integer sets
     * the direction; 0 leaves it unchanged.
     */
    @Override
    public void onEvent(Object... args) {
        if (swipeLocked || args == null)
            return;

        if (args[0] != null && args[0] instanceof FboViewGroup) {
            leftPage = (FboViewGroup) args[0];
            ++leftRefs;
        }
        if (args[1] != null && args[1] instanceof FboViewGroup) {
            centerPage = (FboViewGroup) args[1];
            ++centerRefs;
        }
        if (args[2] != null && args[2] instanceof FboViewGroup) {
            rightPage = (FboViewGroup) args[2];
            ++rightRefs;
        }
        if (args.length > 3 && args[3] != null) {
            int dir = (Integer) args[3];
            if (dir != 0) {
                direction = dir;
                applyDirection();
            }
        }
        frameCount = 0;

        // Sprite layout runs once per overlay; later events only update pages and counts until
        // releaseView drops the overlay.
        if (overlay != null || centerPage == null)
            return;

        if (cellBackground == null) {
            ensureBackground();
        }

        if (cellBackground != null) {
            notDecorated = !(boundView instanceof CellLayout);
            insetEnabled = BuildInfo.isSamsungI9300();
            overlay = new MeshSprite(2, Math.round(20.0f * Camera.unitScale));
            overlay.setCanTouch(false);

            float left = Camera.toPixelX(centerPage.getLeft());
            float top = Camera.toPixelY(centerPage.getTop());
            cellBackground.layout(left, top, centerPage.getWidth(), centerPage.getHeight());
            overlay.layout(left, top, centerPage.getWidth(), centerPage.getHeight());
            overlay.setCanTouch(false);

            bufferWidth = (int) centerPage.getWidth();
            bufferHeight = (int) centerPage.getHeight();

            // Texture coordinates select the page's region of the buffer, flipped vertically; a
            // 720x1000 page in a 1024x1024 buffer uses about 0.70 of the width and 0.98 of the
            // height. oY is the inset gap from drawCell as a fraction of the buffer height.
            float oY = notDecorated && insetEnabled ? (((float) (Camera.maxSize - Camera.screenHeight) / (float) centerBuffer.getHeight())) : 0;
            overlay.updateTexCoordsFlipV(0, oY, (float) bufferWidth / (float) centerBuffer.getWidth(), (float) bufferHeight / (float) centerBuffer.getHeight(), true);
            overlay.setNeedUpdateCoordBufferVbo(true);


            centerX = Camera.getViewWidth() / 2.0f;
            unitWidth = overlay.getWidthUnit();
            startOffset = 0;
            
        }
    }

    /**
     * Resets all swipe state for a new gesture; the arguments are not read. The center slot rests
     * at 0 and fully opaque; right rests at -1 and left at +1, both transparent. A positive offset
     * brings the right page in, a negative one the left.
     */
    @Override
    public void setValues(float... values) {
        direction = 0;
        frameCount = 0;
        settledFrames = 0;
        settled = false;
        centerTextureId = 0;
        leftTextureId = 0;
        rightTextureId = 0;

        centerSlot.reset(0, 0, 1);
        rightSlot.reset(-1, 0, 0);
        leftSlot.reset(1, 0, 0);

        leftPending = false;
        rightPending = false;
        // One request makes onRelease render the center page on its first frame; side pages wait
        // for applyDirection.
        centerRefs = 1;
        leftRefs = 0;
        rightRefs = 0;

        settledFrames = 0;
        startOffset = 0;
        if (swipeAnimator != null) {
            swipeAnimator.cancel();
            swipeAnimator = null;
        }

        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }

        offset = startOffset;

        targetCell = null;

    }

    @Override
    public void start() {
        if (!isRunning()) {
            super.start();
            swipeLocked = false;
            if (swipeAnimator != null) {
                swipeAnimator.cancel();
                swipeAnimator = null;
            }
            if (cellBackground != null) {
                // Hidden at start; onRelease sets its alpha per slot while sliding.
                cellBackground.setAlpha(0);
            }
            dimFactor  = 0.9f;
        }
    }

    @Override
    public void onBind(BitmapSprite view) {
        super.bind(view);
    }


    /**
     * When the swipe turns toward a side whose texture is missing and whose page exists, marks it
     * pending with at least one render request. Only the side matching the current direction is
     * touched.
     */
    private void applyDirection() {
        if (direction == -1 && leftTextureId == 0 && leftPage != null) {
            leftPending = true;
            if (leftRefs <= 0)
                leftRefs++;
        } else if (direction == 1 && rightTextureId == 0 && rightPage != null) {
            rightPending = true;
            if (rightRefs <= 0)
                rightRefs++;
        }
    }

    /**
     * values[1] is the horizontal delta, scaled against Camera.screenWidth. Zero or missing values
     * are ignored, so direction never returns to 0 here. On a 1080-wide screen a delta of 540
     * gives 0.6; with no page on that side it is damped by (1 - 0.5) * 1.5 = 0.75, down to 0.45.
     * An undamped delta of 900 reaches the clamp at 1.
     */
    @Override
    public void applyValues(float... values) {
        if (isRunning()) {
            if (values == null || values.length < 2 || values[1] == 0)
                return;
            int dir = values[1] > 0 ? 1 : -1;
            if (direction != dir) {
                direction = dir;
                applyDirection();
            }
            // drive offset from finger position
            float off = values[1] * 1.2f / Camera.screenWidth;
            // Edge means no page exists on the side the swipe moves toward.
            boolean edge = direction == 1 && rightPage == null || direction == -1 && leftPage == null;
            if (edge) {
                off *= (1.0f - Math.abs(values[1]) / Camera.screenWidth) * 1.5f;
            }
            off *=1.0f;
            if (off > 1)
                off = 1;
            else if (off < -1)
                off = -1;
            offset = off;
            applyOffset(offset);
        }
    }

    // distribute swipe offset to page slots
    void applyOffset(float off) {
        // Each slot moves to its base plus the offset, clamped to [-1, 1], and its alpha falls
        // with distance from 0. Offset 0.4 puts center at 0.4 with alpha 0.6, right at -0.6 with
        // alpha 0.4, and left clamped at 1 with alpha 0.
        centerSlot.moveBy(off);
        rightSlot.moveBy(off);
        leftSlot.moveBy(off);

        centerSlot.setAlpha(1.0f - Math.abs(centerSlot.position));
        rightSlot.setAlpha(1.0f - Math.abs(rightSlot.position));
        leftSlot.setAlpha(1.0f - Math.abs(leftSlot.position));
    }

    /**
     * Release signal: 0 snaps back to center, and 1 or more moves a full slot in the current
     * direction, falling back to center when no page lies that way. Negative values, and calls
     * after the first accepted one, are ignored until start or stop clears the lock.
     */
    @Override
    public void onNotify(int magnitude) {
        
        // 100 shortens the wait after the swipe has finished
        if(magnitude==100){
            settledFrames+=5;
            return;
        }
        
        if (magnitude < 0 || swipeLocked)
            return;

        swipeLocked = true;

        float target;
        if (magnitude == 0) {
            // snap back to the center page
            target = 0;
            targetCell = centerPage;
        } else if (magnitude >= 1) {
            // advance to the right or left page
            target = direction > 0 ? 1 : -1;
            targetCell = direction > 0 ? rightPage : leftPage;
            if (targetCell == null) {
                // no page in that direction: snap back to the center page
                target = 0;
                targetCell = centerPage;
            }
        }else{
            return;
        }
        int start = frameCount + 0;
        int duration = 300;
        startSwipeAnimation(target, start, duration, magnitude);
    }

    /**
     * Animates a fraction from 0 to 1 that SwipeOffsetListener maps onto the remaining distance.
     * From offset 0.45 toward 1 the delta is 0.55, so a fraction of 0.5 gives 0.725. A running
     * swipe is cancelled first so only one animator drives the offset.
     */
    private void startSwipeAnimation(float target, int start, int duration, int magnitude) {
        if (swipeAnimator != null) {
            swipeAnimator.cancel();
            swipeAnimator = null;
        }

        float fromOffset = offset;

        TimedAnimator animator = TimedAnimator.ofRange(0, 1);
        animator.setDuration(duration);
        animator.setStartDelay(start);
        animator.setUpdateListener(new SwipeOffsetListener(this, fromOffset, target - fromOffset));
        animator.addListener(new SwipeEndListener(this));
        animator.start();
        swipeAnimator = animator;
    }

    /**
     * Restarts the settle count so the target page is drawn live for the settle frames before
     * onRelease stops the view.
     */
    final void onSwipeFinished() {
        settled = true;
        settledFrames = 0;
    }

    /**
     * Destroys both sprites; the next onEvent with a center page reloads the background and lays
     * out a new overlay.
     */
    @Override
    public void releaseView() {
        super.releaseView();
        if(overlay!=null){
            overlay.onDestroy();
            overlay = null;
        }
        if(cellBackground!=null){
            cellBackground.onDestroy();
            cellBackground = null;
        }
    }
 

}
