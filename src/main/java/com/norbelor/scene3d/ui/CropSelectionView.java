/*
 * Shows an adjustable frame over one grid item so the user can move it or resize it cell by cell.
 * A touch-down picks a drag mode by hit-testing the frame's interior and four edge strips. Each
 * move shifts the pixel frame cropRect, converts it to a cell placement in workingRect and checks
 * it with the PlacementChecker, and valid placements are copied to committedRect and the target
 * view. On release the frame animates to the nearest cell-aligned rectangle, and commit() writes
 * the committed placement to the item and the favorites database, only once.
 */
package com.norbelor.scene3d.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.FrameAnimator;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.zenveza.Interpolator2;
import com.gl.Texture;
import com.c.a.touch.ClickListener;
import com.c.a.touch.TouchEvent;
import com.c.a.touch.TouchTarget;
import com.welrovan.engine.view.widget.PositionedView;
import com.c.gfx.sprite.SpriteRenderer;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.norbelor.scene3d.FavoritesDb;
import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.screen.layout.NonAnimatableWidget;
import com.norbelor.scene3d.ui.text.CellLayout;
import com.norbelor.scene3d.ui.text.PlacementChecker;

public class CropSelectionView extends BitmapSprite implements ClickListener {
    /**
     * Values of dragMode. IDLE means the touch hit nothing. DRAG_UNMODE means the interior was hit
     * but the finger has not yet passed touchSlop. DRAG moves the whole frame, and the four edge
     * modes resize one side.
     */
    static final int STATE_IDLE = 0;
    static final int STATE_DRAG_UNMODE = 1;
    static final int STATE_DRAG = 2;
    static final int STATE_DRAG_LEFT = 3;
    static final int STATE_DRAG_TOP = 4;
    static final int STATE_DRAG_RIGHT = 5;
    static final int STATE_DRAG_BOTTOM = 6;

    /**
     * Last placement accepted by cropValidator, stored as (cellX, cellY, spanX, spanY), so right
     * and bottom hold spans, not edges. commit() saves this rect.
     */
    private Rect committedRect = new Rect();
    /**
     * Placement being dragged, in the same (cellX, cellY, spanX, spanY) form; it may be invalid
     * while committedRect keeps the last valid one.
     */
    private Rect workingRect = new Rect();
    /**
     * Frame in screen pixels that follows the finger and is drawn; the cell placement is derived
     * from it.
     */
    private RectF cropRect = new RectF();
    /**
     * Cell-aligned pixel target that drawSelf animates cropRect toward after release.
     */
    private RectF snapRect = new RectF();

    /** scratch fields to reduce GC */
    private RectF scratchRect = new RectF();
    private int[] scratchInsets = new int[4];

    private float hitRadius = 10.0F;
    private Texture handleTexture;
    private BitmapSprite targetView;
    private PlacementChecker cropValidator;
    private Workspace editor;
    /**
     * Runs the 300 ms snap started in finishDrag; a new touch on the frame cancels it.
     */
    private Animator animator = new FrameAnimator().setDuration(300).setUseDefaultInterpolator(true);

    /**
     * Position of the last handled event, not of the first touch: each move measures its delta
     * from here and then resets it.
     */
    private float touchDownX;
    private float touchDownY;
    private int touchSlop = 30;
    private float borderWidth = 10.0F;
    private int borderColor = Color.WHITE;
    private float handleRadius;
    private CellLayout boundsLimit = CellLayout.DEFAULT;
    private int dragMode;
    private boolean dragging = false;
    /**
     * Guards commit() so the placement is applied and saved at most once.
     */
    private boolean pendingCommit = true;

    public CropSelectionView() {

    }

    public CropSelectionView(FboViewGroup parent, Workspace editor, BitmapSprite targetView) {
        super(parent);
        this.editor = editor;
        this.targetView = targetView;

        cropValidator = new PlacementChecker();
        // The view spans the whole screen. setupHandles casts the target's tag to GlAppInfo, so
        // targetView must carry one.
        layout(0, 0, Camera.screenWidth, Camera.screenHeight);
        getHost().setClickListener(this);
        setupHandles();
    }

    /**
     * Marks the item selected, binds the validator to the editor's current page, and seeds both
     * cell rects and cropRect from the item's ItemInfo. It also scales sizes by display density:
     * at density 2, hitRadius is 30 px, borderWidth 2 px and handleRadius 14 px, giving a 28 by 28
     * handle bitmap.
     */
    private void setupHandles() {
        GlAppInfo appInfo = (GlAppInfo) targetView.getTag();
        appInfo.setSelected(true);

        cropValidator.setOwner(editor.getCurrentPage());
        ItemInfo info = appInfo.getItemInfo();
        committedRect.set(info.cellX, info.cellY, info.spanX, info.spanY);
        workingRect.set(committedRect);
        boundsLimit.getCellRectInto(info.cellX, info.cellY, info.spanX, info.spanY, cropRect);
        touchSlop = ViewConfiguration.get(GlMatrixManager.activity).getScaledTouchSlop();
        hitRadius = 15 * GlMatrixManager.activity.getResources().getDisplayMetrics().density;
        borderWidth = 1 * GlMatrixManager.activity.getResources().getDisplayMetrics().density;
        handleRadius = 7 * GlMatrixManager.activity.getResources().getDisplayMetrics().density;
        // The handle is a white circle filling this bitmap; drawSelf uploads it the first time it
        // finds the texture not loaded.
        Bitmap handleBitmap = Bitmap.createBitmap((int) (handleRadius * 2),
                (int) (handleRadius * 2), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(handleBitmap);
        Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(Color.WHITE);
        canvas.drawCircle(handleRadius, handleRadius, handleRadius, handlePaint);
        Texture temp = new Texture();
        temp.setBitmap(handleBitmap);
        temp.setKeepBitmap(false);
        temp.setRecycleOnChange(true);
        handleTexture = temp;
    }

    @Override
    public boolean handleInterceptTouchEvent(TouchEvent event) {
        return true;
    }

    /**
     * Updates the drag state from each action, then passes every event on to the superclass.
     */
    @Override
    public boolean handleTouchEvent(TouchEvent event) {
        final float touchX = event.getTouchX();
        final float touchY = event.getTouchY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                dragging = true;
                touchDownX = touchX;
                touchDownY = touchY;
                // hitTest sets dragMode, and a hit on the frame stops a running snap so the finger
                // continues from the current animated position.
                hitTest(touchX, touchY);
                if (dragMode != STATE_IDLE) {
                    animator.cancel();
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                // finishDrag runs even when dragMode is IDLE, since it does not check the mode.
                finishDrag();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                final float dx = touchX - touchDownX;
                final float dy = touchY - touchDownY;
                if (dragMode == STATE_DRAG_UNMODE) {
                    // An interior touch only starts moving the frame once the finger leaves the
                    // slop square; resetting the anchor here keeps the slop distance out of the
                    // first move.
                    if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        dragMode = STATE_DRAG;
                        touchDownX = touchX;
                        touchDownY = touchY;
                    }
                } else if (dragMode != STATE_IDLE) {
                    // Resetting the anchor after each move makes dx and dy per-event deltas, which
                    // resizeCrop adds to the current frame.
                    resizeCrop(dx, dy);
                    touchDownX = touchX;
                    touchDownY = touchY;
                }
            }
            break;
        }

        return super.handleTouchEvent(event);
    }

    /**
     * Picks the drag mode from where the touch landed. The interior is cropRect shrunk by
     * hitRadius on every side, and each edge strip is 2 * hitRadius wide, centered on its edge and
     * stopping hitRadius short of the corners, so a corner touch gives IDLE. Tests run interior,
     * left, top, right, bottom, and the first match wins; an interior hit during a running snap
     * goes straight to DRAG without the slop wait.
     */
    private void hitTest(float px, float py) {
        scratchRect.set(cropRect);
        scratchRect.inset(hitRadius, hitRadius);
        if (scratchRect.contains(px, py)) {
            if (animator.isRunning()) {
                dragMode = STATE_DRAG;
            } else {
                dragMode = STATE_DRAG_UNMODE;
            }
            return;
        }

        scratchRect.set(cropRect.left - hitRadius, cropRect.top + hitRadius,
                cropRect.left + hitRadius, cropRect.bottom - hitRadius);
        if (scratchRect.contains(px, py)) {
            dragMode = STATE_DRAG_LEFT;
            return;
        }

        scratchRect.set(cropRect.left + hitRadius, cropRect.top - hitRadius,
                cropRect.right - hitRadius, cropRect.top + hitRadius);
        if (scratchRect.contains(px, py)) {
            dragMode = STATE_DRAG_TOP;
            return;
        }

        scratchRect.set(cropRect.right - hitRadius, cropRect.top + hitRadius,
                cropRect.right + hitRadius, cropRect.bottom - hitRadius);
        if (scratchRect.contains(px, py)) {
            dragMode = STATE_DRAG_RIGHT;
            return;
        }

        scratchRect.set(cropRect.left + hitRadius, cropRect.bottom - hitRadius,
                cropRect.right - hitRadius, cropRect.bottom + hitRadius);
        if (scratchRect.contains(px, py)) {
            dragMode = STATE_DRAG_BOTTOM;
            return;
        }

        dragMode = STATE_IDLE;
    }

    /**
     * Applies one move delta to cropRect for the current mode, then derives the cell placement.
     * Edge drags keep at least one cell of width or height: with left 100, right 300 and cellWidth
     * 80, dx = 150 gives min(250, 220) = 220.
     */
    private void resizeCrop(float dx, float dy) {
        switch (dragMode) {
            case STATE_DRAG: {
                cropRect.offset(dx, dy);
            }
            break;
            case STATE_DRAG_LEFT: {
                cropRect.left = Math.min(cropRect.left + dx, cropRect.right - boundsLimit.getCellWidth());
            }
            break;
            case STATE_DRAG_TOP: {
                cropRect.top = Math.min(cropRect.top + dy, cropRect.bottom - boundsLimit.getCellHeight());
            }
            break;
            case STATE_DRAG_RIGHT: {
                cropRect.right = Math.max(cropRect.right + dx, cropRect.left + boundsLimit.getCellWidth());
            }
            break;
            case STATE_DRAG_BOTTOM: {
                cropRect.bottom = Math.max(cropRect.bottom + dy, cropRect.top + boundsLimit.getCellHeight());
            }
            break;
            default:
                break;
        }

        // The pixel frame is turned into cell values, with scratchInsets passed as the buffer; the
        // result is read as (cellX, cellY, spanX, spanY).
        int[] spanCoords = boundsLimit.rectToCells(cropRect.left, cropRect.top, cropRect.right,
                cropRect.bottom, scratchInsets);

        // A whole-frame move keeps the current spans and clamps the origin inside the grid: with 4
        // columns and spanX 2, a computed cellX of 3 becomes min(3, 4 - 2) = 2.
        if (dragMode == STATE_DRAG) {
            spanCoords[0] = Math.min(spanCoords[0], boundsLimit.getCountX() - workingRect.right);
            spanCoords[1] = Math.min(spanCoords[1], boundsLimit.getCountY() - workingRect.bottom);
            spanCoords[2] = workingRect.right;
            spanCoords[3] = workingRect.bottom;
        }
        workingRect.set(spanCoords[0], spanCoords[1], Math.min(spanCoords[2], boundsLimit.getCountX()),
                Math.min(spanCoords[3], boundsLimit.getCountY()));
        updateValidity();
    }

    /**
     * On release, takes the origin from the pixel frame, keeps the spans already in workingRect
     * and clamps the origin inside the grid. It then sets snapRect to that placement's pixel rect
     * and starts the snap, so drawSelf glides the frame there.
     */
    private void finishDrag() {
        int[] spanCoords = boundsLimit.rectToCells(cropRect.left, cropRect.top, cropRect.right,
                cropRect.bottom, scratchInsets);

        spanCoords[0] = Math.min(spanCoords[0], boundsLimit.getCountX() - workingRect.right);
        spanCoords[1] = Math.min(spanCoords[1], boundsLimit.getCountY() - workingRect.bottom);
        workingRect.set(spanCoords[0], spanCoords[1], workingRect.right, workingRect.bottom);
        boundsLimit.getCellRectInto(spanCoords[0], spanCoords[1], workingRect.right, workingRect.bottom, snapRect);

        animator.start();
        updateValidity();
    }

    /**
     * Converts workingRect to pixels and asks cropValidator whether the item fits at that center
     * with those spans. If it fits, the border turns white, committedRect takes workingRect, the
     * placement is applied and the target is synced. Otherwise the border turns red, which also
     * makes drawSelf tint the frame, and committedRect is left unchanged.
     */
    private void updateValidity() {
        boundsLimit.getCellRectInto(workingRect.left, workingRect.top,
                workingRect.right, workingRect.bottom, scratchRect);
        if (cropValidator.isValid(targetView.getTag(), scratchRect.centerX(), scratchRect.centerY(),
                workingRect.right, workingRect.bottom)) {
            borderColor = Color.WHITE;
            committedRect.set(workingRect);
            cropValidator.apply(targetView.getTag(), scratchRect.centerX(), scratchRect.centerY(),
                    workingRect.right, workingRect.bottom, null);
            syncTarget();
        } else {
            borderColor = Color.RED;
        }
    }

    /**
     * Dismisses the editor's shortcut menu only for taps, meaning a touch outside the frame or one
     * inside it that never passed touchSlop.
     */
    @Override
    public void onClick(TouchTarget touchTarget) {
        if (dragMode == STATE_IDLE || dragMode == STATE_DRAG_UNMODE) {
            editor.dismissShortcutMenu();
        }
    }

    /**
     * Applies committedRect with a final false argument, unbinds the validator and clears the
     * selection. It then copies the placement into ItemInfo and saves it with
     * FavoritesDb.updateItem.
     */
    public void commit() {
        if (pendingCommit) {
            pendingCommit = false;
            boundsLimit.getCellRectInto(committedRect.left, committedRect.top,
                    committedRect.right, committedRect.bottom, scratchRect);
            cropValidator.apply(targetView.getTag(), scratchRect.centerX(), scratchRect.centerY(),
                    committedRect.right, committedRect.bottom, false);

            cropValidator.setOwner(null);
            GlAppInfo appInfo = (GlAppInfo) targetView.getTag();
            appInfo.setSelected(false);
            ItemInfo itemInfo = appInfo.getItemInfo();
            itemInfo.cellX = committedRect.left;
            itemInfo.cellY = committedRect.top;
            itemInfo.spanX = committedRect.right;
            itemInfo.spanY = committedRect.bottom;
            FavoritesDb.updateItem(itemInfo);
        }
    }

    /**
     * While the snap runs, each frame moves cropRect the fraction progress of its remaining
     * distance toward snapRect, so at progress 1 it lands there. Then it draws the border, the
     * tint when the placement is invalid, and the handles.
     */
    @Override
    public void drawSelf() {
        super.drawSelf();

        if (animator.isRunning()) {
            float progress = animator.getValue();
            cropRect.set(
                    Interpolator2.lerp(cropRect.left, snapRect.left, progress),
                    Interpolator2.lerp(cropRect.top, snapRect.top, progress),
                    Interpolator2.lerp(cropRect.right, snapRect.right, progress),
                    Interpolator2.lerp(cropRect.bottom, snapRect.bottom, progress));
        }

        SpriteRenderer.drawLineWithWidth(Camera.toGlX(cropRect.left), Camera.toGlY(cropRect.top),
                Camera.pixelsToGl(cropRect.width()),
                Camera.pixelsToGl(cropRect.height()), 1,
                getZ(), borderWidth, borderColor);

        if (borderColor != Color.WHITE) {
            SpriteRenderer.drawColorRect(Camera.toGlX(cropRect.left), Camera.toGlY(cropRect.top),
                    Camera.pixelsToGl(cropRect.width()),
                    Camera.pixelsToGl(cropRect.height()),
                    getZ(), 0x33663300);
        }

        if (!handleTexture.isLoaded()) {
            handleTexture.uploadBitmap(null);
        }

        float handleSize = Camera.pixelsToGl(handleRadius * 2);

        // All four edge-midpoint handles show when no finger is down or the touch hit nothing; an
        // edge drag shows only that edge's handle, and a move shows none. Subtracting handleRadius
        // centers each circle on its point.
        if (dragMode == STATE_IDLE || !dragging) {
            SpriteRenderer.drawSpriteScaled(handleTexture, Camera.toGlX(cropRect.left - handleRadius),
                    Camera.toGlY(cropRect.centerY() - handleRadius), getZ(), handleSize, handleSize, 1f);
            SpriteRenderer.drawSpriteScaled(handleTexture, Camera.toGlX(cropRect.centerX() - handleRadius),
                    Camera.toGlY(cropRect.top - handleRadius), getZ(), handleSize, handleSize, 1f);
            SpriteRenderer.drawSpriteScaled(handleTexture, Camera.toGlX(cropRect.right - handleRadius),
                    Camera.toGlY(cropRect.centerY() - handleRadius), getZ(), handleSize, handleSize, 1f);
            SpriteRenderer.drawSpriteScaled(handleTexture, Camera.toGlX(cropRect.centerX() - handleRadius),
                    Camera.toGlY(cropRect.bottom - handleRadius), getZ(), handleSize, handleSize, 1f);
        } else if (dragMode == STATE_DRAG_LEFT) {
            SpriteRenderer.drawSpriteScaled(handleTexture, Camera.toGlX(cropRect.left - handleRadius),
                    Camera.toGlY(cropRect.centerY() - handleRadius), getZ(), handleSize, handleSize, 1f);
        } else if (dragMode == STATE_DRAG_TOP) {
            SpriteRenderer.drawSpriteScaled(handleTexture, Camera.toGlX(cropRect.centerX() - handleRadius),
                    Camera.toGlY(cropRect.top - handleRadius), getZ(), handleSize, handleSize, 1f);
        } else if (dragMode == STATE_DRAG_RIGHT) {
            SpriteRenderer.drawSpriteScaled(handleTexture, Camera.toGlX(cropRect.right - handleRadius),
                    Camera.toGlY(cropRect.centerY() - handleRadius), getZ(), handleSize, handleSize, 1f);
        } else if (dragMode == STATE_DRAG_BOTTOM) {
            SpriteRenderer.drawSpriteScaled(handleTexture, Camera.toGlX(cropRect.centerX() - handleRadius),
                    Camera.toGlY(cropRect.bottom - handleRadius), getZ(), handleSize, handleSize, 1f);
        }
    }

    /**
     * Copies committedRect into the target's ItemInfo and repositions the view only when they
     * differ, so repeated moves within one cell do nothing. During a move a PositionedView goes
     * through updatePosition; otherwise it gets the cell's pixel rect, via setBounds for
     * NonAnimatableWidget. Other view types get only the ItemInfo update.
     */
    private void syncTarget() {
        GlAppInfo appInfo = (GlAppInfo) targetView.getTag();
        ItemInfo info = appInfo.getItemInfo();

        if (info.cellX != committedRect.left || info.cellY != committedRect.top
                || info.spanX != committedRect.right || info.spanY != committedRect.bottom) {
            info.cellX = committedRect.left;
            info.cellY = committedRect.top;
            info.spanX = committedRect.right;
            info.spanY = committedRect.bottom;
            if (targetView instanceof PositionedView) {
                if (dragMode == STATE_DRAG) {
                    ((PositionedView) targetView).updatePosition(appInfo.getPosition()[0], appInfo.getBounds().top);
                } else {
                    boundsLimit.getCellRectInto(info.cellX, info.cellY, info.spanX, info.spanY, scratchRect);
                    if (targetView instanceof NonAnimatableWidget) {
                        ((NonAnimatableWidget) targetView).setBounds(scratchRect.left, scratchRect.top,
                                scratchRect.width(), scratchRect.height());
                    } else {
                        targetView.layout(scratchRect.left, scratchRect.top, scratchRect.width(),
                                scratchRect.height());
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handleTexture != null) {
            handleTexture.release();
        }
    }
}
