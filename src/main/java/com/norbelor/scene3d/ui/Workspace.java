/*
 * Runs the home screen as an FBO-backed group of CellLayout pages kept in one list and moved by a
 * PageScroller, which calls back into this object as page, swipe and loop listener. Each frame,
 * onDraw chooses an overview path, an edit path or the normal path, and forwards scroll offsets to
 * a ScreenScrollController and the wallpaper renderer. Entering edit mode puts add-screen pages at
 * both ends of the list, so many index helpers shift by one while editMode is set, until
 * finishEditExit removes them. It is also a drag source and drop target, placing items with a
 * CellFinder and saving them to FavoritesDb and preferences.
 */
package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.ValueAnimator;
import com.norbelor.scene3d.AppState;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.c.a.animation.AnimationHost;
import com.c.a.animation.AnimationUtils;
import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorRegistry;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.c.a.touch.TouchGroup;
import com.c.a.touch.PickState;
import com.c.a.touch.TouchEvent;
import com.engine.core.loader.TextureLoader;
import com.scene3d.render.AbstractRenderer;
import com.scene3d.render.Lifecycle;
import com.dravevel.scene.SceneRegistry;
import com.norbelor.scene3d.ui.SceneView;
import com.bravotix.ShaderManager;
import com.bravotix.ShaderProgram;
import com.gl.NinePatchTexture;
import com.gl.Texture;
import com.gl.engine.view.GLBaseView;
import com.c.gfx.sprite.SpriteRenderer;
import com.welrovan.engine.view.widget.PositionedView;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.ColorMesh;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.MeshSprite2;
import com.ui.folder.anim.FolderView;
import com.ui.folder.anim.CardGroup;
import com.norbelor.launcher.Launcher;
import com.norbelor.launcher.paging.LoopChecker;
import com.norbelor.launcher.paging.PageProvider;
import com.norbelor.launcher.paging.PageScrollListener;
import com.norbelor.launcher.paging.PageScroller;
import com.norbelor.launcher.paging.PageSwipeListener;
import com.norbelor.launcher.paging.config.PageAnimationConfig;
import com.norbelor.launcher.themes.plugin.PluginTransfer;
import com.norbelor.scene3d.AppInfo;
import com.norbelor.scene3d.FavoritesDb;
import com.norbelor.scene3d.FolderInfo;
import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.PluginApplication;
import com.norbelor.scene3d.PluginSettings;
import com.norbelor.scene3d.WidgetViewInfo;
import com.norbelor.scene3d.animation.factory.JumpAnimationFactory;
import com.norbelor.scene3d.animation.factory.KeyAnimationFactory;
import com.norbelor.scene3d.animation.factory.LayerAnimationFactory;
import com.norbelor.scene3d.animation.factory.BadgeAnimationFactory;
import com.norbelor.scene3d.animation.factory.ShapeAnimationFactory;
import com.norbelor.scene3d.animation.factory.ShatterAnimationFactory;
import com.norbelor.scene3d.animation.factory.TweenAnimationFactory;
import com.norbelor.scene3d.animation.factory.DragViewAnimation;
import com.norbelor.scene3d.animation.factory.EffectAnimationFactory;
import com.norbelor.scene3d.animation.factory.UnitAnimationFactory;
import com.norbelor.scene3d.animation.factory.PageAnimationFactory;
import com.norbelor.scene3d.animation.factory.SwayRippleAnimationFactory;
import com.norbelor.scene3d.animation.factory.ColorSpinAnimationFactory;
import com.norbelor.scene3d.animation.factory.WidgetAnimationFactory;
import com.norbelor.scene3d.animation.factory.ScrollPopAnimationFactory;
import com.norbelor.scene3d.animation.factory.HeaderAnimationFactory;
import com.norbelor.scene3d.animation.factory.CoreAnimationFactory;
import com.norbelor.scene3d.animation.factory.SimpleAnimationFactory;
import com.norbelor.scene3d.animation.factory.ItemAnimationFactory;
import com.norbelor.scene3d.animation.factory.IconAnimationFactory;
import com.norbelor.scene3d.animation.factory.ZoomAnimationFactory;
import com.norbelor.scene3d.animation.factory.SlideFadeAnimationFactory;
import com.norbelor.scene3d.animation.factory.TransitionAnimationFactory;
import com.norbelor.scene3d.animation.factory.PageFlipCurlAnimationFactory;
import com.norbelor.scene3d.animation.factory.StackAnimationFactory;
import com.norbelor.scene3d.appinfo.AppInfoManager;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import android.app.AlertDialog;
import com.norbelor.scene3d.dragdrop.DropHintPanel;
import com.norbelor.scene3d.dragdrop.DragEvent;
import com.norbelor.scene3d.dragdrop.DragScroller;
import com.norbelor.scene3d.dragdrop.DragSource;
import com.norbelor.scene3d.dragdrop.DropTarget;
import com.norbelor.scene3d.factory.ViewFactory;
import com.norbelor.scene3d.iconcache.IconCache;
import com.norbelor.scene3d.shader2.BlurEffect;
import com.norbelor.scene3d.shader2.SpaceHighlightEffect;
import com.norbelor.scene3d.ui.text.CellFinder;
import com.norbelor.scene3d.ui.drag.DragPositionListener;
import com.norbelor.scene3d.ui.indicator.IndicatorContainer;
import com.norbelor.scene3d.ui.screen.WorkspaceView;
import com.norbelor.scene3d.utils.BuildInfo;
import com.norbelor.scene3d.utils.log.Logger;
import com.norbelor.scene3d.screen.layout.WindowRectListener;
import com.norbelor.scene3d.wallpaper.render.StaticWallpaperRenderer;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The static flags such as editMode, inOverview and animating are class state, not per instance.
 * The runnables and animation listeners created here each receive this object, and the
 * ScreenScrollController is built on the same page list, so they all work from the fields below.
 */
@SuppressLint("WrongCall")
public class Workspace extends FboViewGroup implements PageSwipeListener, LoopChecker, PageProvider,
        PageScrollListener, DragScroller, DragSource, DropTarget, DragPositionListener {
    /**
     * Read only by drawPreviewFrame: while true, overview frames also advance scrolling and, when
     * contentAlpha is below 0.45, redraw scene textures, pages and indicator; enterOverview clears
     * it.
     */
    static boolean sceneFlag;
    /**
     * Result of computeEditScale, which the constructor calls once; see that method for the
     * formula and a worked value.
     */
    public static float editScale;
    /**
     * Content height in pixels of the default cell layout; every page and both add-screen overlays
     * are laid out with this height, so it must be set before loadScreens and initEdgeViews run.
     */
    public static int cellHeight;
    public static boolean inOverview;
    /**
     * When updateSceneView finds the renderer loaded and this flag set, it clears the flag and
     * restarts the FBO capture and blur sequence by zeroing animFrame and clearing fboReady.
     */
    public static boolean resetPending;
    /**
     * True while a page is being added or removed: touch and hit tests are refused, updateScroll
     * does not move pages, and drawEditFrame widens the drawn range to two pages either side of
     * the current one.
     */
    public static boolean animating;
    public static boolean editMode = false;
    public static boolean touchCancelled = false;
    public static boolean backPressed = false;
    /**
     * Set when leaving edit mode; getPageWidth stops adding the edit margin and drawEditFrame
     * limits drawing to the current page and its neighbours.
     */
    static boolean editClosing = false;
    /**
     * cellHeight in GL units; beginScaledDraw uses it so content spanning 0 to cellOffset stays
     * centred at cellOffset / 2 when scaled.
     */
    private static float cellOffset = 0f;
    private boolean touching;
    /**
     * Pixel distance scrolled since the last ACTION_DOWN, built up by updateScroll; because it is
     * an int, each += of the float step is truncated. Its sign picks the neighbour page in
     * onPageSettled, and it is passed as the drag amount to the controller and renderer.
     */
    private int scrollOffset;
    private float downX;
    private float downY;
    /**
     * Non-null while the CropSelectionView is showing; it blocks swipes and makes isIdle false,
     * and both back and home dismiss it before doing anything else.
     */
    private CropSelectionView shortcutMenu;
    /**
     * Edit-mode enter or exit animator; onDraw polls it each frame, and a back press during the
     * opening transition can cancel it.
     */
    TimedAnimator flipAnimation;
    /**
     * Added to the root host in enterEditMode and removed in exitEditMode; created lazily in
     * onResumeWorkspace, so it is null before the first resume.
     */
    WidgetScene overlay;
    /**
     * Optional edit-mode page backdrop made in onResumeWorkspace; when present it is drawn in
     * place of the renderer's drawPage.
     */
    private MeshSprite2 highlightView;
    /**
     * Overview panel, created on the first enterOverview and destroyed when drawPreviewFrame
     * handles previewEndPending.
     */
    WorkspaceView previewPanel;
    boolean previewEndPending;
    /**
     * When set, normal frames cross-fade between the blurred FBO and the live pages by
     * contentAlpha, isEventIn refuses input, and drop completion leaves the scroll handler as it
     * is.
     */
    boolean previewActive;
    /**
     * Guards hideAnimated against repeat calls until showWorkspace clears it.
     */
    boolean hidePending;
    /**
     * Folder currently open, set through setOpenFolder; scrolling, touch and home handling all
     * change while it is non-null.
     */
    FolderPageView openFolder;
    /**
     * Real (non-edit) index of the home page, clamped to the page range by loadScreens.
     */
    int defaultScreen;
    /**
     * Screen key of the default page, taken on entering edit mode so finishEditExit can find the
     * default page again after pages are added, removed or moved.
     */
    private int defaultScreenId;
    /**
     * Set by loadScreens when it appended one page beyond the saved count; extraScreenIndex is
     * that page's index.
     */
    boolean extraScreenAdded;
    int extraScreenIndex;
    ValueAnimator slideAnimator;
    ValueAnimator fadeAnimator;
    /**
     * Wallpaper renderer; null until updateSceneView or ensureSceneView creates it.
     */
    AbstractRenderer sceneView;
    /**
     * Full-screen dark overlay drawn over the blurred backdrop with contentAlpha in overview, edit
     * and preview frames when fast draw is off.
     */
    ColorMesh shadowView;
    /**
     * GL offset applied to the page indicator in edit frames; exitEditMode hands its current value
     * to the closing animation.
     */
    float verticalOffset;
    private CenteredOverlay addScreenLeft;
    private CenteredOverlay addScreenRight;
    /**
     * Scale applied by beginScaledDraw; enterEditMode starts it at 1 and exitEditMode hands its
     * current value to the closing animation.
     */
    float zoom;
    /**
     * True while edit mode is opening or closing; edit-mode touches are refused and drawEditFrame
     * limits pages to the current one and its neighbours.
     */
    boolean editTransition;
    /**
     * Last scroller position in pixels that the pages were moved to; updateScroll moves pages by
     * the difference to the new position.
     */
    private int scrollX;
    /**
     * Frames left during which onDraw keeps calling updateScroll after input stops; many paths
     * reset it to 250, and updateScroll counts it down by one per call.
     */
    private int idleTicks;
    /**
     * False makes drawFboFrame capture the pages into the FBO again; it turns true only once a
     * buffer id exists.
     */
    boolean fboReady;
    /**
     * Visibility drawSelf gives back to the scroll handler after drawing it.
     */
    boolean wallpaperVisible;
    /**
     * Set when a finger scroll starts outside edit and overview; the next idle state then reports
     * the settled page to the controller, unless onPageSettled cleared it first.
     */
    private boolean pendingSelect;
    /**
     * Set together with pendingSelect; while set, onPageSettled skips startPageAnimation once and
     * clears it.
     */
    private boolean pageSwitchPending;
    /**
     * When set, onDraw calls onWorkspaceShown before drawing.
     */
    private boolean refreshPending;
    /**
     * Asks onWorkspaceShown and onResumeWorkspace to reshow the workspace; while set, handleHome
     * does not jump pages.
     */
    boolean needsUpdate;
    private GLBaseView footerView;
    /**
     * Page and its fractional scroll offset recorded at ACTION_DOWN; updateScroll compares each
     * new offset of dragStartPage with dragStartOffset to find the per-frame step.
     */
    private float dragStartOffset;
    private int dragStartPage;
    /**
     * Makes the next onDraw call finishEditExit and clear the edit flags before drawing.
     */
    boolean exitEditPending = false;
    /**
     * Set when a scroll is started so an edit or overview action (closing, home) can finish once
     * the scroller reaches the target; onScrollStateChanged or onPageSelected completes it.
     */
    private boolean waitingForPage = false;
    /**
     * Blocks touch, hit tests and drag-over until onResumeWorkspace clears it.
     */
    public boolean initPending = true;
    /**
     * Extra edit-mode page width, converted by Camera.roundToPixels in getPageWidth.
     */
    private final float edgeRatioValue = 0.12f;
    /**
     * Page index the scroll started from or last passed, used to sign the direction given to the
     * controller.
     */
    private int previousPage = 0;
    /**
     * Cell finder shared by drag, drop, acceptDrop and item placement; its target page must be set
     * before updateDragTarget or drop.
     */
    private CellFinder dragHelper = new CellFinder();
    /**
     * Set by onDropStarted and cleared by onDropCompleted; while set, showShortcutMenu does
     * nothing.
     */
    private boolean dropPending = false;
    /**
     * Full-screen rectangle used as the drop hit area and as the page width in onDispatchFboDraw;
     * sized from Camera when the field is initialised.
     */
    private Rect workArea = new Rect(0, 0, Camera.screenWidth, Camera.screenHeight);
    /**
     * Frames left for forced page redraws; input and page changes add 10 or 20, updateScrollHelper
     * and drawEditFrame count it down, and updateScrollHelper caps it at 10.
     */
    int redrawFrames = 0;
    /**
     * animFrame counts blur steps since the last capture and frameTarget is how many steps
     * drawFboFrame runs; see drawFboFrame for the numbers.
     */
    int animFrame = 0;
    private float frameTarget = 10.0f;
    private boolean firstDraw = true;
    /**
     * Opacity of the blurred backdrop in overview, edit and preview frames; it also chooses the
     * cross-fade order in onDraw.
     */
    float contentAlpha = 1.0f;
    float overlayAlpha = 1.0f;
    private final String screenOnAction = "android.intent.action.SCREEN_ON";
    private final String screenOffAction = "android.intent.action.SCREEN_OFF";
    /**
     * Receiver for the screen-on and screen-off actions, and the callback bound to each new
     * renderer; both are given this workspace.
     */
    BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);
    Lifecycle sceneCallback = new RefreshCallback(this);
    /**
     * Last state from the scroller: -1 before any change, then 1 while scrolling and 0 when idle,
     * as tested below.
     */
    int scrollState = -1;
    public TouchGroup hostContainer;
    /**
     * Raw list of CellLayout pages in display order; syncScreenIndexes keeps each page's stored
     * screen index equal to its list position. In edit mode element 0 and the last element are the
     * add-screen overlays.
     */
    ArrayList pages;
    /**
     * Built on the same page list; it draws the screens and runs page-switch animations from the
     * scroll callbacks below.
     */
    private ScreenScrollController pageController;
    private PageScroller scroller;
    IndicatorContainer pageIndicator;
    /**
     * Set from a BuildInfo device check; when true, dark overlays are plain rectangles, each blur
     * frame runs three passes and drawSelf skips the scroll handler.
     */
    final boolean useFastDraw;

    /**
     * Order matters: the scroller listeners and controller are wired before pages exist,
     * cellHeight is set before loadScreens creates pages with that height, and loadScreens runs
     * after the scroller exists because it calls setCurrentPage. The factories are registered
     * under numeric ids that later calls pass, such as 769, 770, 771, 775 and 776.
     */
    public Workspace(FboViewGroup parent) {
        super(parent);
        hostContainer = getHost();
        pages = new ArrayList();
        pageController = new ScreenScrollController(pages);
        scroller = new PageScroller(PluginApplication.getInstance(), this);
        scroller.setPageListener((PageScrollListener) this);
        scroller.setSwipeListener((PageSwipeListener) this);
        scroller.setLoopChecker((LoopChecker) this);
        pageController.setLayoutConfig(scroller);
        computeEditScale(GlMatrixManager.activity);

        // Also feeds cellOffset, the GL-unit copy used by beginScaledDraw.
        cellHeight = (int) com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getContentHeight();
        cellOffset = Camera.pixelsToGl(cellHeight);
        // These are static folder settings, so they apply to every FolderView and CardGroup, not
        // only to folders on this workspace.
        FolderView.drawMode = 1;
        CardGroup.PAGE_LIMIT = 4;
        FolderView.setFoldedScale(1.18f);
        FolderView.drawFromParent = true;
        AnimatorRegistry.register(515, PageAnimationFactory.getInstance());
        AnimatorRegistry.register(1287, ShatterAnimationFactory.getInstance());
        AnimatorRegistry.register(1, ShapeAnimationFactory.getInstance());
        AnimatorRegistry.register(2, SlideFadeAnimationFactory.getInstance());
        AnimatorRegistry.register(769, ScrollPopAnimationFactory.getInstance());
        AnimatorRegistry.register(770, CoreAnimationFactory.getInstance());
        AnimatorRegistry.register(775, SimpleAnimationFactory.getInstance());
        AnimatorRegistry.register(776, ItemAnimationFactory.getInstance());
        AnimatorRegistry.register(771, WidgetAnimationFactory.getInstance());
        AnimatorRegistry.register(772, PageFlipCurlAnimationFactory.getInstance());
        AnimatorRegistry.register(773, SwayRippleAnimationFactory.getInstance());
        AnimatorRegistry.register(774, ColorSpinAnimationFactory.getInstance());
        AnimatorRegistry.register(1537, StackAnimationFactory.getInstance());
        AnimatorRegistry.register(1283, UnitAnimationFactory.getInstance());
        AnimatorRegistry.register(1284, TweenAnimationFactory.getInstance());
        AnimatorRegistry.register(258, HeaderAnimationFactory.getInstance());
        AnimatorRegistry.register(259, JumpAnimationFactory.getInstance());
        AnimatorRegistry.register(263, BadgeAnimationFactory.getInstance());
        AnimatorRegistry.register(264, KeyAnimationFactory.getInstance());
        AnimatorRegistry.register(265, LayerAnimationFactory.getInstance());
        AnimatorRegistry.register(1281, TransitionAnimationFactory.getInstance());
        AnimatorRegistry.register(1282, EffectAnimationFactory.getInstance());
        AnimatorRegistry.register(1286, IconAnimationFactory.getInstance());
        AnimatorRegistry.register(1286, ZoomAnimationFactory.getInstance());
        // The indicator is registered for window rectangle changes before any page is loaded.
        pageIndicator = new IndicatorContainer();
        AppState.screenHost.registerWindowRectListener((WindowRectListener) pageIndicator);
        loadScreens();
        updateSize();
        // The receiver registered here is removed again in onDestroy.
        registerScreenReceiver();
        initEdgeViews();
        useFastDraw = BuildInfo.isSamsungI9300();
    }

    /**
     * Builds the two add-screen overlays that enterEditMode inserts at the ends of the page list,
     * each laid out like a page with a centred icon of applyUnitScale(180) (2.5 × 72) in both
     * directions, plus the dark shadow mesh when it does not exist yet.
     */
    private void initEdgeViews() {
        addScreenLeft = new CenteredOverlay(null);
        addScreenLeft.layout(0, 0, Camera.screenWidth, cellHeight);
        float iconSize = Camera.applyUnitScale(2.5f * 72);
        addScreenLeft.recenter(iconSize, iconSize);
        addScreenRight = new CenteredOverlay(null);
        addScreenRight.layout(0, 0, Camera.screenWidth, cellHeight);
        addScreenRight.recenter(iconSize, iconSize);
        ViewFactory.setupView(addScreenLeft);
        ViewFactory.setupView(addScreenRight);
        // One texture object is shared by both overlays, with an extra retain before the second
        // overlay takes it.
        Texture texture = TextureLoader.loadTexture("screen_edit_add_screen.png", 0);
        texture.setRecycleOnChange(true);
        addScreenLeft.setIcon(texture);
        texture.retain();
        addScreenRight.setIcon(texture);
        // The mesh reaches 10 px past each screen edge; both colours only have their top byte set,
        // 40 and 0x88, with the low 24 bits zero.
        if (shadowView == null) {
            shadowView = new ColorMesh();
            shadowView.layoutColors(-10, -10, Camera.screenWidth + 20, Camera.screenHeight + 20,
                    new int[] {
                            40 << 24, 0x88 << 24
                    });
        }
    }

    /**
     * Creates or refreshes the wallpaper renderer. With none, it builds a StaticWallpaperRenderer,
     * binds it with sceneCallback and acquires the registry. With one that has not loaded while
     * the theme has no wallpaper of its own, it releases and rebuilds it. Only a loaded renderer
     * is refreshed and synced to the current page.
     */
    public void updateSceneView() {
        boolean ownWallpaper = PluginTransfer.isDafWallpaperOfTheme((Launcher) GlMatrixManager.activity,
                GlMatrixManager.appContext.getPackageName());
        if (Logger.isEnabled())
            Log.d("AXXXXXX", "updateSceneView mSceneView=" + sceneView + ", self = " + ownWallpaper);
        if (isDestroied()) {
            return;
        } else if (sceneView == null) {
            sceneView = new StaticWallpaperRenderer();
            sceneView.setAutoUpdate(true);
            SceneRegistry.bind(sceneView, sceneCallback);
            SceneRegistry.acquire();
            syncSceneIndex();
        } else {
            // A renderer that is still loading is replaced only when the theme lacks its own
            // wallpaper; otherwise it is left to finish loading.
            if (!sceneView.isLoaded() && !ownWallpaper) {
                sceneView.release();

                sceneView = new StaticWallpaperRenderer();
                sceneView.setAutoUpdate(true);
                SceneRegistry.bind(sceneView, sceneCallback);
                SceneRegistry.acquire();
            }
            if (sceneView.isLoaded()) {
                sceneView.refresh();
                syncSceneIndex();
                // A pending reset restarts the FBO capture and blur, so the backdrop is rebuilt
                // over the refreshed scene.
                if (resetPending) {
                    resetPending = false;
                    animFrame = 0;
                    fboReady = false;
                }
            }
        }
    }

    /**
     * Creates the renderer through updateSceneView only when none exists; an existing one is left
     * untouched.
     */
    final void ensureSceneView() {
        if (Logger.isEnabled())
            Logger.debug("..............");
        if (sceneView == null) {
            updateSceneView();
        }
    }

    /**
     * Registration errors are swallowed, leaving the workspace without screen on/off events rather
     * than failing construction; onDestroy's unregister likewise ignores errors.
     */
    private void registerScreenReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(screenOffAction);
        filter.addAction(screenOnAction);
        try {
            GlMatrixManager.activity.registerReceiver(screenReceiver, filter);
        } catch (Exception e) {
        }
    }

    /**
     * Sizes the offscreen buffer: half the screen width, or 360 when the screen is wider than 720,
     * with height keeping the screen's aspect; a height over 512 is capped and the width
     * recomputed. At 1080×1920: w=360, h=640, capped to h=512 and w=288. At 480×800: w=240, h=400.
     */
    private void updateSize() {
        int w = Camera.screenWidth / 2;
        if (Camera.screenWidth > 720) {
            w = 180 * 2;
        }
        int h = Camera.screenHeight * w / Camera.screenWidth;
        if (h > 512) {
            w = 512 * Camera.screenWidth / Camera.screenHeight;
            h = 512;
        }
        // The view is laid out full screen first; setWidth and setHeight then give it the buffer
        // size.
        layout(0, 0, Camera.screenWidth, Camera.screenHeight);
        setWidth(w);
        setHeight(h);

        setFBOWidth(w);
        setFBOHeight(h);
    }

    /**
     * Reads the page count and default page from the default SharedPreferences, creates the pages
     * and selects the default.
     */
    private void loadScreens() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GlMatrixManager.activity);
        // The key is used as spelled; saveScreenCount and reloadScreens use the same key. Zero or
        // negative counts become 1.
        int numScreens = prefs.getInt("pref_screen_numher", 1);
        if (numScreens < 1) {
            numScreens = 1;
        }
        // fewer than three screens get one extra screen
        if (numScreens < 3) {
            numScreens++;
            // With 2 saved screens, 3 pages are made and extraScreenIndex is 2; with 1 saved, 2
            // pages and index 1.
            extraScreenAdded = true;
            extraScreenIndex = numScreens - 1;
        }
        for (int i = 0; i < numScreens; i++) {
            getOrCreatePage(i);
        }

        int defaultScreen = prefs.getInt("pref_default_screen", 0);
        // The local shadows the field; a saved default outside the created range falls back to
        // page 0.
        this.defaultScreen = defaultScreen < 0 || defaultScreen >= getPageCount() ? 0 : defaultScreen;
        setCurrentPage(this.defaultScreen);
        defaultScreenId = getPageId(this.defaultScreen);
    }

    /**
     * Returns the page at pageIndex, first appending as many pages as needed. Each new page is
     * laid out at full width and cellHeight and placed one page width (GL units) right of the one
     * before; an empty list starts at x = 0. With 2 pages and pageIndex 4, pages 2, 3 and 4 go to
     * last.x + w, + 2w and + 3w. A negative index makes pages.get throw IndexOutOfBoundsException.
     */
    public CellLayout getOrCreatePage(int pageIndex) {
        int count = pages.size();
        if (count <= pageIndex) {
            float glPageWidth = Camera.pixelsToGl(getPageWidth());

            float canvasX = count > 0 ? ((CellLayout) pages.get(count - 1)).getTranslateCanvasX() + glPageWidth : 0f;

            for (; count <= pageIndex; count++) {
                CellLayout page = new CellLayout(this);
                page.setScreenIndex(count);
                page.layout(0, 0, Camera.screenWidth, cellHeight);
                page.translateCanvasTo(canvasX, 0);
                canvasX += glPageWidth;
                pages.add(page);
                ViewFactory.setupView(page);
            }
        }
        return (CellLayout) pages.get(pageIndex);
    }

    @Override
    public void layout(float left, float top, float width, float height) {
        super.layout(left, top, width, height);
    }

    @Override
    public void onUpdate() {

    }

    /**
     * Always declines; touch is handled in handleInterceptTouchEvent and handleTouchEvent.
     */
    @Override
    public boolean onTouchEvent(PickState pickState) {
        return false;
    }

    /**
     * One scroll step: advance the scroller, measure how far dragStartPage's page-relative offset
     * moved (delta) and how many pixels the position moved (dx), shift every page by -dx in GL
     * units, and, when both changed, add the step to scrollOffset and pass a wallpaper offset to
     * the renderer.
     */
    private void updateScroll() {
        this.scroller.computeScroll();

        final int scrollPosition = this.scroller.getScrollPosition();
        final float offset = this.getPageScrollOffset(this.dragStartPage);
        final float delta = offset - this.dragStartOffset;
        this.dragStartOffset = offset;

        // dragStartOffset and scrollX are updated before the animating check below, so a step
        // skipped while animating is not applied later.
        final int dx = scrollPosition - this.scrollX;
        this.scrollX = scrollPosition;

        float glDelta = 0;
        if (Math.round(dx) != 0) {
            // During page add/remove animations a nonzero move returns here, so pages stay put and
            // idleTicks is not decremented.
            if (animating)
                return;
            glDelta = Camera.pixelsToGl(-dx);
        }

        if (glDelta != 0) {
            for (int i = 0; i < this.pages.size(); ++i) {
                final CellLayout page = (CellLayout) this.pages.get(i);
                page.translateCanvasOffset(glDelta, 0);
            }
        }

        if (this.idleTicks > 0) {
            --this.idleTicks;
        }

        if (delta != 0 && dx != 0) {
            // With page width 1080 and delta 0.01, scrollOffset grows by 10, since the compound
            // assignment truncates 10.8.
            float pageOffset = getPageWidth() * delta;
            scrollOffset += pageOffset;

            if (sceneView != null) {

                float sceneOffset = -pageOffset;
                // Past either end of the strip (the left end only when looping) the scene offset
                // becomes -pageOffset × -(count - 1): with 4 pages a step p gives 3p in place of
                // -p.
                if ((scroller.isLoopEnabled() && scrollX < 0)
                        || scrollX > ((getPageCount() - 1) * getPageWidth())) {
                    sceneOffset = -pageOffset * -(getPageCount() - 1);
                }
                sceneView.onScroll(sceneOffset, scroller.getCurrentPage(), getPageCount());
            }
        }
    }

    /**
     * Fraction of a page the scroll position is past the current page: width 1080, position 1620
     * and current page 1 give 1.5 - 1 = 0.5.
     */
    private float getScrollPosition() {
        return (this.scroller.getScrollPosition() * 1.0f / this.getPageWidth())
                - (float) this.scroller.getCurrentPage();
    }

    /**
     * Return the offset of one page
     */
    private float getPageScrollOffset(final int index) {
        // Scroll position less any wrap correction, divided by page width, minus index. With width
        // 1080, position 2160 and index 1 without wrap the result is 1.0.
        return (this.scroller.getScrollPosition() - this.getWrapOffset(index)) * 1.0f
                / this.getPageWidth() - index;
    }

    /**
     * Correction for looping at the strip ends, zero without looping: heading right (direction 1)
     * toward page 0 past the last page, the last page is treated as count pages further left
     * (-count × width); heading left (direction -1) toward the last page with scrollX below 0,
     * page 0 is shifted count pages right. With 4 pages of 1080 the shift is 4320.
     */
    private float getWrapOffset(final int index) {
        float result = 0;
        if (this.scroller.isLoopEnabled()) {
            final int count = this.getPageCount();
            final int target = this.scroller.getCurrentPage();
            if (index == 0 || index == count - 1) {
                if (index == count - 1 && target == 0) {
                    if (this.scroller.getScrollDirection() == 1 && this.scrollX > (count - 1)
                            * getPageWidth()) {
                        result = -count * getPageWidth();
                    }
                } else if (index == 0 && target == count - 1
                        && this.scroller.getScrollDirection() == -1 && this.scrollX < 0) {
                    result = count * getPageWidth();
                }
            }
        }
        return result;
    }

    /**
     * Renders into the FBO only the page under scrollX and, when scrollX is between pages, the
     * next one. Width 1080: scrollX 1620 draws pages 1 and 2, scrollX 2160 draws page 2 alone, and
     * scrollX -500 divides toward zero to index 0 and draws pages 0 and 1.
     */
    @Override
    public void onDispatchFboDraw() {
        final float startOffset = this.scrollX * 1.0f / this.workArea.width();
        final int index = Math.max(this.scrollX / this.workArea.width(), 0);
        for (int i = 0; i < this.pages.size(); ++i) {
            final CellLayout page = (CellLayout) this.pages.get(i);
            if (i == index || (startOffset != index && i == index + 1)) {
                page.onDispatchFboDraw();
            }
        }
    }

    /**
     * Per-frame draw. Overview frames go to drawPreviewFrame; otherwise scrolling is advanced
     * while input or edit mode keeps it alive, a pending edit exit is finished, and then either
     * drawEditFrame runs or the normal path draws the scene, the pages through the controller and
     * the indicator, with a blurred FBO backdrop while previewActive.
     */
    @Override
    public void onDraw() {
        if (!isVisible())
            return;
        if (refreshPending) {
            onWorkspaceShown();
        }

        if (inOverview) {
            drawPreviewFrame();
        } else {
            // Outside these cases updateScroll does not run, so idleTicks stops counting down.
            if (idleTicks > 0 || touching || editMode)
                updateScroll();
            // getValue is called only for its effect on the animator; the returned value is
            // discarded.
            if (flipAnimation != null) {
                flipAnimation.getValue();
            }

            if (exitEditPending) {
                // Done at the top of a frame so this same frame already takes the non-edit branch
                // with the overlays removed.
                finishEditExit();
                editMode = false;
                editTransition = false;
                exitEditPending = false;
            }

            if (editMode) {
                drawEditFrame(scrollX);
            } else {
                // The first normal frame captures the FBO once and makes the scroll handler
                // visible.
                if (firstDraw) {
                    firstDraw = false;
                    drawFboFrame();
                    AppState.sceneRenderer.getSceneLayout().scrollHandler.setVisible(true);
                }

                if (previewActive) {
                    // Fast draw: scene, then the blurred FBO, then a fixed dark rectangle, without
                    // the live pages.
                    if (useFastDraw) {
                        updateSceneTextures();
                        drawFboFrame();
                        SpriteRenderer.drawColoredRect(-10, -10, Camera.screenWidth + 20,
                                Camera.screenHeight + 20, 0x8F000000, 1.0f);
                    } else {
                        // The cross-fade order depends on contentAlpha: below 0.2 the FBO is drawn
                        // under the pages; below 0.5 the pages draw at alpha 1 - contentAlpha;
                        // above 0.2 the FBO is drawn over them. At 0.3 pages show at 0.7 with the
                        // backdrop on top; at 0.1 the backdrop lies under pages at 0.9; at 0.6
                        // only backdrop and shadow show.
                        if (contentAlpha < 0.2f)
                            drawFboFrame();
                        if (contentAlpha < 0.5f) {
                            setAlpha(1.0f - contentAlpha);
                            updateSceneTextures();
                            updateScrollHelper(scrollX);
                            drawIndicator();
                            setAlpha(1.0f);
                        }

                        if (contentAlpha > 0.2f)
                            drawFboFrame();
                        shadowView.setAlpha(contentAlpha);
                        shadowView.onDraw();
                    }
                } else {
                    // Scene textures are skipped only while the controller animates during a
                    // finger scroll.
                    if (!pageController.isAnimating() || scrollState != 1)
                        updateSceneTextures();

                    // With a folder open and the current page fully transparent, the frame ends
                    // before pages and indicator are drawn.
                    if (isFolderOpen()) {
                        CellLayout current = getCurrentPage();
                        if (current != null && current.getAlpha() == 0) {
                            return;
                        }
                    }
                    updateScrollHelper(scrollX);

                    // The indicator and the scroll handler's draw-from-parent flag wait until page
                    // animations finish.
                    if (!pageController.isAnimating()) {
                        drawIndicator();
                        final GLBaseView hotseat = AppState.sceneRenderer.getSceneLayout().scrollHandler;
                        if (!hotseat.isAllowDrawFromParent()) {
                            hotseat.setIsAllowDrawFromParent(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the tail of the normal frame on demand: one scroll step while idleTicks is running,
     * then the pages and, outside page animations, the indicator, without scene textures or FBO
     * work.
     */
    public void refreshDisplay(boolean force) {
        if (idleTicks > 0)
            updateScroll();
        updateScrollHelper(scrollX);
        if (!pageController.isAnimating()) {
            drawIndicator();
            final GLBaseView hotseat = AppState.sceneRenderer.getSceneLayout().scrollHandler;
            if (!hotseat.isAllowDrawFromParent()) {
                hotseat.setIsAllowDrawFromParent(true);
            }
        }
    }

    public boolean isBlurEnabled() {
        return false;
    }

    /**
     * Scales by zoom and shifts along y by cellOffset × (1 - zoom) / 2 so content spanning 0 to
     * cellOffset stays centred; at zoom 0.5 the shift is cellOffset / 4. Must be paired with
     * endScaledDraw, which pops the matrix pushed here.
     */
    public void beginScaledDraw() {
        float scale = zoom;
        GlMatrixManager.pushMatrix();
        GlMatrixManager.translate(0, cellOffset * (1 - scale) / 2, 0);
        GlMatrixManager.scale(scale, scale, 1);
        ShaderManager.refreshCurrent();
    }

    void endScaledDraw() {
        GlMatrixManager.popMatrix();
        ShaderManager.refreshCurrent();
    }

    /**
     * Uploads then draws the wallpaper textures; nothing happens without a renderer.
     */
    public void updateSceneTextures() {
        if (sceneView != null) {
            this.sceneView.updateTextures();
            this.sceneView.drawTextures();
        }
    }

    /**
     * In edit or overview only the scene is drawn. Otherwise scene, pages and indicator are drawn,
     * and, unless fast draw is on, the scroll handler is forced visible for one onDraw and then
     * set back to wallpaperVisible.
     */
    @Override
    public void drawSelf() {

        if (editMode || inOverview) {
            this.updateSceneTextures();
            return;
        }

        this.updateSceneTextures();
        updateScrollHelper(scrollX);
        drawIndicator();
        if (!useFastDraw) {
            final GLBaseView hotseat = AppState.sceneRenderer.getSceneLayout().scrollHandler;
            hotseat.setVisible(true);
            hotseat.onDraw();
            hotseat.setVisible(wallpaperVisible);
            hotseat.setVisible(wallpaperVisible);
        }
    }

    /**
     * Two passes on the FBO, each wrapping drawFbo in openFboView and closeFboView with the blur
     * shader current; the offset is radius divided by the buffer size on that axis, so radius 1.1
     * over a 288-wide buffer gives about 0.0038. The pooled shader is selected afterwards.
     */
    private void drawBlurPass(final float radius) {
        ShaderManager.recycle();
        final BlurEffect current = (BlurEffect) ShaderManager.getByName(BlurEffect.class.getName());
        ShaderManager.setCurrent(current);
        // first pass blurs horizontally, second pass vertically
        for (byte i = 0; i < 2; ++i) {
            if (i % 3 == 0) {
                current.setVertexData(new float[] {
                        radius / getFBOWidth(), 0
                });
            } else {
                current.setVertexData(new float[] {
                        0, radius / getFBOHeight()
                });
            }
            openFboView(false);
            drawFbo();
            closeFboView();
        }
        ShaderManager.selectPooledShader();
    }

    /**
     * Draws the blurred page backdrop. While fboReady is false the pages are captured into the FBO
     * and the step count is set: 9, 11 above 480 px wide, 12 above 720, plus 4, 3 or 1 for quality
     * levels 3, 2 or 1; 1080 px at quality 3 gives 16. Each frame adds blur until animFrame
     * reaches the target, then the FBO is drawn at contentAlpha.
     */
    private void drawFboFrame() {
        if (!fboReady) {

            setSelfAlpha(1);
            setCaptureBufferView(true);
            dispatchFboDraw(true);

            frameTarget = 9;
            if (Camera.screenWidth > 720)
                frameTarget = 12;
            else if (Camera.screenWidth > 480) {
                frameTarget = 11;
            }
            if (GlMatrixManager.getQualityLevel() == 3) {
                frameTarget += 4;
            } else if (GlMatrixManager.getQualityLevel() == 2) {
                frameTarget += 3;
            } else if (GlMatrixManager.getQualityLevel() == 1) {
                frameTarget += 1;
            }
            // fboReady stays false, and capture repeats each frame, until a buffer id exists; on
            // the first draw it also waits until animFrame passes 5.
            if (getFBOBufferId() != 0) {
                if (!firstDraw || (firstDraw && animFrame > 5)) {
                    fboReady = true;
                    if (firstDraw) {
                        firstDraw = false;
                    }
                }
            }

        }

        // Radius grows as 0.2 + animFrame × 1.8 / frameTarget: with target 12, frame 1 gives 0.35
        // and frame 12 reaches 2.0. Fast draw adds two more passes per frame, so animFrame can end
        // up to two past the target.
        if (animFrame < frameTarget) {
            ++animFrame;
            drawBlurPass(0.2f + animFrame * 1.8f / frameTarget);
            if (useFastDraw) {
                ++animFrame;
                drawBlurPass(0.2f + animFrame * 1.8f / frameTarget);
                ++animFrame;
                drawBlurPass(0.2f + animFrame * 1.8f / frameTarget);
            }
        }

        setSelfAlpha(contentAlpha);
        GlMatrixManager.pushMatrix();
        {
            // Drawn stretched by 2% in x and 5% in y about the origin.
            GlMatrixManager.scale(1.02f, 1.05f, 0);
            ShaderManager.refreshCurrent();
            drawFbo();
        }
        GlMatrixManager.popMatrix();
        ShaderManager.refreshCurrent();

    }

    /**
     * Posts a ResetAnimRunnable with the given value to the UI thread; enterOverview passes 150.
     */
    private void postPageSelect(final int page) {
        GlMatrixManager.runOnUiThread(new ResetAnimRunnable(this, page));
    }

    /**
     * Overview frame: optional scroll step and live pages (sceneFlag), blurred backdrop, dark
     * overlay, then the preview panel. When previewEndPending is set the overview is torn down
     * here: flags cleared, renderer and scroll handler made fully visible, panel destroyed, and
     * the scroller's page re-selected.
     */
    private void drawPreviewFrame() {
        if (sceneFlag) {
            updateScroll();

            if (contentAlpha < 0.45f) {
                setAlpha(1f);
                updateSceneTextures();
                updateScrollHelper(scrollX);
                drawIndicator();
            }
        }
        drawFboFrame();

        if (useFastDraw) {
            SpriteRenderer.drawColoredRect(-10, -10, Camera.screenWidth + 20,
                    Camera.screenHeight + 20, 0x8F000000, contentAlpha);
        } else if (shadowView != null) {
            shadowView.setAlpha(contentAlpha);
            shadowView.onDraw();
        }

        if (previewPanel != null) {
            if (isBlurEnabled()) {
                ShaderManager.recycle();
                ShaderManager.useByName(SpaceHighlightEffect.class.getName());
            }
            previewPanel.onDraw();
            if (isBlurEnabled())
                ShaderManager.selectPooledShader();
        }

        if (previewEndPending) {
            previewEndPending = false;
            inOverview = false;
            // idleTicks restarts so the next normal frames keep scrolling pages into place.
            idleTicks = 250;
            if (sceneView != null)
                sceneView.setSceneAlpha(1);

            final FboViewGroup hotseat = AppState.sceneRenderer.getSceneLayout().scrollHandler;
            if (hotseat.getAlpha() < 1 || !hotseat.isVisible()) {
                hotseat.setVisible(true);
                hotseat.setAlpha(1);
            }
            if (this.getAlpha() < 1) {
                this.setAlpha(1);
            }

            if (previewPanel != null) {
                previewPanel.onDestroy();
                previewPanel = null;
            }

            // setCurrentPage also resyncs controller, renderer and forced redraws.
            setCurrentPage(scroller.getCurrentPage());
        }
    }

    /**
     * Edit-mode frame: scene during transitions, blurred backdrop and shadow, then scaled pages
     * each with a backdrop behind it, and finally the indicator and the widget overlay. Pages
     * outside the drawn range are skipped, but while redrawFrames is positive they still copy
     * their model matrix.
     */
    private void drawEditFrame(final int scrollOffsetX) {

        final boolean transition = editTransition;

        if (transition && !editClosing) {
            // The renderer sees only real pages, leaving out the overlay at index 0 and the one at
            // the end: 5 list entries with current page 2 give setPage(1, 3).
            int firstIndex = scroller.getCurrentPage() - 1;
            int count = getPageCount() - 2;

            sceneView.setPage(firstIndex, count);
        }
        if (transition || editClosing) {
            updateSceneTextures();
        }

        drawFboFrame();

        if (useFastDraw) {
            SpriteRenderer.drawColoredRect(-10, -10, Camera.screenWidth + 20,
                    Camera.screenHeight + 20, 0x8F000000, contentAlpha);
        } else if (shadowView != null) {
            shadowView.setAlpha(contentAlpha);
            shadowView.onDraw();
        }
        ShaderProgram previousShader = ShaderManager.getCurrent();
        if (isBlurEnabled()) {
            ShaderManager.recycle();
            ShaderManager.useByName(SpaceHighlightEffect.class.getName());
        }

        // Page under the scroll position; negative scroll clamps to 0.
        final int middleX = Math.max(scrollOffsetX / this.getPageWidth(), 0);
        beginScaledDraw();
        int currentPage = scroller.getCurrentPage();
        for (int i = 0; i < pages.size(); i++) {
            CellLayout child = (CellLayout) pages.get(i);
            if (child != null) {
                if (transition || editClosing) {
                    // During a transition only the current page and its two neighbours are
                    // considered.
                    if (i < currentPage - 1)
                        continue;
                    else if (i > currentPage + 1)
                        break;
                }
                // Drawn when within one page of middleX, when the current page is at or past
                // middleX and the page is at most two past it, or within two pages of the current
                // one while animating. With middleX 2 and current page 2, list pages 0 to 4
                // qualify.
                if ((i >= middleX - 1 && i <= middleX + 1)
                        || (currentPage >= middleX && i <= currentPage + 2)
                        || (animating && i >= currentPage - 2 && i <= currentPage + 2)) {
                    if (sceneView != null) {

                        final GLAnimation animation = child.getGLAnimationView();

                        final int type = animation == null ? -1 : animation.getAnimationType();
                        final int appearAnim = animation == null ? -1 : animation.getAnimationId();

                        // a page still running its insert animation has no background yet
                        if (appearAnim != 775 || type != 1) {
                            child.drawBegin();
                            // highlightView, once created, replaces the renderer's per-page
                            // background; both take contentAlpha.
                            if (highlightView != null) {
                                highlightView.setAlpha(contentAlpha);
                                highlightView.onDraw();
                            } else {
                                sceneView.drawPage(i, pages.size(),
                                        com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getContentHeightRatio(),
                                        contentAlpha);
                            }

                            child.drawEnd();
                        }

                    }
                    child.onDraw();
                } else if (redrawFrames > 0) {
                    child.drawBegin();
                    child.copyModelMatrix();
                    child.drawEnd();
                }
            }
        }
        // Counted down here as well as in updateScrollHelper.
        if (redrawFrames > 0)
            redrawFrames--;
        endScaledDraw();

        if (isBlurEnabled()) {
            ShaderManager.selectPooledShader();
            if (previousShader != null && previousShader != ShaderManager.getCurrent()) {
                ShaderManager.setCurrent(previousShader);
            }
        }
        // The indicator is drawn outside the scaled matrix, shifted by verticalOffset when it is
        // nonzero.
        if (verticalOffset != 0) {
            GlMatrixManager.pushMatrix();
            GlMatrixManager.translate(0, verticalOffset, 0);
            ShaderManager.refreshCurrent();
            pageIndicator.onDraw();
            GlMatrixManager.popMatrix();
            ShaderManager.refreshCurrent();
        } else {
            pageIndicator.onDraw();
        }

        if (overlay != null) {
            overlay.onDraw();
        }
    }

    /**
     * Asks the controller to draw the pages for the current scrollOffset and forced redraw count,
     * then counts redrawFrames down by one and caps it at 10: 30 becomes 29 and then 10.
     */
    private void updateScrollHelper(final int scrollX) {
        if (pageController != null) {
            pageController.drawScreens(scrollOffset, redrawFrames);
            if (redrawFrames > 0)
                redrawFrames--;
            if (redrawFrames > 10)
                redrawFrames = 10;
        }
    }

    public void drawIndicator() {
        if (pageIndicator != null)
            pageIndicator.onDraw();
    }

    /**
     * Draws the renderer's scene inside its own matrix push and pop.
     */
    void drawSceneMatrix() {
        if (sceneView != null) {
            GlMatrixManager.pushMatrix();
            sceneView.drawScene();
            GlMatrixManager.popMatrix();
        }
    }

    /**
     * Releases each page's child views; the pages themselves stay in the list.
     */
    public void refreshPages() {
        for (final Iterator iter = pages.iterator(); iter.hasNext();) {
            ((CellLayout) iter.next()).releaseChildViews();
        }
    }

    /**
     * Destroys each page in the list and every owned view or helper that exists, releases the
     * renderer and unregisters the screen receiver, ignoring an error there. The add-screen
     * overlays are destroyed here only when they are in the list at that moment.
     */
    @Override
    public void onDestroy() {
        for (final Iterator iter = pages.iterator(); iter.hasNext();) {
            ((CellLayout) iter.next()).onDestroy();
        }
        if (this.sceneView != null) {
            this.sceneView.release();
        }
        if (this.shadowView != null) {
            shadowView.onDestroy();
        }
        if (pageController != null) {
            pageController.release();
        }
        if (highlightView != null) {
            highlightView.onDestroy();
        }
        if (footerView != null) {
            footerView.onDestroy();
        }
        if (pageIndicator != null) {
            pageIndicator.onDestroy();
        }
        if (overlay != null) {
            overlay.onDestroy();
        }
        if (previewPanel != null) {
            previewPanel.onDestroy();
        }
        try {
            GlMatrixManager.activity.unregisterReceiver(screenReceiver);
        } catch (final Exception e) {
        }
    }

    /**
     * Grows the page list to the saved count (it never shrinks it and adds no extra screen as
     * loadScreens does), rebuilds every page's cell views and updates the indicator.
     */
    public void reloadScreens() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GlMatrixManager.activity);
        final int screens = prefs.getInt("pref_screen_numher", 1);
        int count = pages.size();
        if (count < screens) {
            for (; count < screens; count++) {
                getOrCreatePage(count);
            }
        }
        for (final Iterator iter = pages.iterator(); iter.hasNext();) {
            ((CellLayout) iter.next()).rebuildCellViews();
        }
        if (pageIndicator != null) {
            pageIndicator.selectPage(getCurrentIndex(), getPageCount());
        }

        onScreensReloaded();
    }

    /**
     * Detects a vertical shift of icons: on the first page whose first child is a FolderView
     * tagged with GlAppInfo, it records the tag's top, calls getPosition and measures the change.
     * If the top moved, every child on every page is reset and placed again at its tag's position.
     * Top 100 becoming 112 gives offsetY 12 and a full re-placement; no change leaves pages alone.
     */
    public void syncPageTags() {
        try {
            float offsetY = 0;

            for (final Iterator iter = pages.iterator(); iter.hasNext();) {
                final CellLayout page = (CellLayout) iter.next();
                if (page == null || page.getChildCount() <= 0) {
                    continue;
                }
                final GLBaseView child = page.getChildBufferViewAt(0);
                if (!(child instanceof FolderView)) {
                    continue;
                }
                FolderView folderView = (FolderView) child;
                if (!(folderView.getTag() instanceof GlAppInfo)) {
                    continue;
                }
                final GlAppInfo glInfo = (GlAppInfo) folderView.getTag();
                if (glInfo != null) {

                    float oldY = glInfo.getTop();
                    // Called for its effect on the tag's top; the returned array is not used here.
                    glInfo.getPosition();
                    offsetY = glInfo.getTop() - oldY;
                    break;
                }
            }

            // first icon not scale, then all icons should be the case.
            if (offsetY != 0) {
                for (final Iterator iter = pages.iterator(); iter.hasNext();) {
                    final CellLayout page = (CellLayout) iter.next();
                    if (page == null || page.getChildCount() <= 0) {
                        continue;
                    }
                    for (int i = 0; i < page.getChildCount(); i++) {
                        final GLBaseView child = page.getChildBufferViewAt(i);
                        child.setTranslateCanvasDefaultValue();
                        // Every child's tag is cast to GlAppInfo; any exception stops the pass and
                        // is only printed.
                        final GlAppInfo glInfo = (GlAppInfo) child.getTag();
                        if (child instanceof FolderView) {
                            ((FolderView) child).placeAt(glInfo.getPosition()[0], glInfo.getTop());
                        } else if (child instanceof PositionedView) {
                            ((PositionedView) child).updatePosition(glInfo.getPosition()[0], glInfo.getBounds().top);
                        }
                    }
                }
            }
        } catch (final Exception exp) {
            exp.printStackTrace();
        }
    }

    public boolean isInitialized() {
        return !initPending;
    }

    /**
     * Called on resume: publishes the current screen key, ends initPending (unblocking touch and
     * drag), reshows the workspace if needsUpdate, and lazily makes the widget overlay and
     * highlight backdrop. Exceptions are printed, and the delayed check and rendering still start.
     */
    public void onResumeWorkspace() {

        try {
            updateScreenIdsHost();
            initPending = false;
            if (!editMode && !inOverview && isVisible() && needsUpdate && this.openFolder == null) {
                onWorkspaceShown();
            }

            if (overlay == null) {
                overlay = new WidgetScene();
            }
            if (highlightView == null) {
                highlightView = new MeshSprite2();
                highlightView.layout(0, 0, Camera.screenWidth, com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getContentHeight());
                highlightView.setCanTouch(false);
                // The highlight texture may be null; the sprite then keeps no texture.
                final NinePatchTexture highlightTexture = TextureLoader.loadIndexedTexture("white_rect.9.png",
                        com.norbelor.scene3d.fire.R.drawable.white_rect);
                if (highlightTexture != null) {
                    highlightTexture.setRecycleOnChange(true);
                    highlightView.setTexture(highlightTexture);
                }
            }
            pageIndicator.refreshChildren();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        GlMatrixManager.postDelayed(new DeferredCheckRunnable(this), 50L);
        GlMatrixManager.startRendering();

    }

    /**
     * Tells the renderer the current page and the list size, which includes the overlays in edit
     * mode.
     */
    private void syncSceneIndex() {
        if (sceneView != null) {
            sceneView.setPage(scroller.getCurrentPage(), getPageCount());
        }
    }

    public AbstractRenderer getSceneView() {
        return this.sceneView;
    }

    public WorkspaceView getPreview() {
        return this.previewPanel;
    }

    /**
     * True only with no preview, edit, overview, open folder or shortcut menu.
     */
    public boolean isIdle() {
        return !this.previewActive && !editMode && !inOverview && this.openFolder == null
                && this.shortcutMenu == null;
    }

    /**
     * Refuses events during overview, preview, before resume, while pages animate or with a folder
     * open. In edit mode events are refused during the transition or when y is at least half the
     * screen height: at 1920 px, y must be under 960.
     */
    @Override
    public boolean isEventIn(final float x, final float y) {
        if (inOverview || previewActive || initPending || animating
                || isFolderOpen()) {
            return false;
        }
        if (editMode) {
            // only the lower half reacts while editing
            if (editTransition || !(y < Camera.screenHeight / 2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the last ACTION_DOWN point to the renderer again.
     */
    public void reapplyTouch() {
        updateTouch(downX, downY);
    }

    public void updateTouch(final float x, final float y) {
        if (sceneView != null)
            sceneView.onTouch(x, y);
    }

    /**
     * Refused before resume, while animating or with a folder open. Each accepted event restarts
     * idleTicks; events other than down and cancel, during a finger scroll outside edit and
     * overview, pass scrollOffset to controller and renderer as the drag amount. The event then
     * goes to the scroller, whose result is returned.
     */
    @Override
    public boolean handleTouchEvent(final TouchEvent event) {
        if (initPending || animating
                || isFolderOpen()) {

            return false;
        }
        if (event.getAction() != MotionEvent.ACTION_DOWN
                && event.getAction() != MotionEvent.ACTION_CANCEL) {
            this.idleTicks = 250;
            if (this.scrollState == 1
                    && !editMode && !inOverview) {
                if (pageController != null) {
                    pageController.onScroll(0, this.scrollOffset);
                }
                if (sceneView != null) {
                    sceneView.onScrollDrag(0, this.scrollOffset);
                }
            }
        } else {
            this.idleTicks = 250;
            if (event.getAction() == MotionEvent.ACTION_UP && sceneView != null) {
                sceneView.onTouch(event.getTouchX(), event.getTouchY());
            }
        }
        return scroller.handleTouchEvent(event);
    }

    /**
     * On ACTION_DOWN the down point is kept, and scrollOffset, dragStartPage and dragStartOffset
     * are reset so the scroll step measures from this touch. Each event adds 20 redraw frames,
     * which updateScrollHelper caps at 10.
     */
    @Override
    public boolean handleInterceptTouchEvent(final TouchEvent event) {

        if (initPending) {
            return false;
        }
        // A pending cancel flag is cleared by the next intercepted event of any kind.
        if (touchCancelled) {
            touchCancelled = false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            this.downX = event.getTouchX();
            this.downY = event.getTouchY();
            this.scrollOffset = 0;
            this.dragStartPage = this.scroller.getCurrentPage();
            this.dragStartOffset = this.getScrollPosition();
            // Later compared with the settled page to choose the direction passed to the
            // controller.
            this.previousPage = getSafeIndex();
            if (this.pageController != null) {
                pageController.setCurrentPage(previousPage);
                pageController.resetState();
            }
        }
        redrawFrames += 20;
        // Looping is re-read from PluginSettings on every event, so a changed setting applies from
        // the next touch.
        this.scroller.setLoopChecker(PluginSettings.canLoopHomeScreen() ? (LoopChecker) this : (LoopChecker) null);
        return this.scroller.interceptTouchEvent(event);
    }

    /**
     * Moves scroller, controller and renderer to page together and keeps scroll steps and redraws
     * alive for a while; page is a list index, so in edit mode it counts the left overlay.
     */
    public void setCurrentPage(final int page) {
        this.idleTicks = 250;
        scroller.setCurrentPage(page);
        if (pageController != null)
            pageController.setCurrentPage(page);
        syncSceneIndex();
        redrawFrames += 20;
    }

    @Override
    public int getPageCount() {
        return this.pages == null ? 0 : this.pages.size();
    }

    /**
     * Edit mode widens each page by the rounded edge margin, except once closing has begun;
     * enterEditMode, finishEditExit and onOverviewClosed realign every page with the width in
     * force at that point.
     */
    @Override
    public int getPageWidth() {
        return Camera.screenWidth
                + (editMode && !editClosing ? Camera.roundToPixels(edgeRatioValue) : 0);
    }

    @Override
    public void onScrollStart() {

    }

    @Override
    public void onScrollUpdate() {

    }

    /**
     * Loop scrolling is off in edit mode and overview.
     */
    @Override
    public boolean canLoop() {
        return !editMode && !inOverview;
    }

    /**
     * In edit mode a drop on an add-screen overlay first makes a real page: index 1 after the left
     * overlay, or count - 1, just before the right overlay. The item is then dropped through
     * dragHelper at the corrected event position, with the last flag true when the drag came from
     * another source.
     */
    @Override
    public void onDrop(final DragEvent event) {
        if (!this.isFolderGuard()) {
            final CellLayout current = getCurrentPage();
            if (editMode && (current == addScreenLeft || current == addScreenRight)) {
                // dropping on an add-screen page creates a real page first
                final CellLayout page = createPageAt(current == addScreenLeft ? 1
                        : getPageCount() - 1);

                this.dragHelper.setTargetPage(page);

                this.dragHelper.updateDragTarget(event.dragItem,
                        event.x - event.xOffset + event.dragOffsetX, event.y
                                - event.yOffset + event.dragOffsetY, event.dragView,
                        event.dragInfo, Workspace.this);

            }
            // The drop point is x - xOffset + dragOffsetX (and likewise for y): x 500, xOffset 40
            // and dragOffsetX 10 give 470.
            this.dragHelper.drop(event.dragItem, event.x
                    - event.xOffset + event.dragOffsetX, event.y - event.yOffset
                    + event.dragOffsetY, event.dragView, event.dragInfo,
                    event.source != Workspace.this);

            this.showShortcutMenu(event, dropPending);
        }

    }

    private boolean isFolderGuard() {
        return false;
    }

    /**
     * Outside overview, marks a touch in progress (keeping updateScroll running), stops page
     * animations, targets the current page and starts the dragged sprite's animation: at once, or
     * 350 ms later on the main looper when the sprite already has an animation view.
     */
    @Override
    public void onDragEnter(final DragEvent event) {
        if (!this.isFolderGuard() && !inOverview) {
            touching = true;
            syncPageAnimations();

            CellLayout page = getCurrentPage();
            dragHelper.setTargetPage(page);
            final GLBaseView dragView = AppState.sceneRenderer.getSceneLayout().getTouchDispatcher().getDragView();

            if (dragView instanceof BitmapSprite) {
                final BitmapSprite sprite = (BitmapSprite) dragView;
                if (sprite.hasAnimationView()) {
                    final ShowCellRunnable showCell = new ShowCellRunnable(this, sprite);
                    new Handler(Looper.getMainLooper()).postDelayed(showCell, 350L);
                } else {
                    DragViewAnimation.getInstance().start(sprite, 0);
                }
            }
        }
    }

    public CellFinder getDragHelper() {
        return this.dragHelper;
    }

    /**
     * Searches pages in list order and returns the first match, or null.
     */
    public GLBaseView findViewByItemId(final long id) {
        GLBaseView view;
        for (final Iterator iter = pages.iterator(); iter.hasNext();) {
            view = ((CellLayout) iter.next()).findViewByItemId(id);
            if (view != null)
                return view;
        }
        return null;
    }

    /**
     * Searches pages in list order and returns the first view for the item, or null.
     */
    public GLBaseView findViewByItem(final ItemInfo item) {
        GLBaseView view;
        for (final Iterator iter = pages.iterator(); iter.hasNext();) {
            view = ((CellLayout) iter.next()).findItemView(item);
            if (view != null)
                return view;
        }
        return null;
    }

    /**
     * Matches the page's screen key, which is not its list position.
     */
    public CellLayout findPageByKey(final int key) {
        CellLayout child;
        for (final Iterator iter = pages.iterator(); iter.hasNext();) {
            child = (CellLayout) iter.next();
            if (child.getScreenKey() == key)
                return child;
        }
        return null;
    }

    /**
     * Plain list lookup; out of range gives null.
     */
    public CellLayout getPageAt(final int page) {
        return (page >= 0 && page < pages.size()) ? (CellLayout) pages.get(page) : null;
    }

    /**
     * Bounds-checked against the list size, then matched on each page's stored screen index, which
     * syncScreenIndexes keeps equal to list position.
     */
    public CellLayout findPageByIndex(final int index) {
        if (index < 0 || index >= pages.size())
            return null;
        CellLayout child;
        for (final Iterator iter = pages.iterator(); iter.hasNext();) {
            child = (CellLayout) iter.next();
            if (child.getScreenIndex() == index)
                return child;
        }
        return null;
    }

    /**
     * Turns a real page index into a list index: one more in edit mode, past the left overlay.
     */
    public CellLayout getPageForIndex(final int page) {
        return ensurePage(editMode ? page + 1 : page);
    }

    /**
     * Out-of-range requests create pages: a negative index makes one, a large one makes page -
     * size + 1, inserted before the right overlay in edit mode. The last list element is then
     * returned. With 3 pages and page 5, three pages are made.
     */
    public CellLayout ensurePage(final int page) {
        if (page < 0 || page >= pages.size()) {
            int count = page < 0 ? 1 : page - this.pages.size() + 1;
            for (; count > 0; --count) {
                createPageAt(editMode ? pages.size() - 1
                        : pages.size());
            }
            return (CellLayout) this.pages.get(pages.size() - 1);
        }
        return (CellLayout) this.pages.get(page);
    }

    /**
     * Screen key of the page whose stored index matches, or -1 when none does.
     */
    public int getPageId(final int index) {
        final CellLayout page = findPageByIndex(index);
        return page == null ? -1 : page.getScreenKey();
    }

    /**
     * Uses the scroller's target page without a bounds check, so an out-of-range target throws
     * from pages.get.
     */
    public CellLayout getCurrentPage() {
        return (CellLayout) this.pages.get(getCurrentIndex());
    }

    public int getCurrentIndex() {
        return this.scroller.getTargetPage();
    }

    /**
     * A negative scroller page falls back to defaultScreen.
     */
    public int getSafeIndex() {
        final int index = this.scroller.getCurrentPage();
        return index < 0 ? defaultScreen : index;
    }

    /**
     * Last list index of a real page: size - 1, or size - 2 in edit mode where the right overlay
     * is last; 0 when pages is null.
     */
    public int getLastIndex() {
        return this.pages == null
                ? 0
                : editMode ? pages.size() - 2 : this.pages.size() - 1;
    }

    /**
     * Unless in overview or before resume, retargets dragHelper to the current page on every move
     * and updates the drop position.
     */
    @Override
    public void onDragOver(final DragEvent event) {
        if (!this.isFolderGuard() && !inOverview && !initPending) {
            final CellLayout current = getCurrentPage();
            if (editMode
                    && (current != addScreenLeft)
                    && (current == addScreenRight)) {

            }
            dragHelper.setTargetPage(current);
            this.dragHelper.updateDragTarget(event.dragItem, event.x
                    - event.xOffset + event.dragOffsetX, event.y - event.yOffset
                    + event.dragOffsetY, event.dragView, event.dragInfo, this);

        }

    }

    /**
     * Sends a non-reorder event to the dragged sprite's animation host, clears the drag target
     * unless the drag moved to this same target, ends the touch flag and stops the drag-view
     * animation.
     */
    @Override
    public void onDragExit(final DragEvent event, final DropTarget target) {
        onPageSettledLegacy(false, 0, 0);
        if (target != Workspace.this)
            this.dragHelper.setTargetPage(null);
        touching = false;
        GLBaseView dragView = AppState.sceneRenderer.getSceneLayout().getTouchDispatcher().getDragView();
        if (dragView instanceof BitmapSprite) {
            DragViewAnimation.getInstance().stop((BitmapSprite) dragView);
        }

    }

    /**
     * Refused in overview; otherwise dragHelper decides for the corrected drop point.
     */
    @Override
    public boolean acceptDrop(final DragEvent event) {
        if (this.isFolderGuard() || inOverview) {
            return false;
        }
        return this.dragHelper.acceptDrop(event.dragItem, event.x
                - event.xOffset + event.dragOffsetX, event.y - event.yOffset
                + event.dragOffsetY, event.dragView, event.dragInfo);
    }

    /**
     * The whole screen counts as the drop area.
     */
    @Override
    public void getHitRect(final RectF rect) {

        rect.set(workArea);
    }

    /**
     * Lets onDropCompleted know a drop began, which keeps the shortcut menu from opening.
     */
    @Override
    public void onDropStarted() {
        this.dropPending = true;
    }

    /**
     * The hotseat is restored unless editing, or a folder or preview is active. The dragged item
     * must be a BitmapSprite. Drops onto the hotseat return before the drag target is cleared and
     * before the shortcut menu check, and so do drops onto a delete target of apps, folders and
     * preloaded widgets. The shortcut menu is considered only when no drop had started, since
     * dropStarted carries dropPending.
     */
    @Override
    public void onDropCompleted(final DropTarget target, final boolean success) {
        // Captured before the reset so the shortcut menu check at the end still sees it.
        boolean dropStarted = this.dropPending;
        this.dropPending = false;
        touching = false;
        if (!editMode && openFolder == null && !previewActive) {
            final FolderLayout hotseat = AppState.sceneRenderer.getSceneLayout().scrollHandler;
            if (!hotseat.isVisible() || hotseat.getAlpha() < 1) {
                hotseat.setVisible(true);
                hotseat.setAlpha(1);
            }
        }
        final BitmapSprite item = (BitmapSprite) AppState.sceneRenderer.getSceneLayout().getTouchDispatcher()
                .getDraggedItem();
        final GlAppInfo tag = (GlAppInfo) item.getTag();
        if (tag != null) {
            tag.setSelected(false);
        }
        if (success && target != this) {

            // Drops onto a folder, or onto a drop hint with an untagged item, end here.
            if (target instanceof FolderLayout
                    || (target instanceof DropHintPanel && item.getTag() == null)) {
                return;
            }
            final ItemInfo info = ((GlAppInfo) item.getTag()).getItemInfo();
            if ((target instanceof DropHintPanel) &&
                    (info instanceof AppInfo || info instanceof FolderInfo || (info instanceof WidgetViewInfo && IconCache
                            .isWidgetTypeSupported(((WidgetViewInfo) info).widgetType)))) {
                return;
            }
            // After a successful drop elsewhere the sprite is detached from its parent.
            if (item.getParent() != null) {
                item.getParent().removeChild(item);
            }

        }
        this.dragHelper.setTargetPage(null);
        if (target == null || target == this) {
            showShortcutMenu((DragEvent) null, dropStarted);
        }

    }

    /**
     * List index of an item's page: its screen, plus one in edit mode.
     */
    public int getPageIndex(final ItemInfo item) {
        return editMode ? item.screen + 1 : item.screen;
    }

    /**
     * Home key: dismisses the shortcut menu, then by mode: normal mode scrolls to the default
     * page; edit mode scrolls to the default page's list index (defaultScreen + 1), or posts the
     * page update if already there; overview reactivates the panel or closes the overview; an open
     * folder closes with its dialogs unless a back press was just handled.
     */
    public void handleHome() {

        dismissShortcutMenu();
        if (!editMode && !inOverview && openFolder == null && !needsUpdate) {
            if (defaultScreen != getSafeIndex()) {
                scrollToPage(defaultScreen);
            }
        } else if (editMode && !needsUpdate && !touchCancelled) {
            if (getSafeIndex() != defaultScreen + 1) {
                // waitingForPage lets onScrollStateChanged post the page update once the scroll
                // ends.
                waitingForPage = true;
                scrollToPage(defaultScreen + 1);
            } else {
                postPageUpdate();
            }
        } else if (inOverview && !needsUpdate) {
            if (previewPanel != null) {
                previewPanel.setActive(true);
            } else {
                postCloseOverview();
            }
        } else if (openFolder != null) {
            if (backPressed) {
                backPressed = false;
                needsUpdate = false;
                return;
            }
            if (getOpenFolder() != null) {

                final GlSelectDialog selectDialog = getOpenFolder().getListener();
                if (selectDialog != null && selectDialog.isVisible()) {
                    selectDialog.hideDialog(true);
                }
                final AlertDialog titleDialog = getOpenFolder().getTitleDialog();
                if (titleDialog != null && titleDialog.isShowing()) {
                    titleDialog.cancel();
                }
                openFolder.closeFolder(true);
            }
            return;
        }
        if (inOverview && previewPanel != null && previewPanel.isBusy()) {

        }
    }

    /**
     * Does nothing before resume or after destroy. Starts rendering and re-reads the loop setting,
     * then: in preview with another mode active, restarts the FBO capture if one was done; in
     * plain mode with needsUpdate, sets full alpha and posts a check to the UI thread; otherwise
     * shows the indicator when no folder is open and clears needsUpdate.
     */
    public void onWorkspaceShown() {
        if (isDestroied() || !isInitialized()) {
            return;
        }
        GlMatrixManager.startRendering();
        scroller.setLoopChecker(PluginSettings.canLoopHomeScreen() ? (LoopChecker) this : (LoopChecker) null);
        if (previewActive && (editMode || inOverview || openFolder != null)) {

            if (fboReady) {
                animFrame = 0;
                fboReady = false;
            }

        } else if (!editMode && !inOverview && isVisible() && needsUpdate && openFolder == null) {
            needsUpdate = false;
            setAlpha(1);

            GlMatrixManager.runOnUiThread(new PostCheckRunnable(this));
        } else {
            if (pageIndicator != null && !pageIndicator.isVisible() && openFolder == null) {
                pageIndicator.setVisible(true);
            }
            final FboViewGroup hotseat = AppState.sceneRenderer.getSceneLayout().scrollHandler;
            if (needsUpdate && editMode && !needsUpdate && hotseat.getAlpha() == 1) {
                hotseat.setAlpha(0);
            }
            needsUpdate = false;
        }
    }

    /**
     * Releases running animations on every page, and on the scroll handler only outside edit,
     * folder and preview.
     */
    final void syncPageAnimations() {
        for (int i = 0; i < pages.size(); i++) {
            AnimationUtils.releaseAll((CellLayout) pages.get(i));
        }
        if (!editMode && openFolder == null && !previewActive) {
            AnimationUtils.releaseAll(AppState.sceneRenderer.getSceneLayout().scrollHandler);
        }
    }

    /**
     * Attaches animationId to the root (with argument 6) when the root lacks an animation host or
     * that animation, then starts it.
     */
    final void switchRootAnimation(final int page, final int animationId) {

        final FboViewGroup root = AppState.sceneRenderer.getSceneLayout();
        if (!root.hasAnimationHostProvider()
                || root.getAnimationHostProvider().getAnimation(animationId) == null) {
            ViewFactory.applyAnimation(root, animationId, 6);
        }
        root.getAnimationHostProvider().startAnimation(animationId);
    }

    /**
     * Fades edit chrome in or out together: id 769 on the indicator, 770 on the current page and
     * its neighbours, 771 on the scroll handler, all toward alpha 1 or 0. The index comes from
     * getSafeIndex and is used as a list index.
     */
    private void applyEditAlpha(final boolean fadeIn) {
        final float targetAlpha = fadeIn ? 1f : 0f;
        if (pageIndicator != null) {

            AnimationUtils.startAnimation(pageIndicator, 769, new float[] {
                    targetAlpha
            });
        }
        final ArrayList list = new ArrayList();
        int currentPage = getSafeIndex();
        list.add(pages.get(currentPage));
        if (currentPage > 0)
            list.add(pages.get(currentPage - 1));
        if (currentPage < pages.size() - 1)
            list.add(pages.get(currentPage + 1));

        AnimationUtils.notifyAnimation(list, 770, targetAlpha);

        FolderLayout hotseat = AppState.sceneRenderer.getSceneLayout().scrollHandler;

        if (fadeIn) {
            AnimationUtils.startAnimation(hotseat, 771, new float[] {
                    targetAlpha
            });
        } else {
            AnimationUtils.startAnimation(hotseat, 771, new float[] {
                    targetAlpha
            });
        }

    }

    /**
     * State 1 starts a finger scroll: page animation config on, and outside edit and overview the
     * next idle state will report the settled page. State 0 ends it: the page is reported with a
     * direction against previousPage (same 0, lower -1, higher 1; previous 2 and current 3 give
     * 1), and a pending edit-mode home finishes on the default page's list index. Each change adds
     * 10 forced redraws.
     */
    @Override
    public void onScrollStateChanged(final int scrollState) {
        if (scrollState == 1)
            PageAnimationConfig.activate();
        else
            PageAnimationConfig.deactivate();

        this.scrollState = scrollState;
        if (this.pageController != null) {
            this.pageController.onScrollStateChanged(scrollState);
        }
        if (scrollState == 1) {
            if (!editMode && !inOverview) {
                pendingSelect = true;
                pageSwitchPending = true;
                if (this.pageController != null) {
                    this.pageController.startScrollAnimation();
                }
            }
        } else if (scrollState == 0) {
            this.idleTicks = 250;
            if (pendingSelect) {

                final int currentIndex = getSafeIndex();

                pendingSelect = false;
                pageSwitchPending = false;
                if (!editMode && currentIndex >= 0 && currentIndex < pages.size()) {
                    final CellLayout crt = (CellLayout) pages.get(currentIndex);
                    if (this.pageController != null) {
                        this.pageController.onScreenScrollStop(crt, 2,
                                currentIndex == previousPage ? 0
                                : (currentIndex <= previousPage ? -1 : 1));
                    }
                }
            }
            if (editMode && waitingForPage) {
                waitingForPage = false;
                setCurrentPage(defaultScreen + 1);
                postPageUpdate();
            }
        }
        redrawFrames += 10;
    }

    /**
     * In edit or overview, only an idle scroller updates the indicator and completes a waiting
     * page jump (overview also re-selects the page). Otherwise, during a finger scroll the
     * controller is told once per new page, tracked in previousPage; when not scrolling, indicator
     * and controller are updated and pageSwitchPending is cleared outside overview. An old index
     * of -1 is replaced by defaultScreen.
     */
    @Override
    public void onPageSelected(int oldPageIndex, final int newPageIndex) {
        if (Logger.isEnabled()) {
            Log.i("GLXXXXXXX", "*** onPageSwitched from " +
                    oldPageIndex + ",to " + newPageIndex + ",waitexit " +
                    this.waitingForPage + ",edit " +
                    editMode + ", st " +
                    scrollState);
        }

        if (editMode || inOverview) {
            if (scrollState == 0) {
                if (pageIndicator != null)
                    pageIndicator.selectPage(newPageIndex, getPageCount());
                if (waitingForPage) {
                    waitingForPage = false;
                    if (inOverview)
                        setCurrentPage(newPageIndex);
                    postPageUpdate();
                }
            }

        } else {
            if (oldPageIndex == -1) {
                oldPageIndex = defaultScreen;
            }
            if (this.scrollState == 1) {
                if (previousPage != newPageIndex) {
                    previousPage = newPageIndex;
                    if (pageIndicator != null)
                        pageIndicator.selectPage(newPageIndex, getPageCount());
                    if (this.pageController != null) {
                        this.pageController.onPageSwitched(oldPageIndex, newPageIndex);
                        this.pageController.onScrollProgress(oldPageIndex, newPageIndex);
                        this.pageController.startScrollAnimation();
                    }
                }
            } else {
                if (pageIndicator != null)
                    pageIndicator.selectPage(newPageIndex, getPageCount());
                if (!inOverview) {
                    if (this.pageController != null)
                        this.pageController.onPageSwitched(oldPageIndex, newPageIndex);
                    if (this.pageController != null) {
                        this.pageController.onScrollProgress(oldPageIndex, newPageIndex);
                    }
                    pageSwitchPending = false;
                }

            }
        }
    }

    @Override
    public void onPageScrolled(final int pageIndex, final float offset) {

    }

    /**
     * Negative indexes are ignored. Outside edit and overview, when the page changed, both the
     * page left and the page reached get onScreenScrollStop with state 1. When the page stayed but
     * the finger moved, the neighbour in the drag direction gets it, or onScrollProgress runs when
     * that neighbour does not exist.
     */
    @Override
    public void onPageSettled(final int lastPageIndex, final int pageIndex) {
        if (pageIndex < 0 || lastPageIndex < 0)
            return;
        if (pageIndicator != null)
            pageIndicator.selectPage(pageIndex, getPageCount());
        if (editMode || inOverview) {
            return;
        }
        pendingSelect = false;
        this.idleTicks = 250;
        if (this.pageController != null) {
            this.pageController.onPageSwitching(lastPageIndex, pageIndex);
        }

        if (sceneView != null && !sceneView.isLoaded()) {
            if (sceneView != null && !sceneView.isAnimating()) {
                syncSceneIndex();
            }
        }

        // pageSwitchPending, set at the start of a finger scroll and cleared by onPageSelected
        // when not scrolling, makes this call skip the page animation once.
        if (!pageSwitchPending) {
            previousPage = lastPageIndex;
            if (this.pageController != null) {
                this.pageController.startPageAnimation(lastPageIndex, pageIndex);
            }
        } else {
            pageSwitchPending = false;
        }

        // state is 1 when the page changed and 0 when it stayed.
        int state = (lastPageIndex != pageIndex && pageIndex != -1) ? 1 : 0;
        if (lastPageIndex >= 0 && lastPageIndex < pages.size()) {
            CellLayout page = (CellLayout) pages.get(lastPageIndex);
            if (this.pageController != null) {
                this.pageController.onScreenScrollStop(page,
                        state, computeDirection(lastPageIndex, pageIndex));
            }
        }
        if (lastPageIndex != pageIndex) {
            if (pageIndex >= 0 && pageIndex < pages.size()) {
                CellLayout page = (CellLayout) pages.get(pageIndex);
                if (this.pageController != null) {
                    this.pageController.onScreenScrollStop(page,
                            state, computeDirection(lastPageIndex, pageIndex));
                }
            }
        } else {
            if (scrollOffset != 0) {
                int neighbour = scrollOffset > 0 ? lastPageIndex + 1 : lastPageIndex - 1;
                if (neighbour >= 0 && neighbour < pages.size()) {
                    CellLayout page = (CellLayout) pages.get(neighbour);
                    if (this.pageController != null) {
                        this.pageController.onScreenScrollStop(page,
                                state, computeDirection(lastPageIndex, pageIndex));
                    }
                } else {
                    if (this.pageController != null) {
                        this.pageController.onScrollProgress(lastPageIndex, pageIndex);
                    }
                }
            } else {
                if (this.pageController != null) {
                    this.pageController.onScrollProgress(lastPageIndex, pageIndex);
                }
            }
        }
    }

    /**
     * With looping, moving from page 0 to the last counts as -1 and from the last to 0 as 1; any
     * other move is 1 forward, -1 back, 0 unchanged. With 5 pages, 0 to 4 is -1 when looping and 1
     * otherwise.
     */
    private int computeDirection(int lastIndex, int newIndex) {
        if (this.scroller.isLoopEnabled()) {
            // wrapping between the first and the last page
            if (lastIndex == 0 && newIndex == this.pages.size() - 1) {
                return -1;
            } else if (newIndex == 0 && lastIndex == this.pages.size() - 1) {
                return 1;
            }

            return lastIndex != newIndex ? (lastIndex <= newIndex ? 1 : -1) : 0;
        }
        return lastIndex != newIndex ? (lastIndex <= newIndex ? 1 : -1) : 0;
    }

    /**
     * Sends the dragged sprite's animation host an event array of reorder, containerId and pageId.
     * For a reorder it acts only when the scroller is idle; when the current page has fewer empty
     * cells than spanX × spanY and does not already hold the item, a fourth true element is added
     * and that is the only event sent. A 2×2 item needs 4 cells, so a page with 3 free gets the
     * four-element event.
     */
    public void onPageSettledLegacy(final boolean reorder, final int containerId, final int pageId) {
        final GLBaseView dragView = AppState.sceneRenderer.getSceneLayout().getTouchDispatcher().getDragView();
        if (dragView instanceof BitmapSprite) {
            final BitmapSprite sprite = (BitmapSprite) dragView;
            if (reorder) {
                if (scrollState != 0) {
                    return;
                }
                final CellLayout page = getPageAt(getSafeIndex());
                final GlAppInfo tag = (GlAppInfo) sprite.getTag();
                int space = tag.getItemInfo().spanX * tag.getItemInfo().spanY;
                if (sprite.hasAnimationView()
                        && page != null
                        && page.getEmptyCellCount() < space
                        && !AppInfoManager.getInstance()
                                .containsItem(tag, page.getScreenKey())) {
                    sprite.getAnimationHostProvider().dispatchEvent(
                            new Object[] {
                                    false, containerId, pageId, true
                            });
                    return;
                }
            }
            if (sprite.hasAnimationView()) {
                sprite.getAnimationHostProvider().dispatchEvent(
                        new Object[] {
                                reorder, containerId, pageId
                        });
            }
        }
    }

    /**
     * Jumps the scroller to a list index and keeps scroll steps running.
     */
    public void scrollToPage(final int position) {
        scroller.jumpToPage(position);
        this.idleTicks = 250;
    }

    @Override
    public void onEnterScrollLeft() {
        if (canScrollBack()) {
        }
    }

    @Override
    public void onEnterScrollRight() {
        if (canScrollForward()) {
        }
    }

    @Override
    public void onExitScrollArea() {
    }

    /**
     * Moves one page left without wrapping; refused at the first page, with a folder open or in
     * overview. scrollRight mirrors it at the last page.
     */
    @Override
    public boolean scrollLeft() {
        if (canScrollBack()) {
            scroller.jumpToPage(scroller.getCurrentPage() - 1);
            return true;
        }
        return false;
    }

    @Override
    public boolean scrollRight() {
        if (canScrollForward()) {
            scroller.jumpToPage(scroller.getCurrentPage() + 1);
            return true;
        }
        return false;
    }

    private boolean canScrollBack() {
        return ((this.scroller.getCurrentPage() > 0) && openFolder == null && !inOverview);
    }

    private boolean canScrollForward() {
        return (this.scroller.getCurrentPage() < (this.getPageCount() - 1)) && openFolder == null
                && !inOverview;
    }

    /**
     * Layout changes refresh the indicator, reset the overlay's refresh state and resize the
     * renderer.
     */
    public void onLayoutChanged(final int left, final int top, final int right, final int bottom) {

        if (pageIndicator != null) {
            pageIndicator.refreshChildren();
        }
        if (overlay != null) {
            overlay.resetRefresh();
        }
        if (sceneView != null) {
            sceneView.onResize();
        }
    }

    public void onSizeChanged(final int oldCountY, final int newCountY) {

        if (pageIndicator != null)
            pageIndicator.refreshChildren();
    }

    /**
     * Back key order: shortcut menu, edit mode, a busy overview panel, each page's own back
     * handling, then a jump to the default page; false only when none applies. Edit mode always
     * consumes back: on an add-screen overlay it first scrolls one page inward and waits;
     * otherwise, with the overlay active and no transition, it marks closing and posts the page
     * update; during the opening flip it cancels the flip.
     */
    public boolean onBackPressed() {
        if (this.isDestroied()) {
            return false;
        }
        if (!GlMatrixManager.isRendering())
            GlMatrixManager.startRendering();
        if (shortcutMenu != null) {
            dismissShortcutMenu();
            return true;
        } else if (editMode) {
            if (!editTransition
                    && !editClosing
                    && overlay.isActive()) {
                if (!waitingForPage) {
                    final int current = scroller.getCurrentPage();
                    if ((pages.get(0) == addScreenLeft
                            && current == 0)) {
                        waitingForPage = true;
                        scrollToPage(current + 1);
                    }
                    if ((pages.get(getPageCount() - 1) == addScreenRight
                            && current == getPageCount() - 1)) {
                        waitingForPage = true;
                        scrollToPage(current - 1);
                    }
                }
                if (!waitingForPage) {
                    editClosing = true;
                    postPageUpdate();
                }
            } else if (editTransition && !editClosing && flipAnimation != null
                    && flipAnimation.isRunning()) {
                flipAnimation.cancel();
            }
            return true;
        }

        if (inOverview
                && previewPanel != null
                && previewPanel.isBusy()) {

            return true;
        } else {
            // Pages are asked in list order; the first that handles back ends the search.
            for (final CellLayout page : (ArrayList<CellLayout>) pages) {
                if (page.handleBackKey()) {
                    return true;
                }
            }

            if (scroller.getCurrentPage() != defaultScreen) {
                scroller.jumpToPage(defaultScreen);
                this.idleTicks = 250;
                return true;
            }

        }

        return false;
    }

    /**
     * Removes a page without animation: detaches its host and view, drops it from the list, clears
     * its items in AppInfoManager, clamps the current page, renumbers pages and moves the later
     * pages left by one width.
     */
    void removePage(final CellLayout page) {
        final int removedPageIndex = page.getScreenIndex();
        if (page.getHost() != null) {
            this.hostContainer.removeChild(page.getHost());
        }
        this.removeChild(page, true);
        pages.remove(page);
        AppInfoManager.getInstance().clearPage(page.getScreenKey());
        int index = getSafeIndex();
        if (index >= getPageCount()) {
            index = getPageCount() - 1;
        }
        if (index >= 0) {
            setCurrentPage(index);

            scrollX = this.scroller.getScrollPosition();
        }
        syncScreenIndexes(true);
        if (pageIndicator != null)
            pageIndicator.selectPage(getCurrentIndex(), getPageCount());
        // Pages from the removed index on are placed at page 0's x plus index × width: with page 0
        // at 0, width w and index 2 removed, the new page 2 goes to 2w and page 3 to 3w.
        final float oldCanvasOffsetX = ((CellLayout) pages.get(0)).getTranslateCanvasX();
        final float deltaX = Camera.pixelsToGl(getPageWidth());
        float canvasOffsetX = oldCanvasOffsetX + (removedPageIndex - 1) * deltaX;
        for (int i = removedPageIndex; i < this.pages.size(); i++) {
            final CellLayout cell = (CellLayout) this.pages.get(i);
            canvasOffsetX += deltaX;
            cell.translateCanvasTo(canvasOffsetX, cell.getTranslateCanvasY());
        }
    }

    /**
     * Animated removal: id 775 on the removed page, 776 on two neighbours, list and item cleanup
     * as in removePage, a page correction, then a 400 ms animation from 1 to 0 after a 100 ms
     * delay, driving LayoutUpdateListener from page 0's x. animating is set first; errors are
     * printed.
     */
    @SuppressLint("NewApi")
    synchronized void animateRemovePage(final CellLayout page) {
        try {
            animating = true;
            final int removedPageIndex = page.getScreenIndex();
            final ArrayList removed = new ArrayList();
            removed.add(page);

            AnimationUtils.notifyAnimation(removed, 775, 0, 0);

            int before = removedPageIndex - 1;
            // Removing the second-to-last entry nudges the two pages before it with -15; any other
            // index nudges the two after it with 15. With 5 entries, removing index 3 nudges pages
            // 2 and 1.
            if (removedPageIndex == getPageCount() - 2) {
                if (before >= 0) {
                    final CellLayout pageBefore = (CellLayout) pages.get(before);
                    final ArrayList neighbours = new ArrayList();
                    neighbours.add(pageBefore);
                    if (--before >= 0) {
                        neighbours.add(pages.get(before));
                    }
                    AnimationUtils.notifyAnimation(neighbours, 776, 0, -15);
                }
            } else {
                int next = removedPageIndex + 1;
                if (next < pages.size()) {
                    final CellLayout pageAfter = (CellLayout) pages.get(next);
                    final ArrayList neighbours = new ArrayList();
                    neighbours.add(pageAfter);
                    if (++next < pages.size()) {
                        neighbours.add(pages.get(next));
                    }
                    AnimationUtils.notifyAnimation(neighbours, 776, 0, 15);
                }
            }

            // Read before removal, while the count still includes the removed page.
            final boolean isAtTail = scroller.getCurrentPage() == getPageCount() - 1;

            if (page.getHost() != null) {
                this.hostContainer.removeChild(page.getHost());
            }
            this.removeChild(page, true);
            pages.remove(page);
            AppInfoManager.getInstance().clearPage(page.getScreenKey());

            // When the removed page's index is now the last, the scroller moves back one page
            // width before a page is selected.
            if (removedPageIndex == getPageCount() - 1) {

                scroller.scrollBy(-getPageWidth());
                if (!isAtTail)
                    setCurrentPage(scroller.getCurrentPage() - 1);
                else
                    setCurrentPage(getPageCount() - 1);
                scrollX = this.scroller.getScrollPosition();
            } else {
                if (isAtTail)
                    setCurrentPage(getPageCount() - 1);
                else
                    setCurrentPage(scroller.getCurrentPage());
            }
            syncScreenIndexes(true);

            if (pageIndicator != null)
                pageIndicator.selectPage(getCurrentIndex(), getPageCount());
            final float oldCanvasOffsetX = ((CellLayout) pages.get(0)).getTranslateCanvasX();
            final ValueAnimator removeAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
            removeAnim.setDuration(400L);
            removeAnim.setStartDelay(100L);
            removeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            removeAnim.addUpdateListener(new LayoutUpdateListener(this, oldCanvasOffsetX, removedPageIndex));
            removeAnim.addListener(new ResetFlagListener(this));

            removeAnim.start();
        } catch (final Exception exp) {
            exp.printStackTrace();

        }
    }

    /**
     * Animated insertion, ignored while another page animation runs: the new page starts
     * transparent with animation 775 and type 1, which drawEditFrame treats as not ready for a
     * backdrop, becomes current, and a 400 ms 0 to 1 animation with PageSlideListener and
     * PageFlipListener brings it in.
     */
    @SuppressLint("NewApi")
    synchronized void addPageAt(final int index) {
        if (!animating) {
            animating = true;

            final int oldPageIndex = getSafeIndex();
            final int xPageCount = getPageCount();
            final CellLayout newPage = new CellLayout(this);
            newPage.layout(0, 0, Camera.screenWidth, cellHeight);
            newPage.setAlpha(0f);
            ViewFactory.setupView(newPage);
            ViewFactory.applyAnimation(newPage, 775, 1);
            pages.add(index, newPage);
            final int lastIndex = index - 1;
            CellLayout lastPage = null;
            if (lastIndex >= 0) {
                lastPage = (CellLayout) pages.get(lastIndex);
            }
            float oldCanvasOffsetX_Last = lastPage == null ? 0
                    : lastPage.getTranslateCanvasX();
            setCurrentPage(index);
            scroller.computeScroll();
            scrollX = scroller.getScrollPosition();
            // When the old page was 0 or sat just before the insert point, the new page starts at
            // the previous page's x.
            if (oldPageIndex == 0 || (lastIndex == oldPageIndex)) {
                newPage.translateCanvasTo(oldCanvasOffsetX_Last,
                        lastPage.getTranslateCanvasY());
            }

            AppInfoManager.getInstance().resetPage(newPage.getScreenKey());
            newPage.rebuildCellViews();
            syncScreenIndexes(true);
            if (pageIndicator != null)
                pageIndicator.selectPage(getCurrentIndex(), getPageCount());
            final float deltaX = Camera.pixelsToGl(getPageWidth());
            // Inserting at index 1 after an existing page gives the slide an extra offset of
            // -deltaX.
            final float offsetEffect = index == 1 && lastPage != null ? -deltaX : 0;

            final ValueAnimator addAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
            addAnim.setDuration(400L);
            addAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            addAnim.addUpdateListener(new PageSlideListener(this, lastPage, index, oldCanvasOffsetX_Last, offsetEffect,
                    oldPageIndex, deltaX, xPageCount, lastIndex));
            addAnim.addListener(new PageFlipListener(this, newPage, index, lastIndex, oldPageIndex));
            addAnim.start();

        }
    }

    /**
     * Inserts a page without animation. Inside the list, the new page takes the x of the page at
     * index, and that page and all after it move right by one width; a negative index becomes 0
     * here. At or past the end, pages are appended up to index. The page's items are reset, its
     * cell views rebuilt, and only pages whose index changed are renumbered.
     */
    public CellLayout insertPageAt(int index) {
        if (index < this.pages.size()) {
            if (index < 0) {
                index = 0;
            }
            final CellLayout page = new CellLayout(this);
            page.layout(0, 0, Camera.screenWidth, cellHeight);
            page.setScreenIndex(index);
            ViewFactory.setupView(page);

            float xPos = ((CellLayout) this.pages.get(index)).getTranslateCanvasX();
            final float deltaX = Camera.pixelsToGl(getPageWidth());
            page.translateCanvasTo(xPos, page.getTranslateCanvasY());
            for (int i = index; i < this.pages.size(); i++) {
                final CellLayout shifted = (CellLayout) this.pages.get(i);
                xPos += deltaX;
                shifted.translateCanvasTo(xPos, shifted.getTranslateCanvasY());
            }
            this.pages.add(index, page);
        } else {
            getOrCreatePage(index);
        }
        CellLayout page = (CellLayout) this.pages.get(index);
        AppInfoManager.getInstance().resetPage(page.getScreenKey());
        page.rebuildCellViews();
        syncScreenIndexes(false);
        return page;

    }

    /**
     * insertPageAt plus, in edit mode, making the page current; the indicator is updated either
     * way.
     */
    public CellLayout createPageAt(final int index) {
        insertPageAt(index);
        if (editMode) {
            setCurrentPage(index);
        }
        if (pageIndicator != null)
            pageIndicator.selectPage(getCurrentIndex(), getPageCount());
        return (CellLayout) this.pages.get(index);
    }

    /**
     * editScale = min((H - 2m) / (H - m), 0.88) × 0.75 with m = H / 5 rounded down. At H = 1920, m
     * = 384 and 1152 / 1536 = 0.75, so editScale = 0.5625.
     */
    public static void computeEditScale(final Context context) {
        final int canvasHeight = Camera.screenHeight;

        final float marginY = (Camera.screenHeight / 5);

        final float screenHeight = canvasHeight;

        editScale = Math.min((canvasHeight - 2 * marginY)
                / (screenHeight - marginY), 0.88f) * .75f;
    }

    /**
     * Stores the full list size under the page-count key; finishEditExit calls it after removing
     * the overlays.
     */
    public void saveScreenCount() {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                GlMatrixManager.activity).edit();
        editor.putInt("pref_screen_numher", this.getPageCount());
        editor.commit();
    }

    /**
     * Updates the field as well and commits synchronously.
     */
    public void saveDefaultScreen(final int screenId) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                GlMatrixManager.activity).edit();
        defaultScreen = screenId;
        editor.putInt("pref_default_screen", screenId);
        editor.commit();
    }

    /**
     * Falls back to 1 when unset, where loadScreens falls back to 0.
     */
    public int getDefaultScreenPref() {
        return PreferenceManager
                .getDefaultSharedPreferences(GlMatrixManager.activity)
                .getInt("pref_default_screen", 1);
    }

    private void createPreview() {
        previewPanel = new WorkspaceView();
    }

    /**
     * Enters overview once: clears pending flags, posts a page-select reset, creates and attaches
     * the panel the first time, publishes all screen keys, gives the panel the pages and saved
     * default, hides the scroll handler and stops page animations.
     */
    void enterOverview() {
        if (inOverview)
            return;
        resetPending = false;
        previewEndPending = false;
        overlayAlpha = 0;
        pendingSelect = false;
        postPageSelect(150);

        if (previewPanel == null) {
            createPreview();
            previewPanel.attachToHost(AppState.sceneRenderer.getSceneLayout().getHost());
        }

        updateScreenIds();
        sceneFlag = false;
        inOverview = true;
        previewPanel.attachPages(pages, getDefaultScreenPref());

        AppState.sceneRenderer.getSceneLayout().scrollHandler.setVisible(false);

        syncPageAnimations();

    }

    void exitOverview() {
        if (!inOverview || previewPanel == null)
            return;
        previewPanel.setActive(false);

    }

    /**
     * selectedPage is a screen key; the matching page's stored index becomes current after the
     * panel is deactivated.
     */
    public void selectOverviewPage(final int selectedPage) {
        if (previewPanel != null)
            previewPanel.setActive(false);
        final CellLayout page = findPageByKey(selectedPage);
        if (page != null) {
            setCurrentPage(page.getScreenIndex());
        }
    }

    @SuppressLint("NewApi")
    public void postCloseOverview() {

        GlMatrixManager.runOnUiThread(new ShowPagesTask(this));

    }

    /**
     * Finishes leaving overview: restores the scroll handler, renumbers pages, saves the count and
     * current key, clamps the page, realigns every page from the scroll position (page i at
     * -scrollX + i × width in GL units), and stops every page's running animation before resetting
     * the controller.
     */
    public void onOverviewClosed() {

        resetPending = false;
        AppState.sceneRenderer.getSceneLayout().scrollHandler.setVisible(true);

        syncScreenIndexes(true);
        saveScreenCount();
        updateScreenIdsHost();

        int page = scroller.getCurrentPage();
        if (page < 0)
            page = 0;
        else if (page >= getPageCount())
            page = getPageCount() - 1;
        setCurrentPage(page);

        this.scroller.computeScroll();
        this.scrollX = this.scroller.getScrollPosition();
        float offset = Camera.pixelsToGl(-this.scrollX);
        final float scrollW = Camera.pixelsToGl(getPageWidth());
        for (int i = 0; i < this.pages.size(); i++) {
            CellLayout cell = (CellLayout) this.pages.get(i);
            cell.translateCanvasTo(offset, 0);
            offset += scrollW;
        }
        if (pageIndicator != null)
            pageIndicator.selectPage(scroller.getCurrentPage(), getPageCount());
        redrawFrames += 10;
        for (int i = 0; i < pages.size(); i++) {
            final AnimationHost host = ((CellLayout) pages.get(i)).getAnimationHostProvider();
            if (host == null)
                continue;
            if (host.getCurrentAnimation() != null) {
                host.getCurrentAnimation().stop();
            }
            host.stopCurrent();
        }
        if (pageController != null) {
            pageController.resetState();
        }
    }

    /**
     * Makes each page's stored index equal its list position and tells AppInfoManager the page's
     * new index for its items; with updateIds false only pages whose index changed are touched.
     */
    private void syncScreenIndexes(final boolean updateIds) {
        final int count = this.pages.size();
        for (int i = 0; i < count; i++) {
            final CellLayout cellLayout = (CellLayout) this.pages.get(i);
            if (cellLayout.getScreenIndex() != i || updateIds) {
                cellLayout.setScreenIndex(i);
                AppInfoManager.getInstance().updatePageItemsScreen(
                        cellLayout.getScreenKey(), cellLayout.getPageIndex());
            }
        }
    }

    /**
     * Publishes only the current page's key.
     */
    void updateScreenIdsHost() {
        if (AppState.screenHost != null) {
            int currentScreen = getPageId(this.scroller.getCurrentPage());
            AppState.screenHost.applyScreenIds(new int[] {
                    currentScreen
            });
        }
    }

    /**
     * Publishes every page's key in list order; enterEditMode calls it before the overlays are
     * added.
     */
    void updateScreenIds() {
        if (AppState.screenHost != null) {
            final int[] ids = new int[pages.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = ((CellLayout) pages.get(i)).getScreenKey();
            }
            AppState.screenHost.applyScreenIds(ids);
        }
    }

    public void resumeOverlay() {
        if (overlay != null)
            overlay.resumePages();
    }

    public void refreshOverlay() {
        if (overlay != null)
            overlay.resumePages();
    }

    /**
     * Zeroes contentAlpha and clears fboReady so the next frames start from a new capture with a
     * transparent backdrop, then posts RefreshPagesTask.
     */
    public void prepareEditMode() {
        pendingSelect = false;
        contentAlpha = 0.0f;
        fboReady = false;
        GlMatrixManager.runOnUiThread(new RefreshPagesTask(this));
    }

    /**
     * Posts UpdatePagesTask to the UI thread; the edit close and home paths call it once the
     * scroller is on the right page.
     */
    void postPageUpdate() {
        GlMatrixManager.runOnUiThread(new UpdatePagesTask(this));
    }

    private void onScreensReloaded() {
    }

    /**
     * Enters edit mode: resets flags, keeps the default page's key, publishes screen keys, inserts
     * the overlays at both ends, sets up a 400 ms flip after a 50 ms delay, moves to the same
     * page's new list index, realigns pages with the wider width, shows delete buttons and fades
     * in edit chrome. The backdrop is reset last so the first edit frame recaptures it.
     */
    @TargetApi(11)
    final void enterEditMode() {

        editClosing = false;
        waitingForPage = false;
        animating = false;
        exitEditPending = false;
        editMode = true;
        defaultScreenId = getPageId(defaultScreen);
        updateScreenIds();
        pages.add(0, addScreenLeft);
        pages.add(addScreenRight);
        addChild(addScreenLeft);
        addChild(addScreenRight);

        this.hostContainer.addChild(addScreenLeft.getHost());
        this.hostContainer.addChild(addScreenRight.getHost());
        syncScreenIndexes(false);

        AppState.sceneRenderer.getSceneLayout().host.addChild(overlay.getHost());
        editTransition = true;
        zoom = 1.0f;
        final float oldZoom = zoom;
        verticalOffset = 0f;
        // Target scale 0.27 (0.28 under 480 px wide) plus 0.025 for five rows, so 1080 px with
        // five rows gives 0.295; offsetY is scale × view height minus half the layout bottom in GL
        // units.
        float baseScale = 0.27f;
        if (Camera.screenWidth < 480) {
            baseScale = 0.28f;
        }
        final float scale = com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getCountY() == 5 ? baseScale + 0.025f : baseScale;
        final float bottom = Camera.pixelsToGl(com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getBounds().bottom / 2.0f);
        final float offsetY = scale * Camera.getViewHeight() - bottom;

        final TimedAnimator flipAnim = TimedAnimator.ofRange(0, 1);
        flipAnim.setDuration(400);
        flipAnim.setStartDelay(50L);
        flipAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        flipAnim.addListener(new PageAnimationListener(this));
        flipAnim.setUpdateListener(new ScrollAnimationUpdater(this, oldZoom, offsetY));

        flipAnimation = flipAnim;

        // The +1 accounts for the left overlay now at index 0.
        int screenIndex = scroller.getCurrentPage() + 1;
        setCurrentPage(screenIndex);
        scroller.computeScroll();

        this.scrollX = this.scroller.getScrollPosition();
        float offset = Camera.pixelsToGl(-this.scrollX);
        final float scrollW = Camera.pixelsToGl(getPageWidth());
        for (int i = 0; i < this.pages.size(); i++) {
            CellLayout page = (CellLayout) this.pages.get(i);
            page.translateCanvasTo(offset, page.getTranslateCanvasY());
            offset += scrollW;
            if (page.isDeleteButtonAllowed()) {
                page.showDeleteButton();
                page.setDeleteButtonVisible(true);
            }
        }
        pageIndicator.selectPage(getCurrentIndex(), getPageCount());

        applyEditAlpha(true);
        flipAnim.start();

        contentAlpha = 0f;
        overlayAlpha = 0f;
        animFrame = 0;
        fboReady = false;

    }

    /**
     * Starts leaving edit mode: marks closing so the page width drops back, cancels any flip, maps
     * the current page to a real index for renderer and indicator, hides delete buttons, fades out
     * edit chrome, removes the widget overlay and runs a 400 ms 1 to 0 animation. The list keeps
     * its overlays until finishEditExit.
     */
    @TargetApi(11)
    final void exitEditMode() {

        editClosing = true;
        backPressed = false;
        touchCancelled = false;
        if (flipAnimation != null) {
            flipAnimation.cancel();
            flipAnimation = null;
        }
        this.idleTicks = 250;
        int screenIndex = this.scroller.getCurrentPage();
        if (screenIndex < 0) {
            screenIndex = defaultScreen;
        }

        // pageCount leaves out whichever overlays sit at the ends: 5 entries with both give 3.
        int pageCount = getPageCount();
        if (pages.get(0) == addScreenLeft)
            pageCount--;
        if (pages.get(getPageCount() - 1) == addScreenRight)
            pageCount--;
        if (pages.get(screenIndex) == addScreenLeft) {
            screenIndex++;
        } else if (pages.get(screenIndex) == addScreenRight) {
            screenIndex -= 2;
        } else {
            // A normal page moves back by one for the left overlay, so list index 2 becomes 1.
            screenIndex--;
        }
        if (sceneView != null)
            sceneView.setPage(screenIndex, pageCount);
        pageIndicator.selectPage(screenIndex, pageCount);

        applyEditAlpha(false);
        final int count = pages.size();
        for (int i = 0; i < count; ++i) {
            CellLayout page = (CellLayout) pages.get(i);
            if (!(page instanceof CenteredOverlay)) {
                page.setDeleteButtonVisible(false);
            }
        }

        editTransition = true;

        redrawFrames += 20;

        final float offsetStart = verticalOffset;
        final float zoomEnd = zoom;

        final TimedAnimator flipAnim = TimedAnimator.ofRange(1f, 0f);
        flipAnim.setDuration(400);
        flipAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        flipAnim.setUpdateListener(new ZoomAnimationUpdater(this, zoomEnd, offsetStart));
        flipAnim.addListener(new PageTransitionListener(this));

        flipAnimation = flipAnim;
        final SceneView root = AppState.sceneRenderer.getSceneLayout();
        if (overlay != null) {
            root.host.removeChild(overlay.getHost());
        }

        flipAnim.start();
    }

    /**
     * Completes the exit from onDraw: removes both overlays from view, list and host, saves the
     * count, selects the scroller's page minus one (clamped), realigns pages at normal width and
     * renumbers them. The default page is found again by key; if it moved, its new index is saved,
     * and if it is gone the old index (0 when out of range) is saved with its new key. Scroll
     * handler and this view return to full opacity.
     */
    private void finishEditExit() {

        this.removeChild(addScreenLeft, false);
        this.removeChild(addScreenRight, false);
        pages.remove(addScreenLeft);
        pages.remove(addScreenRight);
        this.hostContainer.removeChild(addScreenLeft.getHost());
        this.hostContainer.removeChild(addScreenRight.getHost());

        saveScreenCount();
        redrawFrames = 20;
        this.idleTicks = 250;

        editMode = false;
        int page = scroller.getCurrentPage() - 1;
        if (page < 0)
            page = 0;
        else if (page >= getPageCount())
            page = getPageCount() - 1;
        setCurrentPage(page);

        this.scroller.computeScroll();
        this.scrollX = this.scroller.getScrollPosition();
        float offset = Camera.pixelsToGl(-this.scrollX);
        final float scrollW = Camera.pixelsToGl(getPageWidth());
        for (int i = 0; i < this.pages.size(); i++) {
            final CellLayout cell = (CellLayout) this.pages.get(i);
            cell.translateCanvasTo(offset, cell.getTranslateCanvasY());
            offset += scrollW;
        }

        this.syncScreenIndexes(true);
        final CellLayout defaultPage = findPageByKey(defaultScreenId);
        if (defaultPage != null) {
            if (defaultPage.getScreenIndex() != defaultScreen) {
                defaultScreen = defaultPage.getScreenIndex();
                saveDefaultScreen(defaultScreen);
            }
        } else {

            if (defaultScreen >= getPageCount()) {
                defaultScreen = 0;
            }
            saveDefaultScreen(defaultScreen);
            defaultScreenId = getPageId(defaultScreen);
        }
        final FboViewGroup hotseat = AppState.sceneRenderer.getSceneLayout().scrollHandler;
        if (hotseat.getAlpha() < 1 || !hotseat.isVisible()) {
            hotseat.setVisible(true);
            hotseat.setAlpha(1);
        }
        if (this.getAlpha() < 1) {
            this.setAlpha(1);
        }

    }

    /**
     * Places each item with addItemToPage; always returns true.
     */
    public boolean addItems(final ArrayList itemList, final int screen) {
        for (int i = 0; i < itemList.size(); i++) {
            addItemToPage((ItemInfo) itemList.get(i), screen);
        }
        return true;
    }

    public boolean addItem(final ItemInfo itemInfo) {
        return addItemToPage(itemInfo, getSafeIndex());
    }

    /**
     * Finds room for an item: the scan starts at the last page with children (or the last page if
     * all are empty) and runs to the last page before the right overlay; the first page with a
     * free span wins. If the last one is full, a page is created at the end and used. With pages 0
     * and 1 holding items and 2, 3 empty, the scan tries 1, 2, 3.
     */
    public boolean addItemToPage(final ItemInfo itemInfo, final int pageIndex) {
        int end = editMode ? pages.size() - 1 : pages.size();

        // start from the last page that already holds items
        int lastPage = end - 1;
        int start = end - 1;
        while (true) {
            if (start < 0) {
                start = lastPage;
                break;
            }
            if (((CellLayout) pages.get(start)).getChildCount() != 0)
                break;
            start--;
        }

        CellLayout page;
        for (int i = start; i < end; i++) {
            page = (CellLayout) pages.get(i);
            int[] cell = new int[2];
            boolean found = dragHelper.findCell(page, cell, itemInfo.spanX, itemInfo.spanY,
                    -1, -1);
            if (!found) {
                if (i == end - 1) {
                    page = createPageAt(end);
                    found = true;
                }
            }
            if (found) {
                itemInfo.cellX = cell[0];
                itemInfo.cellY = cell[1];
                itemInfo.container = -100L;
                // The item is stored as container -100 on the chosen page, then registered with
                // AppInfoManager, added to the page and saved to FavoritesDb.
                itemInfo.screen = page.getPageIndex();
                GlAppInfo glInfo = new GlAppInfo(itemInfo);
                AppInfoManager.getInstance().addItem(glInfo, page.getScreenKey());
                page.addItem(itemInfo);
                FavoritesDb.saveItem(itemInfo);
                return true;
            }
        }

        return false;
    }

    /**
     * Puts an item on its own screen, creating missing real pages first: with 3 real pages and
     * screen 4, two are added. Errors are logged and return null.
     */
    public CellLayout addItemToScreen(final ItemInfo itemInfo) {
        final int pageIndex = getPageIndex(itemInfo);
        int realCount = editMode ? pages.size() - 2 : pages.size();
        if ((itemInfo.screen >= realCount)) {
            int missing = itemInfo.screen - realCount;
            for (; missing >= 0; missing--) {
                createPageAt(editMode ? pages.size() - 1 : pages.size());
            }
        }

        CellLayout page;
        try {
            page = (CellLayout) pages.get(pageIndex);
            GlAppInfo glInfo = new GlAppInfo(itemInfo);
            AppInfoManager.getInstance().addItem(glInfo, page.getScreenKey());
            page.addItem(itemInfo);
            FavoritesDb.saveItem(itemInfo);
        } catch (Exception e) {
            Log.e("Workspace", "error add item " + itemInfo, e);
            page = null;
        }
        return page;
    }

    /**
     * Items with container -101 are skipped; the rest go through insertItem with the key of their
     * page.
     */
    public boolean addItemsToPages(final ArrayList itemList, final boolean sync,
            final boolean scroll) {
        for (int i = 0; i < itemList.size(); i++) {
            final ItemInfo itemInfo = (ItemInfo) itemList.get(i);
            if (itemInfo.container != -101L) {
                insertItem(itemInfo, getPageId(getPageIndex(itemInfo)), sync, scroll);
            }
        }
        return true;
    }

    public boolean addItemToCell(final ItemInfo itemInfo, final boolean updateDB) {

        insertItem(itemInfo, getPageId(getPageIndex(itemInfo)), updateDB, false);
        return true;
    }

    /**
     * Takes an item out of its current place: removes it from AppInfoManager under screenKey; for
     * an item in a container, removes it from the folder showing it and from the open folder's
     * page, and a folder left empty is removed, the open folder closed and the folder info passed
     * back through addItemToCell, before addToFolder runs. Items outside containers lose their
     * view on their page.
     */
    public boolean insertItem(final ItemInfo itemInfo, final int screenKey, final boolean updateDB,
            final boolean scroll) {

        AppInfoManager.getInstance().removeItem(itemInfo, screenKey);
        if (itemInfo.hasValidContainer()) {
            final CardGroup folderView = findItemView(itemInfo);
            if (folderView != null) {

                final FolderInfo existing = (FolderInfo) ((GlAppInfo) folderView.getTag()).getItemInfo();
                if (getOpenFolder() != null && getOpenFolder().getCurrentPage() != null) {
                    getOpenFolder().getCurrentPage().removeItemView(itemInfo, true);
                }

                if (existing.getContents().size() <= 0) {
                    removeItemFromPage(-1, itemInfo);
                    if (getOpenFolder() != null) {
                        getOpenFolder().closeFolder(true);
                    }
                    addItemToCell(existing, true);
                } else {
                    // just remove the visual
                    this.removeItemTag(-1, (GlAppInfo) folderView.getTag());
                }
            }
            addToFolder(itemInfo, scroll);
        } else {
            updateItemView(itemInfo);
        }
        // With updateDB set, the item's row is also deleted from FavoritesDb.
        if (updateDB) {
            FavoritesDb.deleteItem(itemInfo);
        }

        return true;
    }

    /**
     * Removes the item from the open page of the first FolderPageView among the root's children.
     * Nothing happens when there is none or it has no content. With scroll set, the folder moves
     * to its end.
     */
    public void addToFolder(final ItemInfo itemInfo, final boolean scroll) {
        ArrayList items = AppState.sceneRenderer.getSceneLayout().mChildGLViews;
        if (items == null)
            return;
        FolderPageView folder = null;
        for (int j = 0; j < items.size(); j++) {
            GLBaseView child = (GLBaseView) items.get(j);
            if (!(child instanceof FolderPageView)) {
                continue;
            }
            folder = (FolderPageView) child;
            break;
        }
        if (folder == null)
            return;
        FolderContent content = folder.getCurrentPage();
        if (content == null)
            return;
        content.removeItemView(itemInfo, true);
        if (scroll) {
            content.scrollToEnd();
        }
    }

    /**
     * Searches pages from last to first; null for a null item or no match.
     */
    public CardGroup findItemView(ItemInfo item) {
        if (item != null) {

            for (int i = pages.size() - 1; i >= 0; --i) {
                final CellLayout page = (CellLayout) pages.get(i);
                final CardGroup folderView = page.findFolderView(item);
                if (folderView != null) {
                    return folderView;
                }
            }
            return null;
        }
        return null;

    }

    /**
     * Removes the item's view from the page at its list index, when that index exists.
     */
    private void updateItemView(final ItemInfo itemInfo) {
        final int screen = getPageIndex(itemInfo);
        if (screen >= 0 && screen < pages.size()) {
            final CellLayout page = (CellLayout) pages.get(screen);
            if (page != null) {
                page.removeItem(itemInfo, true);
            }
        }
    }

    /**
     * Setting null brings a hidden scroll handler back at full opacity.
     */
    public void setOpenFolder(final FolderPageView folder) {
        this.openFolder = folder;

        final FboViewGroup box = AppState.sceneRenderer.getSceneLayout().scrollHandler;
        if (this.openFolder == null && !box.isVisible()) {
            box.setVisible(true);
            box.setAlpha(1);
        }
        // the folder's transitions started 771 on the dock icons: a closed folder releases them
        if (this.openFolder == null) {
            syncPageAnimations();
        }
    }

    public FolderPageView getOpenFolder() {
        return this.openFolder;
    }

    public boolean isFolderOpen() {
        return this.openFolder != null;
    }

    /**
     * Acts only on items whose screen is a valid list index, and only when appPageId is -1 or
     * below CardGroup.maxPageCount, which the constructor sets to 4. The page is looked up
     * by screen index.
     */
    public void removeItemFromPage(final int appPageId, final ItemInfo item) {
        if (item != null
                && item.screen >= 0 && item.screen < this.pages.size()
                && (appPageId < CardGroup.PAGE_LIMIT || appPageId == -1)) {
            findPageByIndex(item.screen).updateFolderContent(item);
        }
    }

    public void removeItemTag(final int appPageId, final GlAppInfo tag) {
        removeItemFromPage(appPageId, tag.getItemInfo());
    }

    /**
     * The page is found by stored index; without one, the title goes to a FolderView in the scroll
     * handler, if there is one.
     */
    public void updateItem(final GlAppInfo tag) {
        final CellLayout page = findPageByIndex(getPageIndex(tag.getItemInfo()));
        if (page != null) {
            page.updateTitle(tag);
        } else {
            GLBaseView view = AppState.sceneRenderer.getSceneLayout().scrollHandler.findViewByItem(tag.getItemInfo());
            if (view != null && view instanceof FolderView) {
                ((FolderView) view).updateText(tag.getItemInfo().title);
            }
        }

    }

    /**
     * Direction 1 sends gesture 1 and -1 sends gesture 0; ignored in edit mode, overview or with
     * the shortcut menu.
     */
    @Override
    public void onSwipe(final int direction) {

        if (editMode || inOverview || shortcutMenu != null) {
            return;
        }
        if (direction == 1) {
            GestureHelper.sendGesture(1);
        } else if (direction == -1) {
            GestureHelper.sendGesture(0);
        }
    }

    /**
     * Clears hidePending so hideAnimated works again, then posts HidePagesTask.
     */
    public void showWorkspace() {
        hidePending = false;
        GlMatrixManager.runOnUiThread(new HidePagesTask(this));
    }

    public void hideWorkspace() {
        hideAnimated(true, -1);
    }

    /**
     * Repeat calls are ignored until showWorkspace clears hidePending. The duration is 0 without
     * animation, 300 when requestedDuration is -1, and requestedDuration otherwise.
     */
    public void hideAnimated(final boolean animate, final int requestedDuration) {
        if (hidePending)
            return;
        hidePending = true;
        int duration = (!animate ? 0
                : ((requestedDuration == -1) ? 300 : requestedDuration));
        GlMatrixManager.runOnUiThread(new StartScreenAnimRunnable(this, duration));
    }

    /**
     * Fills xyi with cell x, y, real page index and a found flag. When the target page exists and
     * already holds itemId, that page is returned with flag 1. Otherwise negative coordinates
     * become 0, a missing target becomes the last real page (at least 1 in edit mode), and pages
     * are scanned forward for the item or a vacant cell. In edit mode a real target 1 is list
     * index 2 and is reported back as 1.
     */
    public void findHitPosition(final long itemId, int targetPageIndex, int x,
            int y, final int[] xyi) {
        xyi[3] = 0;
        if (editMode && targetPageIndex >= 0) {
            targetPageIndex++;
        }
        int end = editMode ? pages.size() - 1 : pages.size();
        if (targetPageIndex < 0 || x < 0 || y < 0
                || targetPageIndex >= end
                || (((CellLayout) pages.get(targetPageIndex)).findViewByItemId(itemId) == null)) {

            if (x < 0) {
                x = 0;
            }
            if (y < 0) {
                y = 0;
            }

            if (targetPageIndex < 0 || targetPageIndex >= end) {
                targetPageIndex = end - 1;
                if (editMode && targetPageIndex == 0) {
                    targetPageIndex = 1;
                }
            }

            for (; targetPageIndex < end; targetPageIndex++) {
                final CellLayout page = (CellLayout) pages.get(targetPageIndex);
                if (page.findViewByItemId(itemId) != null) {
                    xyi[0] = 0;
                    xyi[1] = 0;
                    xyi[2] = page.getPageIndex();
                    xyi[3] = 1;
                    return;
                }
                if (page.findVacantCell(x, y, xyi)) {
                    return;
                }
            }
            // When no room is found, xyi[2] is one past the last real page. With 3 real pages
            // while editing (list size 5, end = 4) that is 3.
            xyi[0] = 0;
            xyi[1] = 0;
            // new page in next page
            xyi[2] = editMode ? end - 1 : end;
            return;
        }
        xyi[0] = 0;
        xyi[1] = 0;
        xyi[2] = editMode ? targetPageIndex - 1 : targetPageIndex;
        xyi[3] = 1;
    }

    /**
     * Fills xy with a cell and page for a drop. A new-page event gets the page count, one past the
     * last index. Otherwise the target page is tried, then the last page with children (page 0 if
     * none), and if neither has room xy[2] is the page count.
     */
    public void findDropIndex(final int targetPageIndex, final boolean isNewPageEvent,
            final int x, final int y, final int[] xy) {
        final int maxIndex = getPageCount() - 1;
        if (isNewPageEvent) {
            xy[0] = 0;
            xy[1] = 0;
            // new page in next page
            xy[2] = maxIndex + 1;
            return;
        } else {

            int targetPage = targetPageIndex;
            if (targetPage >= 0 && targetPage <= maxIndex) {
                final int[] cell = new int[2];
                boolean caught = dragHelper.findCell(
                        (CellLayout) pages.get(targetPage), cell, x, y,
                        -1, -1);

                if (caught) {
                    xy[0] = cell[0];
                    xy[1] = cell[1];
                    xy[2] = targetPage;
                    return;
                }

            }
            targetPage = maxIndex;
            for (; targetPage > 0; targetPage--) {
                CellLayout page = (CellLayout) pages.get(targetPage);
                if (page != null && page.getChildCount() > 0)
                    break;
            }

            final int[] cell = new int[2];
            boolean caught = dragHelper.findCell((CellLayout) pages.get(targetPage), cell,
                    x, y, -1, -1);

            if (caught) {
                xy[0] = cell[0];
                xy[1] = cell[1];
                xy[2] = targetPage;
                return;
            }
            xy[0] = 0;
            xy[1] = 0;
            // new page in next page
            xy[2] = getPageCount();

            return;
        }
    }

    /**
     * Clamps index by the child count, checks it first only when must is set, then alternates
     * outward: +1, -1, +2, -2 up to the farther end. With 5 children and index 2 the order is 3,
     * 1, 4, 0. Returns the filled array or null.
     */
    public int[] findNearestPage(final int index, final boolean must, final int x, final int y) {
        int count = getChildCount();

        final int currentPage = index < 0 ? 0 : (index >= count ? count - 1 : index);

        int[] xy = new int[3];
        boolean caught = must && checkPageHit(currentPage, x, y, xy);
        if (caught)
            return xy;

        count--;
        int maxOffset = Math.max(count - currentPage, currentPage);

        for (int i = 1; i <= maxOffset; i++) {
            if (checkPageHit(currentPage + i, x, y, xy)
                    || checkPageHit(currentPage - i, x, y, xy))
                return xy;
        }
        return null;
    }

    /**
     * Valid page numbers below getChildCount are looked up by stored screen index; on a hit xy[2]
     * is set to that page.
     */
    private boolean checkPageHit(final int page, final int x, final int y, final int[] xy) {
        boolean caught = false;
        if (page < getChildCount() && page >= 0) {
            final CellLayout target = findPageByIndex(page);
            caught = dragHelper.findCell(target, xy, x, y,
                    -1, -1);
            if (caught) {

                xy[2] = page;
            }
        }
        return caught;
    }

    /**
     * Stops at the first page whose showNotification returns true.
     */
    public boolean hasPageWith(final Object first, final Object second) {
        boolean result = false;

        for (int i = 0; i < this.pages.size(); i++) {
            if (((CellLayout) pages.get(i))
                    .showNotification(first, second)) {
                result = true;
                break;
            }
        }

        return result;
    }

    public IndicatorContainer getPageIndicator() {
        return pageIndicator;
    }

    /**
     * Shown only outside edit mode, when no drop started, the drag came from here, and the dragged
     * item has item type 4 or 5; a type-5 item whose view is an icon widget is skipped. A second
     * call while a menu exists makes no new one.
     */
    private void showShortcutMenu(final DragEvent event,
            final boolean dropStarted) {
        if (editMode || dropStarted) {
            return;
        }
        if (event != null && event.source != this) {
            return;
        }
        GLBaseView dragged = ((SceneView) getParent()).getTouchDispatcher().getDraggedItem();
        if (dragged == null || dragged.getTag() == null) {
            return;
        }
        final ItemInfo info = ((GlAppInfo) dragged.getTag()).getItemInfo();
        if (!((info.itemType == 5) || (info.itemType == 4))) {
            return;
        }
        if (info.itemType == 5
                && (PluginTransfer.isIconWidgetView(((WidgetViewInfo) info).view))) {
            return;
        }
        if (shortcutMenu == null) {
            shortcutMenu = new CropSelectionView(getParent(), this,
                    (BitmapSprite) dragged);
        }
    }

    /**
     * Commits the menu, detaches it from its parent and clears the field so isIdle and swipes work
     * again.
     */
    public void dismissShortcutMenu() {
        if (shortcutMenu != null) {
            shortcutMenu.commit();
            shortcutMenu.getParent().removeChild(shortcutMenu);
            shortcutMenu = null;
        }
    }

}
