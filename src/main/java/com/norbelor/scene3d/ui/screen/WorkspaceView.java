/*
 * Shows the workspace's screens as a zoomed-out grid of tiles, nine per page in three rows of
 * three, with an add-screen tile always kept last. attachPages wraps each CellLayout in a
 * ScreenPage, registers the view with the scene's touch dispatcher and gesture listener, and
 * starts the entrance state. setActive and finishExit undo those registrations and persist the
 * final screen order. Each frame runs onDraw, then drawSelf, then drawPage for the one or two
 * pages the PageScroller has in view. Long-press dragging runs through the drag callbacks into
 * ReorderHelper, which calls back into animateItem and onItemDropped, and both slide tiles through
 * placeItem; the items list is shared with drawing under lock.
 */
package com.norbelor.scene3d.ui.screen;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.c.a.touch.ClickListener;
import com.c.a.touch.ContextualClickHandler;
import com.c.a.touch.TouchGroup;
import com.c.a.touch.TouchEvent;
import com.c.a.touch.TouchTarget;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.engine.core.loader.TextureLoader;
import com.zenveza.ResourceIds;
import com.bravotix.ShaderManager;
import com.gl.NinePatchTexture;
import com.gl.Texture;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.MeshSprite2;
import com.norbelor.launcher.paging.PageProvider;
import com.norbelor.launcher.paging.PageScrollListener;
import com.norbelor.launcher.paging.PageScroller;
import com.norbelor.launcher.ui.scroll.reorder.ReorderCallback;
import com.norbelor.launcher.ui.scroll.reorder.ReorderHelper;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.PluginApplication;
import com.norbelor.scene3d.dragdrop.PanelCallback;
import com.norbelor.scene3d.drag.DragControllerListener;
import com.norbelor.scene3d.dragdrop.DragListener;
import com.norbelor.scene3d.dragdrop.DragEvent;
import com.norbelor.scene3d.dragdrop.DragSource;
import com.norbelor.scene3d.dragdrop.DropTarget;
import com.norbelor.scene3d.dragdrop.DropHintPanel;
import com.norbelor.scene3d.fire.R;
import com.norbelor.scene3d.appinfo.AppInfoManager;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.ui.CenteredOverlay;
import com.norbelor.scene3d.ui.SceneView;
import com.norbelor.scene3d.ui.Workspace;
import com.norbelor.scene3d.utils.BuildInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as its own page provider and scroll listener for the PageScroller, reorder callback for
 * ReorderHelper, and both drag source and drop target for the scene's touch dispatcher, so most
 * interface methods are callbacks driven by those helpers.
 */
@TargetApi(11)
@SuppressLint("WrongCall")
public class WorkspaceView extends FboViewGroup implements ClickListener, ContextualClickHandler,
        TouchTarget, ReorderCallback, PageProvider,
        PageScrollListener, DragListener, DragControllerListener, DragSource, DropTarget, PageView {

    /**
     * Tiles per page. Several places use the literals 9 and 8 for the same page size, so all of
     * them must change together with this constant.
     */
    private static final int SCREEN_COUNT = 9;

    /**
     * Last scroll value read from dragHelper in onDraw; drawSelf divides it by getPageWidth to
     * choose which pages to draw.
     */
    private float scrollPosition;
    /**
     * Ceiling of items.size() / 9, recomputed by updatePageCount; the add button counts as an
     * item.
     */
    private int pageCount = 1;

    /**
     * List position of the highlighted default screen; currentPageId holds that screen's key so
     * removeSelected can tell whether the removed screen was the default.
     */
    int currentPage;
    int currentPageId;

    /**
     * Pixel position of the dragged tile's top-left corner at drag start; placeItem moves it by
     * one slot step each time the selected tile changes slot.
     */
    private float startX;
    private float startY;
    /**
     * Latest finger position in pixels, written by startFlip.
     */
    private float touchX;
    private float touchY;

    /**
     * GL-unit size of one page of tiles, fixed in the constructor and used both for page offsets
     * in drawPage and for the overview scale.
     */
    private final float cellHeight;
    private final float cellWidth;

    /**
     * GL-unit distance from the drag start to the finger; drawPage divides it by the current scale
     * so the tile follows the finger at any zoom.
     */
    private float dragOffsetX;
    private float dragOffsetY;

    /**
     * Each *Px value is the *Dp value passed through Camera.pixelsToGl.
     */
    private final float iconSizeDp;
    private final float iconSizePx;
    private final float topBoundDp;
    private final float topBoundPx;
    private final float gapDp;
    private final float gapPx;

    /**
     * Amount added to the base scale as update's ratio goes from 0 to 1; set by setActive.
     */
    float scaleX;
    float scaleY;
    /**
     * Scale at which a whole 3x3 page fits the view.
     */
    private float baseScaleX;
    private float baseScaleY;

    /**
     * Scale actually applied in drawSelf, written by update and read by placeItem.
     */
    float scaleXValue;
    float scaleYValue;

    /**
     * 1 - ratio from update, clamped at 0; while animatingIn, onDraw applies it as alpha and skips
     * drawing when it reaches 0.
     */
    private float fadeAlpha = 1f;
    /**
     * While true, handleTouchEvent returns false; attachPages sets it.
     */
    boolean loading;
    /**
     * Set by setActive to start the exit fade; attachPages clears it.
     */
    private boolean animatingIn;
    /**
     * True from onDragStart until the drag ends without movement or the selected screen is
     * removed; while true, drawPage draws selectedItem last with the drag offset.
     */
    boolean dragging;
    /**
     * Set by shiftAddButton; while true, isEventIn and handleTouchEvent reject all touches.
     */
    boolean deleting;
    boolean deleteAnimating;
    private boolean touchMoved;

    /**
     * Column and row offsets of the focused slot, computed by layoutSlot and applied as the
     * translation in drawSelf.
     */
    private float columnDirection;
    private float columnShift;
    private float pageShiftX;
    private float pageShiftY;

    /**
     * One cell's padding: the base scale times the screen size. getCellSize reports it, and drag
     * coordinates are shifted by half of it.
     */
    private final float pageShiftXInit;
    private final float pageShiftYInit;

    /**
     * Nulled in onDestroy, so drag callbacks must not arrive after destruction.
     */
    ReorderHelper editor;
    private PageScroller dragHelper;

    /**
     * Full-screen sprite that does not take touches; onClick closes the overview if a MeshSprite2
     * is clicked.
     */
    MeshSprite2 backgroundView;

    /**
     * Guards the items list and the drag touch state between drawing, removal, insertion and
     * startFlip.
     */
    Object lock = new Object();

    NinePatchTexture whiteTexture;

    /**
     * ScreenPage tiles in slot order, one per screen followed by the add button, so index size - 1
     * is always the add button after attachPages.
     */
    ArrayList items;
    /**
     * Up to eight tiles faded to zero alpha in attachPages and slid in by playEntranceAnimation,
     * which then nulls the list.
     */
    private ArrayList entranceItems;
    /**
     * The very list passed to attachPages, not a copy, so adding and removing screens here changes
     * the caller's list.
     */
    ArrayList icons;
    /**
     * Tile being dragged; drawPage skips it in the normal pass.
     */
    ScreenPage selectedItem;
    /**
     * Tile the exit zoom targets; during the fade only it is drawn once fadeAlpha drops below 0.5.
     */
    private ScreenPage focusedItem;
    /**
     * Delete-zone callback added to the gesture listener in attachPages and popped again by
     * finishExit.
     */
    private PanelCallback touchListener = new ScreenDeleteListener(this);

    /**
     * onItemDropped ignores drops while this is true; within this class it is only ever set to
     * false.
     */
    boolean interactionLocked;

    // Textures for the home button
    Texture homeButtonTexture;
    /**
     * Loaded in loadTextures on each attach and released in onDestroy.
     */
    Texture homeButtonLightTexture;

    // Entry points for the helper classes of this package
    static void shiftAddButtonOf(WorkspaceView view, int index) {
        view.shiftAddButton(index);
    }

    static void layoutSlotOf(WorkspaceView view, int slot, boolean anim) {
        view.layoutSlot(slot, anim);
    }

    static void setAddButtonVisibleOf(WorkspaceView view, boolean visible) {
        view.setAddButtonVisible(visible);
    }

    /**
     * Builds the sizes, the scale, the scroller, the reorder helper and the full-screen touch
     * blocker. Every value depends on Camera having been initialised with the screen metrics.
     */
    public WorkspaceView(FboViewGroup parent) {
        super(parent);

        final RectF bounds = com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getBounds();
        iconSizeDp = Camera.applyUnitScale(36);
        topBoundDp = bounds.top;
        gapDp = Camera.applyUnitScale(40);

        // Vertical margin subtracted from the view height before the vertical scale is fitted; it
        // is smaller on the device that BuildInfo singles out.
        final float scaledShift = BuildInfo.isSamsungI9300() ? 6f * Camera.scale : 36f * Camera.scale;
        final float shiftPixels = Camera.pixelsToGl(scaledShift);
        iconSizePx = Camera.pixelsToGl(iconSizeDp);
        topBoundPx = Camera.pixelsToGl(topBoundDp);
        gapPx = Camera.pixelsToGl(gapDp);

        // A page spans two icon-plus-gap widths plus 6 GL units; cellHeight spans two
        // top-bound-plus-gap heights plus three view heights, one per row.
        cellWidth = (iconSizePx + gapPx) * 2 + 6f;
        cellHeight = (topBoundPx + gapPx) * 2 + 3f * Camera.getViewHeight();

        // Overview scale. update moves the draw scale from this value at ratio 0 up to 1.0 at
        // ratio 1, once exitOverview has set scaleX to 1 - baseScaleX.
        baseScaleX = 2.0f / cellWidth;
        // Fits a page's height (three rows) into the view height minus the margin.
        baseScaleY = (Camera.getViewHeight() - shiftPixels) / (float) (cellHeight);

        scaleXValue = 1.0f;
        scaleYValue = 1.0f;

        pageShiftXInit = baseScaleX * Camera.screenWidth;
        pageShiftYInit = baseScaleY * Camera.screenHeight;

        // The scroller takes this view as its page provider, so getPageCount and getPageWidth
        // bound its scrolling.
        dragHelper = new PageScroller(PluginApplication.getInstance(), this);
        dragHelper.setPageListener(this);

        editor = new ReorderHelper(this);

        // Moves a full-screen TouchBlocker under this view's host so taps outside any tile reach
        // onClick.
        final TouchBlocker blocker = new TouchBlocker(this, this);
        blocker.getHost().detachFromParent();
        getHost().addChild(blocker.getHost());
        blocker.getHost().setClickListener(this);
        blocker.layout(0, 0, Camera.screenWidth, Camera.screenHeight);

        // Registration matched by removeListener in onDestroy.
        AppState.sceneRenderer.getSceneLayout().getTouchDispatcher().addListener(this);

        if (backgroundView == null) {
            backgroundView = new MeshSprite2();
            backgroundView.layout(0, 0, Camera.screenWidth, Camera.screenHeight);
            // If loading fails, tex is null and the background sprite is left with no texture.
            NinePatchTexture tex = TextureLoader.loadIndexedTexture("white_rect.9.png", R.drawable.white_rect);
            backgroundView.setCanTouch(false);

            if (tex != null) {
                tex.setRecycleOnChange(true);
                backgroundView.setTexture(tex);
            }
        }
    }

    /** Makes this overview's touch host a child of host. */
    @Override
    public void attachToHost(TouchGroup host) {
        host.addChild(getHost());
    }

    /**
     * Builds with no parent group.
     */
    public WorkspaceView() {
        this(null);
    }

    /**
     * whiteTexture is loaded only once, while both home textures are loaded again on every call;
     * each is marked to recycle when changed.
     */
    private void loadTextures() {
        if (whiteTexture == null)
            whiteTexture = TextureLoader.loadIndexedTexture("white_rect.9.png", R.drawable.white_rect);

        homeButtonTexture = TextureLoader.loadTexture("screen_home_btn.png", 0);
        homeButtonTexture.setRecycleOnChange(true);

        homeButtonLightTexture = TextureLoader.loadTexture("screen_home_btn_light.png", 0);
        homeButtonLightTexture.setRecycleOnChange(true);
    }

    @Override
    public void setActive(boolean canAdd) {
        // Span from the overview scale to full scale, so update(1) gives scaleXValue =
        // baseScaleX + (1 - baseScaleX) = 1.
        scaleX = 1.0f - baseScaleX;
        scaleY = 1.0f - baseScaleY;
        // Sets the span so update can run to full scale, asks the content view to close the
        // overview and turns on the exit fade before tearing down.
        AppState.sceneRenderer.getSceneLayout().getContentView().postCloseOverview();
        animatingIn = true;
        finishExit(canAdd);
    }

    /**
     * Unregisters what attachPages registered, then, under the editor's monitor, sorts icons into
     * display order, optionally moves the workspace to currentPage, picks a focus tile if none was
     * clicked, and stores each layout's key and index with AppInfoManager.
     */
    private void finishExit(boolean canAdd) {
        final SceneView scene = AppState.sceneRenderer.getSceneLayout();
        scene.getTouchDispatcher().removeDropTarget(this);
        scene.getTouchDispatcher().removeDragListener(this);
        scene.getGestureListener().removeLastCallback();

        // attachPages adds the host to the scene host, so it is detached only when it hangs
        // somewhere else.
        if (getHost().getParent() != scene.getHost())
            getHost().detachFromParent();

        synchronized (editor) {
            // The sort must run before the loop below so that the saved screen indices follow the
            // reordered list.
            Collections.sort(icons, new ScreenOrderComparator(this));

            if (canAdd) {
                scene.getContentView().setCurrentPage(currentPage);
            }

            if (focusedItem == null) {
                int foci = scene.getContentView().getCurrentIndex();
                // If the workspace's current index is past the tile list, focus falls back to the
                // first tile.
                if (foci >= items.size())
                    foci = 0;

                layoutSlot(foci, true);
                focusedItem = (ScreenPage) items.get(foci);
            }

            final int s = icons.size();
            for (int i = 0; i < s; i++) {
                CellLayout layout = (CellLayout) icons.get(i);
                layout.setAlpha(1.0f);
                AppInfoManager.getInstance().updatePageItemsScreen(layout.getScreenKey(), layout.getScreenIndex());
            }
        }
        scene.getContentView().onOverviewClosed();
    }

    /**
     * Sets the drawSelf offsets that zoom toward the given slot; the slot is reduced modulo 9
     * first. For slot 11: 11 % 9 = 2, column 2 gives the right-column shift, and row 0 gives the
     * top-row shift.
     */
    void layoutSlot(int slot, boolean anim) {
        slot = slot % SCREEN_COUNT;

        // Horizontal offset depends on the column of the slot
        int column = slot % 3;
        if (column == 0) {
            // It's left column
            columnDirection = -1f;
            columnShift = -(iconSizePx + gapPx + 3.0f);
        } else if (column == 2) {
            // It's right column
            columnDirection = 1f;
            columnShift = iconSizePx + gapPx + 3.0f;
        } else {
            columnDirection = 0.0f;
            columnShift = 0.0f;
        }

        // Half of this device-dependent unit nudges the horizontal page shift for the top and
        // bottom rows.
        final float unit = Camera.pixelsToGl(!BuildInfo.isSamsungI9300() ? 30 * Camera.scale : 4 * Camera.scale);
        final float homeButtonShift = unit * 0.5f;
        final int row = slot / 3;
        if (row == 0) {
            // The top row
            pageShiftX = Camera.getViewHeight() / 2.0f - homeButtonShift;
            pageShiftY = 0 + gapPx + Camera.getViewHeight() * 3.0f / 2.0f;
        } else if (row == 2) {
            // The bottom row
            pageShiftX = -Camera.getViewHeight() / 2.0f + 1.4f * homeButtonShift;
            pageShiftY = -(0 + gapPx + Camera.getViewHeight() * 3.0f / 2.0f);
        } else {
            pageShiftX = 0.0f;
            pageShiftY = 0.0f;
        }

        // The final nudge has a different sign on the device BuildInfo singles out; the middle row
        // gets only this nudge.
        if (!BuildInfo.isSamsungI9300())
            pageShiftX += -homeButtonShift;
        else
            pageShiftX += homeButtonShift;
    }

    /**
     * Registrations made here are undone in finishExit: the drop target, the drag listener and the
     * gesture callback popped by removeLastCallback. Keep the two in step.
     */
    @Override
    public void attachPages(ArrayList screens, int currentPage) {
        // Keeps a reference to the caller's screen list; later edits here change it.
        icons = screens;
        final SceneView scene = AppState.sceneRenderer.getSceneLayout();
        scene.host.addChild(getHost());
        scene.getTouchDispatcher().addDropTarget(this);
        scene.getTouchDispatcher().addDragListener(this);

        DropHintPanel params = scene.getGestureListener();
        Resources res = GlMatrixManager.activity.getResources();
        // Delete-zone title comes from the string resource named global_delete.
        params.setTitle(res.getString(ResourceIds.getStringId(GlMatrixManager.activity, "global_delete")));
        params.addCallback(touchListener);

        loadTextures();

        animatingIn = false;
        loading = true;

        // Index of the screen the workspace shows; it sets the zoom target, the scroller page and
        // which tiles fade in.
        int stub = scene.getContentView().getCurrentIndex();
        layoutSlot(stub, false);

        // Room for one tile per screen plus the add button.
        items = new ArrayList(screens.size() + 1);
        entranceItems = new ArrayList(8);

        // First index of the 3x3 page that holds the current screen; for current index 11,
        // startIndex is 9.
        int startIndex = (stub / 9) * 9;
        for (Object icon : screens) {
            CellLayout layout = (CellLayout) icon;
            ScreenPage canvas = new ScreenPage(this, this, true);
            canvas.setContent(layout);

            items.add(canvas);

            TouchGroup group = getHost();
            TouchGroup host = canvas.getHost();
            group.addChild(host);
            host.setClickListener(this);
            host.setContextualClickHandler(this);

            // Tiles show the screen without its delete button.
            if (layout.isDeleteButtonAllowed())
                layout.setDeleteButtonVisible(false);

            // The highlight's host is re-parented under this host so its clicks reach onClick,
            // which matches it against each page's highlight.
            TouchGroup h = canvas.highlight.getHost();
            h.detachFromParent();
            getHost().addChild(h);
            h.setClickListener(this);

            // Fades in at most eight tiles at or after the current page's start, skipping the
            // current screen itself, which stays visible for the zoom.
            if (layout.getScreenIndex() >= startIndex && entranceItems.size() < 8 && layout.getScreenIndex() != stub) {
                entranceItems.add(canvas);
                canvas.setAlpha(0.0f);
            }
        }

        // At this point items holds only screens, so an out-of-range page falls back to the first
        // screen.
        if (currentPage >= items.size())
            currentPage = 0;
        this.currentPage = currentPage;
        currentPageId = scene.getContentView().getPageId(this.currentPage);
        ((ScreenPage) items.get(currentPage)).setHighlighted(true);

        // The add button is a CenteredOverlay tile appended last; onClick recognises it by its
        // index being size - 1.
        CenteredOverlay overlay = new CenteredOverlay(this);
        overlay.layout(0, 0, Camera.screenWidth, Camera.screenHeight);

        Texture tex = TextureLoader.loadTexture("screen_add.png", 0);
        if (tex != null)
            tex.setRecycleOnChange(true);

        overlay.setIcon(tex);
        ScreenPage button = new ScreenPage(this, this, false);
        button.setContent(overlay);
        items.add(button);

        if (entranceItems.size() < 8) {
            entranceItems.add(button);
            button.setAlpha(0.0f);
        }

        TouchGroup group = getHost();
        TouchGroup host = button.getHost();
        group.addChild(host);
        host.setClickListener(this);
        host.setContextualClickHandler(this);

        // Numbers every tile, add button included, by list position, then counts pages.
        updatePageIndices();
        updatePageCount();

        // Scrolls to the 3x3 page that holds the current screen, for example page 1 for index 11.
        if (stub >= 0)
            dragHelper.setCurrentPage(stub / 9);

        scheduleDraw();
    }

    /**
     * Drawing is set off on the UI thread through RefreshRunnable.
     */
    private void scheduleDraw() {
        GlMatrixManager.runOnUiThread(new RefreshRunnable(this));
    }

    /**
     * Starts a 400 ms eased animator that OffsetAnimListener gets with the current scale and its
     * difference to the base scale, then slides in any entrance tiles after 250 ms. entranceItems
     * is nulled, so the slide part runs only once per attachPages.
     */
    final void playEntranceAnimation() {
        final float sxBus = scaleXValue;
        final float syBus = scaleYValue;
        final float sxFactor = baseScaleX - sxBus;
        final float syFactor = baseScaleY - syBus;
        final ValueAnimator offsetAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
        offsetAnim.setDuration(400L);
        offsetAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        offsetAnim.addUpdateListener(new OffsetAnimListener(this, sxBus, sxFactor, syBus, syFactor));
        offsetAnim.start();

        if (entranceItems != null && entranceItems.size() > 0) {
            List list = new ArrayList();
            final int fix = AppState.sceneRenderer.getSceneLayout().getContentView().getCurrentIndex();

            for (Object obj : entranceItems) {
                ScreenPage canvas = (ScreenPage) obj;
                // Each tile's start delay grows 30 ms per slot of distance from the current
                // screen; with current index 11, tile 14 starts 90 ms later.
                list.add(canvas.createSlideAnim(-270, -360, 0, 1,
                        Math.abs(canvas.page.getScreenIndex() - fix) * 30));
            }

            entranceItems.clear();
            entranceItems = null;

            AnimatorSet set = new AnimatorSet();
            set.playTogether(list);
            set.setStartDelay(250L);
            set.start();
            set.addListener(new AnimationEndListener(this));
        }
    }

    /**
     * Maps progress to scale and fade. Ratios above 1 are clamped: with ratio 0.5, scale is base +
     * span / 2 and fadeAlpha is 0.5, the point where drawPage starts drawing only the focused
     * tile.
     */
    @Override
    public void update(float ratio) {
        if (ratio > 1f)
            ratio = 1f;
        scaleXValue = baseScaleX + scaleX * ratio;
        scaleYValue = baseScaleY + scaleY * ratio;
        fadeAlpha = 1f - ratio;
        if (fadeAlpha < 0f)
            fadeAlpha = 0f;
    }

    /**
     * Relies on the add button being the last item.
     */
    private void setAddButtonVisible(boolean visible) {
        ((ScreenPage) items.get(items.size() - 1))
                .setVisible(visible);
    }

    /**
     * Makes each tile's screen index equal its list position; run it after any insert so drawing
     * and hit-testing agree with the list.
     */
    final void updatePageIndices() {
        final int size = items.size();
        for (int i = 0; i < size; i++) {
            ScreenPage canvas = (ScreenPage) items.get(i);
            canvas.page.setScreenIndex(i);
        }
    }

    /**
     * Ceiling division by 9: 9 items give 1 page, 10 items give 2.
     */
    private void updatePageCount() {
        final int size = items.size();
        final int num = size / 9;
        pageCount = num + ((size % 9) != 0 ? 1 : 0);
    }

    /**
     * Closes the overview without moving the workspace page and always reports true.
     */
    @Override
    public boolean isBusy() {
        setActive(false);
        return true;
    }

    /**
     * Draws the tiles whose list slots and screen indices both fall on the given page, positioning
     * each by row and column inside the page's offset. Tiles that are dragged, fully transparent,
     * hidden or sliding to another page are skipped.
     */
    private void drawPage(int page) {
        final int start = page * SCREEN_COUNT;
        final int end = start + SCREEN_COUNT;
        final float pageOffsetX = -cellWidth / 2 + iconSizePx + 1
                + getTranslateCanvasX()
                + page * cellWidth;
        final float pageOffsetY = cellHeight / 2 - Camera.getViewHeight() / 2.0f - topBoundPx;

        for (int i = start; i < end && i < items.size(); i++) {
            ScreenPage canvas = (ScreenPage) items.get(i);
            int h = canvas.page.getScreenIndex();

            if (h < start)
                continue;
            // During the exit fade, once fadeAlpha is below 0.5 only the focused tile is drawn.
            if (animatingIn && fadeAlpha < 0.5f && (focusedItem != null)) {
                if (focusedItem != canvas)
                    continue;
            }
            if (h >= end)
                continue;
            if (canvas == selectedItem)
                continue;
            if (canvas.getAlpha() <= 0.0f) {
                continue;
            }
            // A sliding tile is drawn only while its target index lies on this page.
            if (canvas.isVisible() && (!canvas.sliding || (canvas.index >= start && canvas.index < end))) {
                // Reduces the index to a slot within the page: 13 becomes 4, which is row 1,
                // column 1.
                if (h > 8)
                    h = h % 9;
                final int row = h / 3;
                final int column = h % 3;
                int offsetX = 0;
                int offsetY = 0;

                if (column != 0) {
                    offsetX = column;
                }
                if (row != 0) {
                    offsetY = row;
                }

                // Columns step right by gapPx + 2 and rows step down by a view height plus gapPx.
                canvas.translateCanvasTo(pageOffsetX + offsetX * (gapPx + 2),
                        pageOffsetY - offsetY * (Camera.getViewHeight() + gapPx));

                canvas.drawBegin();
                canvas.drawSelf();
                canvas.drawEnd();
            }
        }

        // The dragged tile is drawn last, over the others, at its own slot plus the finger offset.
        GLBaseView selection = this.selectedItem;
        if (dragging && selection != null) {
            int h = ((ScreenPage) selection).page.getScreenIndex();
            if (h > 8)
                h = h % 9;

            final int row = h / 3;
            final int column = h % 3;
            int offsetX = 0;
            int offsetY = 0;

            if (column != 0) {
                offsetX = column;
            }
            if (row != 0) {
                offsetY = row;
            }

            selection.translateCanvasTo(pageOffsetX + offsetX * (gapPx + 2),
                    pageOffsetY - offsetY * (Camera.getViewHeight() + gapPx));

            selection.drawBegin();
            // The offset is divided by the outer scale so the tile tracks the finger one-to-one;
            // the small z lift keeps it above its neighbours.
            GlMatrixManager.translate(dragOffsetX / scaleXValue,
                    dragOffsetY / scaleYValue, 0.002f);

            ShaderManager.refreshCurrent();
            selection.drawSelf();
            selection.drawEnd();
        }
    }

    /**
     * Applies zoom and the slot offsets from layoutSlot, then draws the page under the scroll
     * position and, in mid-scroll, the next one. The finally block pops the matrix even after an
     * exception so the GL matrix stack stays balanced.
     */
    @Override
    public void drawSelf() {
        if (isDestroied())
            return;

        if (isCanTouch())
            copyModelMatrix();

        try {
            GlMatrixManager.pushMatrix();
            GlMatrixManager.scale(scaleXValue, scaleYValue, 1f);
            GlMatrixManager.translate(-(columnShift * scaleXValue - columnDirection) / scaleXValue,
                    -(pageShiftY * scaleYValue - pageShiftX) / scaleYValue, 0.0f);
            ShaderManager.refreshCurrent();

            // ii keeps the fraction and pageIndex drops it: at 1.5 page widths pages 1 and 2 are
            // drawn, and at exactly 1.0 only page 1.
            final float ii = scrollPosition * 1f / getPageWidth();
            final int pageIndex = (int) Math.max(scrollPosition / getPageWidth(), 0);

            for (int i = 0; i < pageCount; i++) {
                if (i == pageIndex || (ii != pageIndex && i == pageIndex + 1)) {
                    synchronized (lock) {
                        drawPage(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            GlMatrixManager.popMatrix();
            ShaderManager.refreshCurrent();
        }
    }

    /**
     * Advances the scroller, moves the canvas by three times the GL size of the scroll change,
     * then draws with the fade alpha while exiting and restores alpha 1 afterwards.
     */
    @Override
    public void onDraw() {
        try {
            if (!isVisible())
                return;

            dragHelper.computeScroll();
            final int scroll = dragHelper.getScrollPosition();
            final float offset = scroll - scrollPosition;
            scrollPosition = scroll;

            if (Math.round(offset) != 0) {
                final float canvasPixelX = Camera.pixelsToGl(-offset) * 3.0f;
                translateCanvasOffset(canvasPixelX, 0);
            }

            if (animatingIn) {
                // Once fully faded, the frame draws nothing.
                if (fadeAlpha == 0.0f)
                    return;

                setAlpha(fadeAlpha);
            }

            drawSelf();

            if (animatingIn)
                setAlpha(1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys all tiles, releases the textures and removes the touch listener added by the
     * constructor; editor and dragHelper become null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        selectedItem = null;
        editor = null;
        dragHelper = null;
        icons = null;

        if (items != null && items.size() > 0) {
            for (Object item : items) {
                ScreenPage screen = (ScreenPage) item;
                screen.onDestroy();
            }
        }
        if (items != null)
            items.clear();

        if (whiteTexture != null) {
            whiteTexture.release();
            whiteTexture = null;
        }

        if (backgroundView != null) {
            backgroundView.onDestroy();
            backgroundView = null;
        }

        if (homeButtonTexture != null) {
            homeButtonTexture.release();
            homeButtonTexture = null;
        }

        if (homeButtonLightTexture != null) {
            homeButtonLightTexture.release();
            homeButtonLightTexture = null;
        }

        AppState.sceneRenderer.getSceneLayout().getTouchDispatcher().removeListener(this);
    }

    /**
     * Tracks the finger while a tile is selected. The y difference is negated, so moving the
     * finger up the screen gives a positive offset.
     */
    @Override
    public void startFlip(float x, float y) {
        if (selectedItem != null) {
            synchronized (lock) {
                touchMoved = true;

                touchX = x;
                touchY = y;
                dragOffsetX = Camera.pixelsToGl(touchX - startX);
                dragOffsetY = -Camera.pixelsToGl(touchY - startY);
            }
        }
    }

    /**
     * Any nonzero scroll state cancels the host's pending touch handling.
     */
    @Override
    public void onScrollStateChanged(int state) {
        if (state != 0)
            getHost().cancelPending();
    }

    @Override
    public void onPageSettled(int current, int max) {
    }

    @Override
    public void onPageSelected(int current, int max) {
    }

    @Override
    public void onPageScrolled(int position, float ratio) {
    }

    @Override
    public int getPageCount() {
        return pageCount;
    }

    /**
     * One third of two icons, two gaps and three screen widths, rounded to nearest. If iconSizeDp
     * were 36, gapDp 40 and the width 1080: (72 + 80 + 3240) / 3 = 1130.67, which gives 1131.
     */
    @Override
    public int getPageWidth() {
        return (int) ((iconSizeDp * 2 + gapDp * 2 + Camera.screenWidth * 3) * 0.3333334f + 0.5f);
    }

    @Override
    public void onScrollStart() {
    }

    @Override
    public void onScrollUpdate() {
    }

    /**
     * Claims every point while visible and not deleting; coordinates are ignored.
     */
    @Override
    public boolean isEventIn(float x, float y) {
        return !(!isVisible() || deleting);
    }

    @Override
    public boolean handleTouchEvent(TouchEvent event) {
        if (deleting || loading)
            return false;

        final int type = event.getAction();
        boolean result = false;
        // For action code 2 the scroll is brought up to date before the scroller handles the
        // event.
        if (type == 2)
            dragHelper.computeScroll();
        result = dragHelper.handleTouchEvent(event);

        return result;
    }

    @Override
    public boolean handleInterceptTouchEvent(TouchEvent event) {
        return dragHelper.interceptTouchEvent(event);
    }

    /**
     * Updates the drag offset, then moves the reorder probe to the tile's grab corner plus half a
     * cell of padding, the same coordinates onDrop and onDragEnter use.
     */
    @Override
    public void onDragOver(DragEvent event) {
        startFlip(event.x, event.y);
        editor.moveTo(event.x - event.offsetX + pageShiftXInit / 2,
                event.y - event.offsetY + pageShiftYInit / 2);
    }

    @Override
    public void onDrop(DragEvent event) {
        editor.dropAt(event.x - event.offsetX + pageShiftXInit / 2,
                event.y - event.offsetY + pageShiftYInit / 2);
    }

    @Override
    public void onDragEnter(DragEvent event) {
        editor.moveTo(event.x - event.offsetX + pageShiftXInit / 2,
                event.y - event.offsetY + pageShiftYInit / 2);
    }

    @Override
    public void onDragExit(DragEvent event, DropTarget dropped) {
    }

    /**
     * A drag that never moved drops the selection and shows the add button again; touchMoved is
     * reset after every drag.
     */
    @Override
    public void onDragEnd(boolean success) {
        if (!touchMoved && dragging) {
            dragging = false;
            selectedItem = null;
            setAddButtonVisible(true);
        }

        touchMoved = false;
    }

    /**
     * Offsets start at zero so the first frame draws the tile at its slot.
     */
    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
        dragOffsetX = 0f;
        dragOffsetY = 0f;
        dragging = true;
    }

    @Override
    public boolean acceptDrop(DragEvent event) {
        return true;
    }

    @Override
    public void getHitRect(RectF rect) {
        rect.set(0, 0, Camera.screenWidth, Camera.screenHeight);
    }

    @Override
    public void onDropCompleted(DropTarget target, boolean succeeded) {
    }

    /**
     * Number of real screens, which excludes the trailing add button.
     */
    @Override
    public int getCount() {
        return items.size() - 1;
    }

    /**
     * Writes the padding into the first two entries of the caller's array.
     */
    @Override
    public void getCellSize(float[] paddingXY) {
        paddingXY[0] = pageShiftXInit;
        paddingXY[1] = pageShiftYInit;
    }

    /**
     * Turns a pixel position into a global slot: column = x * 3 / width and row = y * 3 / height,
     * plus 9 per scrolled page. On 1080x1920 at (800, 1000) on page 1, that is 2 + 1 * 3 + 9 = 14.
     */
    @Override
    public int getIndexAt(float x, float y) {
        return (int) (x * 3 / Camera.screenWidth)
                + (int) (y * 3 / Camera.screenHeight)
                * 3 + dragHelper.getCurrentPage() * SCREEN_COUNT;
    }

    /**
     * Only real-screen targets are animated, so the add button is never moved by the reorder
     * helper.
     */
    @Override
    public void animateItem(int currentIndex, int destIndex, int who) {
        if (destIndex >= 0 && destIndex < getCount() && who < getCount())
            placeItem((ScreenPage) items.get(currentIndex), destIndex, who, false, true);
    }

    /**
     * Drops the selected tile at the target, clamped to the last real screen so the add button
     * stays last; with 5 screens, a target of 7 becomes 4.
     */
    @Override
    public void onItemDropped(int fromIndex, int toIndex) {
        if (interactionLocked)
            return;

        final int orglIndex = selectedItem.page.getScreenIndex();
        int dest = toIndex >= getCount() ? getCount() - 1 : toIndex;
        placeItem(selectedItem, orglIndex, dest, true, true);
    }

    /**
     * Slides a tile between slots, where a slot's x step counts the column plus the page number.
     * For destIndex 13: destY = 4 / 3 = 1 and destX = 1 + 1 = 2. The selected branch also shifts
     * the drag start by one slot step per row or column, so the finger offset stays relative to
     * the new slot.
     */
    private void placeItem(ScreenPage item, int currentIndex, int destIndex,
                           boolean selected, boolean anim) {
        if (selected) {
            int destY = (destIndex % SCREEN_COUNT) / 3;
            int destX = destIndex % 3 + destIndex / SCREEN_COUNT;
            float scaledIconWidth = iconSizeDp * scaleXValue;
            float effectiveWidth = scaledIconWidth + pageShiftXInit / 2;
            float endRelativeX = effectiveWidth;

            if (destX != 0)
                endRelativeX = effectiveWidth + destX * (pageShiftXInit + gapDp * scaleXValue);
            float scaledIconHeight = topBoundDp * scaleYValue;
            float effectiveHeight = scaledIconHeight + pageShiftYInit / 2;
            float endRelativeY = effectiveHeight;
            if (destY != 0)
                endRelativeY = effectiveHeight + destY * (pageShiftYInit + gapDp * scaleYValue);
            // Slot step in pixels: moving from index 4 to 5 shifts startX by one third of the
            // screen width.
            float deltaX = (destIndex % 3 - currentIndex % 3) * Camera.screenWidth / 3;
            float deltaY = ((destIndex % SCREEN_COUNT) / 3 - (currentIndex % SCREEN_COUNT) / 3)
                    * Camera.screenHeight / 3;
            startX += deltaX;
            startY += deltaY;
            dragOffsetX = Camera.pixelsToGl(touchX - startX);
            dragOffsetY = -Camera.pixelsToGl(touchY - startY);
            float maxFlipX = endRelativeX + touchX - startX;
            float maxFlipY = endRelativeY + touchY - startY;
            // The dragged tile takes its new index at once, so drawPage places it at the target
            // slot.
            selectedItem.page.setScreenIndex(destIndex);
            item.slideTo(maxFlipX, maxFlipY, endRelativeX, endRelativeY,
                    destIndex, selected, anim);
        } else {
            // A tile already sliding to the same target is left alone, so its slide does not
            // restart.
            if (item.sliding && item.index == destIndex)
                return;

            int srcY = (currentIndex % SCREEN_COUNT) / 3;
            int srcX = currentIndex % 3 + currentIndex / SCREEN_COUNT;
            float scaledIconWidth = iconSizeDp * scaleXValue;
            float effectiveWidth = scaledIconWidth + pageShiftXInit / 2;
            float startRelativeX = effectiveWidth;
            if (srcX != 0)
                startRelativeX = effectiveWidth + srcX * (pageShiftXInit + gapDp * scaleXValue);

            float scaledIconHeight = topBoundDp * scaleYValue;
            float effectiveHeight = scaledIconHeight + pageShiftYInit / 2;
            float startRelativeY = effectiveHeight;
            if (srcY != 0)
                startRelativeY = effectiveHeight + srcY * (pageShiftYInit + gapDp * scaleYValue);

            int destY = (destIndex % SCREEN_COUNT) / 3;
            int destX = destIndex % 3 + destIndex / SCREEN_COUNT;
            scaledIconWidth = iconSizeDp * scaleXValue;
            effectiveWidth = scaledIconWidth + pageShiftXInit / 2;
            float endRelativeX = effectiveWidth;

            if (destX != 0)
                endRelativeX = effectiveWidth + destX * (pageShiftXInit + gapDp * scaleXValue);

            scaledIconHeight = topBoundDp * scaleYValue;
            effectiveHeight = scaledIconHeight + pageShiftYInit / 2;
            float endRelativeY = effectiveHeight;
            if (destY != 0)
                endRelativeY = effectiveHeight + destY * (pageShiftYInit + gapDp * scaleYValue);

            item.slideTo(startRelativeX, startRelativeY, endRelativeX, endRelativeY,
                    destIndex, selected, anim);
        }
    }

    /**
     * Long press on a screen tile (not the add button) selects it, records its top-left pixel
     * point as the drag start, starts a drag carrying the tile's tag and begins reordering from
     * its index. It always returns false.
     */
    @Override
    public boolean onContextualClick(TouchTarget dragSource) {
        if (dragSource instanceof ScreenPage) {
            touchMoved = false;
            interactionLocked = false;

            ScreenPage page = (ScreenPage) dragSource;
            if (!(page.page instanceof CenteredOverlay)) {
                selectedItem = page;
                PointF centered = selectedItem.getPixPointFAtLeftTop();
                startX = touchX = centered.x;
                startY = touchY = centered.y;
                dragOffsetY = 0f;
                dragOffsetX = 0f;
                SceneView scene = AppState.sceneRenderer.getSceneLayout();

                scene.getTouchDispatcher().startDrag(selectedItem,
                        this, selectedItem.getTag(), 0, true, false);
                editor.startReorder(page.page.getScreenIndex());
            }
        }

        return false;
    }

    @Override
    public void onClick(TouchTarget view) {
        // A click on this view closes the overview.
        if (view == this) {
            isBusy();
        } else if (view instanceof ScreenPage) {
            interactionLocked = false;

            // Tile clicks act only while the workspace is in overview; both actions are posted to
            // the UI thread.
            if (Workspace.inOverview) {
                int pageIndex = ((ScreenPage) view).page.getScreenIndex();

                if (pageIndex == items.size() - 1) {
                    // The last page, which used for add button
                    GlMatrixManager.runOnUiThread(new DelayedActionRunnable(this, pageIndex));
                } else {
                    // The clicked tile becomes the zoom target for the exit.
                    int id = ((ScreenPage) view).page.getScreenKey();
                    focusedItem = (ScreenPage) view;
                    GlMatrixManager.runOnUiThread(new DelayedSelectRunnable(this, pageIndex, id));
                }
            }
        } else if (view instanceof IndicatorSprite) {
            // Keeps exactly the clicked highlight on: it becomes the default screen and is saved,
            // and every other highlight is cleared.
            for (Object item : items) {
                ScreenPage page = (ScreenPage) item;

                if (page.highlight == view) {
                    // The view has been clicked
                    if (!page.isHighlighted()) {
                        page.setHighlighted(true);
                        currentPage = page.page.getScreenIndex();
                        currentPageId = page.page.getScreenKey();
                        AppState.sceneRenderer.getSceneLayout().getContentView().saveDefaultScreen(currentPage);
                    }
                } else {
                    // For others, cancel the highlight if have
                    if (page.highlight != null) {
                        if (page.isHighlighted())
                            page.setHighlighted(false);
                    }
                }
            }

            return;
        } else if (view instanceof MeshSprite2) {
            isBusy();
            return;
        }
    }

    /**
     * Under lock, deletes the selected screen from both lists and storage, destroys its tile,
     * repairs the default page, then slides each later tile into the freed slot. Removing index 2
     * of five screens makes the tiles with indices 3, 4 and 5 slide one slot back, starting 0, 40
     * and 80 ms apart.
     */
    final void removeSelected() {
        if (selectedItem == null)
            return;

        synchronized (lock) {
            interactionLocked = false;
            items.remove(selectedItem);
            icons.remove(selectedItem.page);

            for (Object item : items) {
                ScreenPage page = (ScreenPage) item;
                page.resetAnimations();
            }

            // Key and index are read before the tile is destroyed.
            final int id = selectedItem.page.getScreenKey();
            final int removedIndex = selectedItem.page.getScreenIndex();
            AppInfoManager.getInstance().clearPage(selectedItem.page.getScreenKey());
            final SceneView scene = AppState.sceneRenderer.getSceneLayout();
            selectedItem.page.getHost().detachFromParent();
            if (selectedItem.getHost().getParent() == getHost())
                selectedItem.getHost().detachFromParent();
            selectedItem.onDestroy();
            selectedItem = null;
            dragging = false;

            // If the default screen was removed, it falls back to the same position, or to 0 past
            // the end, and that tile is highlighted.
            if (id == currentPageId) {
                if (currentPage >= icons.size())
                    currentPage = 0;

                scene.getContentView().saveDefaultScreen(currentPage);

                currentPageId = ((ScreenPage) items.get(currentPage)).page.getScreenKey();
                ((ScreenPage) items.get(currentPage)).setHighlighted(true);
            } else if (removedIndex < currentPage) {
                currentPage--;
                scene.getContentView().saveDefaultScreen(currentPage);
            }

            setAddButtonVisible(true);

            // Keep the current page within the remaining pages
            final int size = items.size();
            // items includes the add button, so the workspace page is clamped to the last real page.
            if (scene.getContentView().getCurrentIndex() >= getCount())
                scene.getContentView().setCurrentPage(getCount() - 1);

            // Counts moved tiles so each one starts 40 ms after the previous.
            int count = 0;
            for (int i = 0; i < size; i++) {
                final int h = ((ScreenPage) items.get(i)).page.getScreenIndex();
                ScreenPage canvas = (ScreenPage) items.get(i);
                if (h > i) {
                    // Move it to the position to be freed
                    canvas.delay = count * 40;
                    placeItem(canvas, h, i, false, true);
                    count++;
                } else if (canvas.getAlpha() < 1.0f) {
                    canvas.setAlpha(1f);
                }
            }

            // Page count and the saved screen count follow the shorter list.
            updatePageCount();
            scene.getContentView().saveScreenCount();
        }
    }

    /**
     * Blocks touches, slides the add button from index to index + 1 to make room for a new screen,
     * and runs a 350 ms animator whose events go to ResetLockListener.
     */
    private void shiftAddButton(int index) {
        synchronized (lock) {
            deleting = true;
            deleteAnimating = true;
        }
        final int lastIndex = items.size() - 1;
        final ScreenPage page = (ScreenPage) items.get(lastIndex);
        placeItem(page, index, index + 1, false, true);

        ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f);
        anim.setDuration(350L);
        anim.addListener(new ResetLockListener(this));
        anim.start();
    }

    /**
     * Creates an empty screen, inserts its tile at index under lock, hooks up touch and highlight
     * as attachPages does, and renumbers. The layout is appended to icons rather than inserted;
     * finishExit sorts icons back into tile order. The tile starts transparent for the caller to
     * animate.
     */
    final ScreenPage addPage(int index) {
        final SceneView scene = AppState.sceneRenderer.getSceneLayout();
        CellLayout layout = new CellLayout(scene.getContentView());
        layout.layout(0, 0, Camera.screenWidth, Workspace.cellHeight);
        ScreenPage canvas = new ScreenPage(this, this, true);
        canvas.setContent(layout);

        synchronized (lock) {
            items.add(index, canvas);
        }

        icons.add(layout);
        canvas.setAlpha(0f);
        // Clears any stored items for the new screen's key.
        AppInfoManager.getInstance().resetPage(layout.getScreenKey());
        scene.getContentView().hostContainer.addChild(layout.getHost());
        TouchGroup group = getHost();
        final TouchGroup host = canvas.getHost();
        group.addChild(host);
        host.setClickListener(this);
        host.setContextualClickHandler(this);

        final TouchGroup h = canvas.highlight.getHost();
        h.detachFromParent();
        getHost().addChild(h);
        h.setClickListener(this);

        updatePageIndices();
        updatePageCount();
        return canvas;
    }

    @Override
    public void onEnterScrollArea() {
    }

    @Override
    public void onExitScrollArea() {
    }

    @Override
    public void onScrollAreaIdle() {
    }

    /**
     * Moves one page left when one exists and reports whether it did; scrollRight mirrors it.
     */
    @Override
    public boolean scrollLeft() {
        boolean result = false;
        if (hasPrevPage()) {
            dragHelper.jumpToPage(dragHelper.getCurrentPage() - 1);
            result = true;
        }

        return result;
    }

    @Override
    public boolean scrollRight() {
        boolean result = false;
        if (hasNextPage()) {
            dragHelper.jumpToPage(dragHelper.getCurrentPage() + 1);
            result = true;
        }

        return result;
    }

    private boolean hasPrevPage() {
        return dragHelper.getCurrentPage() > 0;
    }

    /**
     * pageCount includes the add button's slot, so the last page may hold only the add button.
     */
    private boolean hasNextPage() {
        return dragHelper.getCurrentPage() < (getPageCount() - 1);
    }
}
