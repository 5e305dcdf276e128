/*
 * Runs a 3D home screen, either on its own or inside a host launcher activity. onCreate builds a
 * root layer that holds a ScreenLayoutHost for Android widget views and a GL view, then publishes
 * itself and a SceneRenderer through AppState so other code can reach them. The host sends home
 * items through loadItems and the bind methods. While reloadHome has set loadingHome, placements
 * and deferred binds are queued and only applied in finishBindingInHome. Icons and folders become
 * GL views in the Workspace, while Android widget views are wrapped in a NonAnimatableWidget
 * sprite paired with a WidgetContainer on the matching ScreenLayout, and widgetViews tracks placed
 * widget sprites so a widget type can be checked for duplicates.
 */
package com.norbelor.scene3d;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.c.a.animation.AnimationHost;
import com.platform.FrameBufferPool;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.touch.ClickListener;
import com.c.a.touch.ContextualClickHandler;
import com.dravevel.core.view.CustomGLView;
import com.gl.engine.view.GLBaseView;
import com.welrovan.engine.view.widget.WidgetContainer;
import com.welrovan.engine.view.widget.WidgetHost;
import com.welrovan.engine.view.widget.WidgetHostView;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.ui.folder.anim.AttachTarget;
import com.ui.folder.anim.CardGroup;
import com.ui.folder.anim.FolderView;
import com.norbelor.launcher.themes.plugin.IPluginService;
import com.norbelor.launcher.themes.plugin.PluginTransfer;
import com.norbelor.launcher.themes.plugin.TransferWidget;
import com.norbelor.launcher.widget.clockweather.glview.GLClockWeatherWidget;
import com.norbelor.scene3d.animation.factory.AnimationManager;
import com.norbelor.scene3d.animation.factory.RecycledViewFactory;
import com.norbelor.scene3d.appinfo.AppInfoManager;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.appinfo.GridAppInfo;
import com.norbelor.scene3d.dragdrop.PanelBounds;
import com.norbelor.scene3d.factory.ViewFactory;
import com.norbelor.scene3d.iconcache.IconCache;
import com.norbelor.scene3d.screen.layout.NonAnimatableWidget;
import com.norbelor.scene3d.screen.layout.ScreenHost;
import com.norbelor.scene3d.screen.layout.ScreenLayout;
import com.norbelor.scene3d.screen.layout.ScreenLayoutHost;
import com.norbelor.scene3d.screen.layout.SystemWindowLayer;
import com.norbelor.scene3d.screen.layout.WindowRectListener;
import com.norbelor.scene3d.shader2.EffectSetup;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.ui.FolderLayout;
import com.norbelor.scene3d.ui.FolderPageView;
import com.norbelor.scene3d.ui.Workspace;
import com.norbelor.scene3d.ui.text.CellFinder;
import com.norbelor.scene3d.ui.text.PaintFactory;
import com.norbelor.scene3d.utils.BuildInfo;
import com.norbelor.scene3d.utils.FeatureFlags;
import com.norbelor.scene3d.utils.GestureHints;
import com.norbelor.scene3d.utils.PluginActivity;
import com.norbelor.scene3d.utils.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Besides the activity lifecycle, the class answers calls made through IPluginService and
 * ScreenHost, such as removeItem, applyScreenIds, completeAddAppWidget and addTransferWidget.
 * Nearly all of its work goes through workspaceHolder.getSceneLayout(), which gives the Workspace
 * (contentView), the folder layout (scrollHandler) and the menus.
 */
public class Launcher extends PluginActivity implements IPluginService, ScreenHost {

    /**
     * Created in onCreate and also published as AppState.sceneRenderer. Almost every method
     * reaches the Workspace and the folder layout through it, so calling them before onCreate
     * fails with a NullPointerException.
     */
    SceneRenderer workspaceHolder;
    /**
     * Holds one ScreenLayout per page screen key for Android widget views. placeItemView,
     * completeAddAppWidget and removeItem look screens up by key, the first two creating a screen
     * on first use.
     */
    ScreenLayoutHost pageHost;
    /**
     * Content view of the activity. It also keeps the window-rect listeners that
     * registerWindowRectListener adds.
     */
    private SystemWindowLayer rootView;
    private CustomGLView glView;
    /**
     * Starts listening in onCreate and stops in onDestroy. It creates host views for app widget
     * ids and deletes an id when completeAddAppWidget finds no room for it.
     */
    private WidgetHost widgetHost = null;
    private AppWidgetManager appWidgetManager = null;

    /**
     * Maps folder id to FolderInfo. loadItems and addFolders fill it, findOrCreateFolder searches
     * it and adds newly created folders, and both reloadHome and resume clear it.
     */
    private HashMap folderMap = new HashMap();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * True from reloadHome until finishBindingInHome completes. While it is set, bindItemsDeferred
     * and placeNewItems queue their items instead of placing them.
     */
    private boolean loadingHome = false;
    /**
     * Placed widget sprites, used to find an existing widget of a given type. addToWidgetList adds
     * only sprites whose item is a WidgetViewInfo, addWidgetIfAbsent adds any sprite whose type is
     * not yet listed, and removeFromWidgetList and resume take sprites out.
     */
    private final ArrayList widgetViews = new ArrayList();

    /**
     * Items of types 0, 1 and 2 collected by loadItems. finishBindingInHome passes them to
     * AppInfoManager.setItems and then clears the list.
     */
    private ArrayList itemsToLoad = new ArrayList();
    /**
     * Items that placeNewItems received while loadingHome was set. finishBindingInHome places them
     * after the widgets.
     */
    private ArrayList itemsToPlace = new ArrayList();
    /**
     * App ids from markItemsForReload. The next groupIntoFolders or applyItems pass marks matching
     * views as newly installed and caches them with RecycledViewFactory, and applyItems clears the
     * set afterwards.
     */
    private HashSet idsToReload = new HashSet();
    /**
     * Batches from bindItemsDeferred made while loading. Only the flags of the latest call are
     * kept, so every deferred batch is applied with those two flags.
     */
    private ArrayList deferredItems = new ArrayList();
    private boolean pendingKeepOrder;
    private boolean pendingPackIntoFolders;

    /**
     * Last non-null bitmap given to onWallpaperChanged. resume sets it back to null.
     */
    private Bitmap wallpaperBitmap;
    /**
     * Set by resume(). Once it is true, onPause, onResume and finishBindingInHome return at once.
     */
    private boolean finished;

    /**
     * AppWidgetInfo items queued by loadItems and built by finishBindingInHome through
     * addAppWidgetView. Only reloadHome empties this list.
     */
    ArrayList widgetInfos = new ArrayList();
    /**
     * WidgetViewInfo items queued by loadItems and built by finishBindingInHome through
     * addWidgetItem. Like widgetInfos, it is emptied only by reloadHome.
     */
    ArrayList clockWidgets = new ArrayList();
    /**
     * Name of the SharedPreferences file that clearThemePref writes to.
     */
    String themePrefName = "3d_theme_pref";

    @Override
    public void resume() {
        finished = true;
        if (folderMap != null) folderMap.clear();
        if (widgetViews != null) widgetViews.clear();
        wallpaperBitmap = null;
        AppInfoManager.getInstance().releaseIcons();
        IconCache.clearCaches();
    }

    @Override
   protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As a plugin, views and managers are built on the host activity. Without a host, this
        // activity is used.
        final Activity activity = hostActivity == null ? this : hostActivity;

        // Clearing the icon caches before anything builds icons means no icon cached by an earlier
        // scene is reused.
        IconCache.clearCaches();
        GlMatrixManager.initialize(activity);
        GlMatrixManager.appContext = getApplicationContext();
        PaintFactory.init(activity);
        ShaderManager.setListener(new EffectSetup());

        // The host's home layout array is passed to setCellCount as index 1 then index 0.
        // reloadHome reads it the same way, so the two must stay in step.
        final int[] homeLayout = PluginTransfer.getHomeLayout(hostActivity);
        com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.setCellCount(homeLayout[1], homeLayout[0]);
        // Frame buffer pooling is switched off globally before the GL view is created.
        FrameBufferPool.enabled = false;
        glView = new CustomGLView(activity);
        glView.setZOrderOnTop(false);
        rootView = new SystemWindowLayer(activity);
        pageHost = new ScreenLayoutHost(activity);
        // The widget page host is added to rootView before the GL view, so it is the first child.
        rootView.addView(pageHost);
        rootView.addView(glView, false, false, false);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(rootView);

        // The AppState references are set before SceneRenderer is built and are cleared in
        // onDestroy's finally block, even when teardown throws.
        AppState.screenHost = this;
        workspaceHolder = new SceneRenderer(activity);
        AppState.sceneRenderer = workspaceHolder;
        GlMatrixManager.setOverlay(workspaceHolder, true);
        GlMatrixManager.setCurrentScene(workspaceHolder);
        AppState.launcher = this;

        // Listening starts here and stops in onDestroy, so the host creates and updates widget
        // views only while this activity exists.
        widgetHost = new WidgetHost(activity, 1023);
        widgetHost.startListening();
        appWidgetManager = AppWidgetManager.getInstance(activity);

        // postInit schedules the theme preference write a second later.
        postInit();
    }

    /**
     * Called when the activity is loaded as a plugin. It attaches the host's assets, resources,
     * class loader and package info, passes them with the host application to PluginApplication,
     * registers this object with the host launcher, and returns a LauncherPluginCallback around
     * it. The cast requires the host to be that launcher class, or a ClassCastException is thrown.
     */
    public Object setHostActivity(Activity activity, AssetManager assetManager, Resources resources, ClassLoader classLoader, PackageInfo packageInfo) {
        attach(activity, assetManager, classLoader, packageInfo, resources);
        PluginApplication.setHostComponents(assetManager, resources, classLoader, packageInfo.applicationInfo, activity.getApplication());
        ((com.norbelor.launcher.Launcher) activity).registerPluginService(this);
        return new LauncherPluginCallback(this);
    }

    @Override
    public Context getApplicationContext() {
        if (hostActivity == null) {
            return  super.getApplicationContext();
        } else {
            return PluginApplication.getInstance();
        }
    }

    @Override
    protected void onDestroy() {
        // All steps share one try, so an exception stops the rest. For example, if unregistering
        // from the host throws, clearThemePref is skipped. The finally block still clears the
        // three AppState references.
        try {
            super.onDestroy();
            if (widgetHost != null) {
                widgetHost.stopListening();
            }
            ((com.norbelor.launcher.Launcher) hostActivity).unRegisterPluginService();
            clearThemePref();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppState.launcher = null;
            AppState.sceneRenderer = null;
            AppState.screenHost = null;
        }
    }

    @Override
    protected void onPause() {
        // After resume() or once the GL manager is destroyed, even super.onPause is skipped.
        if (finished || GlMatrixManager.isDestroyed()) return;
        super.onPause();
        // ClearRunnable is posted to the main looper, so it runs after onPause has returned, not
        // inside it.
        mainHandler.post(new ClearRunnable(this));
    }

    @Override
    protected void onResume() {
        // Guarded the same way as onPause, including super.onResume.
        if (finished || GlMatrixManager.isDestroyed()) return;
        super.onResume();
        // RefreshRunnable is posted, so it runs after the rest of this method, including
        // glView.onResume.
        mainHandler.post(new RefreshRunnable(this));
        // Only the Workspace is told it is shown, and only when the scene layout exists.
        if (workspaceHolder != null && workspaceHolder.getSceneLayout() != null) {
            workspaceHolder.getSceneLayout().contentView.onWorkspaceShown();
        }

        glView.onResume();
        // GlMatrixManager.startRendering is called only when the GL view's render mode is 0.
        if (glView.getRenderMode() == 0) {
            GlMatrixManager.startRendering();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The GL view is resumed here and again in onResume. onStop pauses it, while onPause
        // leaves it running.
        glView.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (glView != null)
            glView.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The "flag" extra defaults to 0. The values 14 and 9 drop the icon layout metrics and
        // rebuild them from the host activity before the home screen is reset.
        final int flags = intent.getIntExtra("flag", 0);
        if (flags == 14 || flags == 9) {
            IconLayoutMetrics.reset();
            IconLayoutMetrics.getInstance(hostActivity);
        }
        // Each new intent closes the menu and the hidden-app view and then sends the Workspace to
        // its home page.
        workspaceHolder.getSceneLayout().dismissMenu();
        if (workspaceHolder.getSceneLayout().getHideAppView() != null) {
            workspaceHolder.getSceneLayout().getHideAppView().dismissOrHide();
        }
        if (workspaceHolder != null
                && workspaceHolder.getSceneLayout() != null) {
            workspaceHolder.getSceneLayout().contentView.handleHome();
        }
        // On devices that BuildInfo.isCoolpad identifies, a state-changed broadcast is sent
        // through the host activity with both extras set to true.
        if (BuildInfo.isCoolpad()) {
            Intent stateIntent = new Intent("yulong.intent.action.launcher.STATE_CHANGED");
            stateIntent.putExtra("desktopShow", true);
            stateIntent.putExtra("desktopShowChanged", true);
            hostActivity.sendBroadcast(stateIntent);
        }
    }

    /**
     * Screen on and off events go only to the widget page host.
     */
    public void onScreenOn() {
        pageHost.screenOn();
    }

    public void onScreenOff() {
        pageHost.screenOff();
    }

    public int getCurrentScreenIndex() {
        // Uses the Workspace's safe index, which findFreeScreen also uses as the current page.
        return workspaceHolder.getSceneLayout().contentView.getSafeIndex();
    }

    /**
     * Sets loadingHome so later binds queue until finishBindingInHome. The grid is reread from the
     * host, and the indicator is refreshed only when getCountY changes, e.g. from 4 to 5 calls
     * onSizeChanged(4, 5).
     */
    public void reloadHome() {
        loadingHome = true;
        final int oldCountY = com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getCountY();
        final int[] homeLayout = PluginTransfer.getHomeLayout(hostActivity);
        com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.setCellCount(homeLayout[1], homeLayout[0]);
        IconLayoutMetrics.reset();
        // The drag helper grid and page tags are reset after the new cell count is set, so they
        // use the new grid size.
        workspaceHolder.getSceneLayout().contentView.getDragHelper().resetGrid();
        workspaceHolder.getSceneLayout().contentView.syncPageTags();
        // Only the load queues, widget queues and folder index are dropped. deferredItems and
        // idsToReload stay, so binds made before the reload are still applied by
        // finishBindingInHome.
        itemsToLoad.clear();
        itemsToPlace.clear();
        clockWidgets.clear();
        widgetInfos.clear();
        folderMap.clear();
        pageHost.clearAll();
        final int newCountY = com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getCountY();
        if (oldCountY != newCountY) {
            workspaceHolder.getSceneLayout().contentView.onSizeChanged(oldCountY, newCountY);
        }
    }

    /**
     * Sorts host items by itemType. Types 0 and 1 go to itemsToLoad, type 2 also goes into
     * folderMap, type 4 is queued as an app widget, type 5 as a widget view, and any other type is
     * dropped. Each cast throws a ClassCastException if an item's class does not match its type.
     */
    public void loadItems(ArrayList pendingItems) {
        for (ItemInfo info : (ArrayList<ItemInfo>) pendingItems) {
            switch (info.itemType) {
                case 0:
                case 1:
                    itemsToLoad.add(info);
                    break;
                case 2:
                    folderMap.put(info.id, (FolderInfo) info);
                    itemsToLoad.add(info);
                    break;
                case 4:
                    addPendingWidget((AppWidgetInfo) info, false);
                    break;
                case 5:
                    addPendingClockWidget((WidgetViewInfo) info, false);
                    break;
            }
        }
    }

    /**
     * Wraps every item in a GlAppInfo and gives the whole list to the folder layout's
     * populateItems. Each item's screen is set to -1 after its wrapper is made.
     */
    public void bindItemInfos(ArrayList appinfos) {
        final ArrayList appList = new ArrayList();
        for (ItemInfo item : (ArrayList<ItemInfo>) appinfos) {
            final GlAppInfo appInfo = new GlAppInfo(item);
            item.screen = -1;
            appList.add(appInfo);
        }
        workspaceHolder.getSceneLayout().scrollHandler.populateItems(appList);
    }

    /**
     * Only queues the item. finishBindingInHome later calls addAppWidgetView for each queued item.
     */
    public void addPendingWidget(AppWidgetInfo info, boolean manageManually) {
        widgetInfos.add(info);
    }

    /**
     * Provider info is looked up by the stored widget id. When the provider is no longer
     * installed, the lookup returns null and the item gets no view.
     */
    public void addAppWidgetView(AppWidgetInfo info) {
        final com.norbelor.launcher.Launcher hostLauncher = (com.norbelor.launcher.Launcher) hostActivity;
        final AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(info.appWidgetId);
        if (appWidgetInfo != null) {
            placeItemView(widgetHost.createView(hostLauncher, info.appWidgetId, appWidgetInfo), info);
        }
    }

    public void addPendingClockWidget(WidgetViewInfo info, boolean manageManually) {
        clockWidgets.add(info);
    }

    /**
     * Widget type 5 becomes a GLClockWeatherWidget. Other types take IconCache's cached view when
     * the type is supported and a view is cached, otherwise a new view from TransferWidget built
     * from the item's pluginCell. If no view results, nothing is placed.
     */
    private void addWidgetItem(WidgetViewInfo info) {
        View hostView = null;
        GLClockWeatherWidget widget = null;

        if (info.widgetType == 5) {
            widget = new GLClockWeatherWidget(hostActivity);
        } else {
            final int type = info.widgetType;
            if (IconCache.isWidgetTypeSupported(type)) {
                if (IconCache.getCachedView(type) != null) {
                    hostView = IconCache.getCachedView(type);
                } else {
                    hostView = TransferWidget.getWidgetView(hostActivity, type, info.pluginCell);
                }
            } else {
                hostView = TransferWidget.getWidgetView(hostActivity, info.widgetType, info.pluginCell);
            }
            // Only non-clock items get their view stored on the info.
            info.view = hostView;
        }

        if (hostView != null || widget != null) {
            if (hostView != null) {
                placeItemView(hostView, info);
            } else {
                // The clock widget is initialized before its view is taken. It is passed to
                // placeItemView as the attachment, which is used only when that view is an
                // FboViewGroup.
                widget.initialize(0L);
                placeItemView(widget.getView(), info, widget);
            }
        }
    }

    /**
     * Converts the item's cell and span to pixels with the current grid metrics and puts its view
     * on the page for info.screen. An icon-style widget view of a supported type becomes an
     * ordinary item view, an FboViewGroup is attached to the GL page directly, and any other view
     * is wrapped in a NonAnimatableWidget with a WidgetContainer on the page's ScreenLayout. The
     * last two paths always register a new GlAppInfo with AppInfoManager under the page's screen
     * key.
     */
    private void placeItemView(Object hostView, ItemInfo info, Object... attachments) {
        final CellLayout page = workspaceHolder.getSceneLayout().contentView.getPageForIndex(info.screen);
        final com.norbelor.scene3d.ui.text.CellLayout layout = workspaceHolder.getSceneLayout().contentView.getDragHelper().getGridMetrics();

        final float[] position = new float[2];
        final float[] area = new float[2];
        layout.cellToPixel(info.cellX, info.cellY, position);
        layout.cellToOffset(info.spanX, info.spanY, area);

        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel. For
        // example, 120.6 becomes 121 and 120.4 becomes 120.
        final int pixelX = (int) (position[0] + 0.5f);
        final int pixelY = (int) (position[1] + 0.5f);
        FboViewGroup viewGroup = null;
        View view = null;

        if (hostView instanceof View) {
            view = (View) hostView;
            // This path returns before any sizing. The cast requires info to be a WidgetViewInfo,
            // and when the container is not -100 the view is only stored on the info and nothing
            // is added to the page.
            if (PluginTransfer.isIconWidgetView(view)) {
                WidgetViewInfo widgetViewInfo = (WidgetViewInfo) info;
                if (IconCache.isWidgetTypeSupported(widgetViewInfo.widgetType)) {
                    widgetViewInfo.view = view;
                    if (widgetViewInfo.container == -100) {
                        page.addChild(page.createItemView(widgetViewInfo));
                        // This relies on createItemView having made a view for this id; a missing
                        // view throws here.
                        AppInfoManager.getInstance().addItem((GlAppInfo) page.findViewByItemId(widgetViewInfo.id).getTag(), page.getScreenKey());
                    }
                    return;
                }
            }
        } else if (hostView instanceof FboViewGroup) {
            viewGroup = (FboViewGroup) hostView;
        }

        int width = (int) (area[0] + 0.5f);
        int height = (int) (area[1] + 0.5f);

        if (viewGroup != null) {
            final GlAppInfo glInfo = new GlAppInfo(info);
            viewGroup.setTag(glInfo);
            // The group is laid out at y 0. Its vertical place comes from the GL offset below,
            // e.g. pixelY 300 gives translateOffset(0, Camera.pixelsToGl(-300), 0).
            viewGroup.layout(pixelX, 0, width, height);
            if (info.container == -100) {
                // Only items in container -100 are offered to widgetViews, and addToWidgetList
                // also requires a WidgetViewInfo.
                addToWidgetList(viewGroup);
            }
            final float y = Camera.pixelsToGl(-pixelY);
            viewGroup.translateCanvasTo(0, 0);
            viewGroup.translateOffset(0, y, 0);
            viewGroup.setGLWidgetView(true);
            viewGroup.attachToViewGroup(page, true);
            // An attachment is given only by the clock widget paths. It is filed on the page's
            // ScreenLayout under info.id, and the screen is created if it does not exist yet.
            if (attachments != null && attachments.length > 0) {
                ScreenLayout screenLayout;
                if (!pageHost.hasScreen(page.getScreenKey())) {
                    screenLayout = pageHost.createScreen(page.getScreenKey());
                } else {
                    screenLayout = pageHost.getScreen(page.getScreenKey());
                }
                screenLayout.addItem(attachments[0], info.id, null);
            }
            ViewFactory.addEffects(viewGroup);
            AppInfoManager.getInstance().addItem(glInfo, page.getScreenKey());
        } else {
            ScreenLayout screenLayout;
            if (!pageHost.hasScreen(page.getScreenKey())) {
                screenLayout = pageHost.createScreen(page.getScreenKey());
            } else {
                screenLayout = pageHost.getScreen(page.getScreenKey());
            }
            // When Camera.screenWidth is below 480, a 1x1 widget is made square by using its width
            // as its height.
            if (Camera.screenWidth < 480 && info.spanX == 1 && info.spanY == 1) {
                height = width;
            }
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
            // The sprite represents the Android view inside the GL page and takes the page's click
            // and contextual click handlers, so both casts need the page to implement those
            // interfaces.
            final NonAnimatableWidget nonAnimatableWidget = new NonAnimatableWidget(page);
            nonAnimatableWidget.addEffects(screenLayout);
            final GlAppInfo glInfo = new GlAppInfo(info);
            nonAnimatableWidget.setTag(glInfo);
            nonAnimatableWidget.layout(pixelX, pixelY, params.width, params.height);
            if (info.container == -100) {
                addToWidgetList(nonAnimatableWidget);
            }
            nonAnimatableWidget.getHost().setClickListener((ClickListener) page);
            nonAnimatableWidget.getHost().setContextualClickHandler((ContextualClickHandler) page);
            ViewFactory.addEffects(nonAnimatableWidget);
            // The container pairs the Android view with its sprite and is told whether the view
            // scrolls. It is also set as the sprite's GL view destroy listener below.
            final WidgetContainer container = new WidgetContainer(hostActivity.getApplicationContext(), view, params,
                    nonAnimatableWidget, PluginTransfer.isWidgetViewScrollable(view));
            container.setPosition(pixelX, pixelY);
            screenLayout.addItem(container, info.id, new ViewGroup.LayoutParams(width, height));
            container.setWidgetSize(params.width, params.height);
            TransferWidget.onAddWidgetView(view);
            nonAnimatableWidget.setOnGLViewDestroyListener(container);
            // The screen is refreshed after the container has been added and sized.
            pageHost.refreshScreen(page.getScreenKey());
            AppInfoManager.getInstance().addItem(glInfo, page.getScreenKey());
        }
    }

    /**
     * Applies everything queued since reloadHome, in this order: the load list to AppInfoManager,
     * deferred binds, widget views, app widgets, then queued placements. The renderer is paused
     * before this and resumed after loadingHome is cleared. Once finished is set, it returns at
     * once and loadingHome stays true.
     */
    public void finishBindingInHome() {
        if (finished) return;
        AppInfoManager.getInstance().setItems(itemsToLoad);
        workspaceHolder.pauseContent();

        if (deferredItems != null && deferredItems.size() > 0) {
            // Deferred binds run first, so their items are already on the pages when widgets and
            // queued placements look for room.
            applyItems(deferredItems, pendingKeepOrder, pendingPackIntoFolders);
            deferredItems.clear();
        }

        // Neither widget queue is cleared here. Only reloadHome empties them.
        for (WidgetViewInfo info : (ArrayList<WidgetViewInfo>) clockWidgets) {
            addWidgetItem(info);
        }

        for (AppWidgetInfo info : (ArrayList<AppWidgetInfo>) widgetInfos) {
            addAppWidgetView(info);
        }

        if (itemsToPlace.size() > 0) {
            placeItems(itemsToPlace);
            itemsToPlace.clear();
        }
        // The load list is cleared only after AppInfoManager.setItems and the placements have run.
        if (itemsToLoad != null) itemsToLoad.clear();
        loadingHome = false;
        workspaceHolder.resume();
    }

    public void addAllItems(ArrayList items, boolean allowOverwrite) {
        // The allowOverwrite flag is passed through as addItemsToHome's overwrite argument.
        addItemsToHome(items, allowOverwrite);
    }

    /**
     * While loading, batches add up but each call overwrites the flags. For example, a batch with
     * packIntoFolders true followed by one with false applies both batches with false.
     */
    public void bindItemsDeferred(ArrayList items, boolean keepOrder, boolean packIntoFolders) {
        if (loadingHome) {
            deferredItems.addAll(items);
            pendingKeepOrder = keepOrder;
            pendingPackIntoFolders = packIntoFolders;
        } else {
            applyItems(items, keepOrder, packIntoFolders);
        }
    }

    /**
     * Places each item, or its folder when grouped, at the spot findHitPosition writes into p:
     * cellX, cellY, screen, and a fourth value. Items whose fourth value is 1 are left untouched,
     * and the rest become 1x1 items in container -100 added to their page. Placed items whose id,
     * or any folder content id, is in idsToReload have their view cached as newly installed.
     */
    private void applyItems(ArrayList items, boolean keepOrder, boolean packIntoFolders) {
        // groupIntoFolders runs before the null check and returns null for null input. The loop is
        // entered only when items is non-null.
        final ArrayList toPlace = packIntoFolders ? groupIntoFolders(items) : items;

        if (items != null) {
            final Workspace desktop = workspaceHolder.getSceneLayout().contentView;
            final int[] p = new int[4];
            desktop.syncPageTags();
            for (ItemInfo info : (ArrayList<ItemInfo>) toPlace) {
                // With keepOrder the search starts from the current safe page index; without it,
                // -1 is passed.
                desktop.findHitPosition(info.id, keepOrder ? desktop.getSafeIndex() : -1, info.cellX, info.cellY, p);
                if (p[3] != 1) {
                    info.container = -100;
                    info.screen = p[2];
                    info.cellX = p[0];
                    info.cellY = p[1];
                    // The span is forced to 1x1 whatever span the item arrived with.
                    if (info.spanX != 1) info.spanX = 1;
                    if (info.spanY != 1) info.spanY = 1;
                    final CellLayout page = desktop.addItemToScreen(info);
                    // The reload check runs only when the item landed on a page and some ids are
                    // waiting.
                    if (page != null && idsToReload.size() > 0) {
                        boolean shouldReload = false;
                        if (info instanceof AppInfo) {
                            shouldReload = idsToReload.contains(info.id);
                        } else if (info instanceof FolderInfo) {
                            for (ItemInfo content : (ArrayList<ItemInfo>) ((FolderInfo) info).getContents()) {
                                shouldReload |= idsToReload.contains(content.id);
                            }
                        }
                        if (shouldReload) {
                            // An item view that is an AttachTarget is cached for the item. When
                            // there is no item view, the folder card is looked up and cached with
                            // the item from its own tag.
                            GLBaseView view = page.findItemView(info);
                            if (view != null) {
                                if (view instanceof AttachTarget) {
                                    info.isNewInstalledApp = true;
                                    RecycledViewFactory.getInstance().cacheView((AttachTarget) view, info);
                                }
                            } else {
                                CardGroup card = page.findFolderView(info);
                                if (card != null) {
                                    info.isNewInstalledApp = true;
                                    RecycledViewFactory.getInstance().cacheView(card, ((GlAppInfo) card.getTag()).getItemInfo());

                                }
                            }
                        }
                    }
                }
            }
            // Emptied whenever items is non-null, including ids whose items were skipped or not
            // found.
            idsToReload.clear();
        }
    }

    /**
     * Passes through unchanged: non-AppInfo items, AppInfo items with itemType 1, and those with a
     * negative sortOrder. Every other app joins the folder findOrCreateFolder picks. A folder
     * created in this call goes into the result in place of the app, while an existing folder's
     * card has its titles and icons refreshed in place. Each grouped app's pluginCell is mapped to
     * its folder's title.
     */
    private ArrayList groupIntoFolders(ArrayList items) {
        if (items == null) return null;
        final ArrayList finalItems = new ArrayList();
        final ArrayList additions = new ArrayList();
        final HashMap appCellMap = new HashMap();
        final Workspace desktop = workspaceHolder.getSceneLayout().getContentView();
        for (ItemInfo item : (ArrayList<ItemInfo>) items) {
            if (item instanceof AppInfo) {
                if (item.itemType == 1) {
                    finalItems.add(item);
                } else if (item.sortOrder < 0) {
                    finalItems.add(item);
                } else {
                    final FolderInfo appFolder = findOrCreateFolder((AppInfo) item, additions);
                    if (appFolder != null) {
                        // additions holds folders created during this call. They still need a
                        // place on the desktop, so they go into the result.
                        if (additions.contains(appFolder)) {
                            finalItems.add(appFolder);
                        } else {
                            // For an existing folder, the Workspace view found for it decides how
                            // it is refreshed: a card gets new titles and icons, and an
                            // AttachTarget is cached.
                            final GLBaseView appFolderView = desktop.findViewByItem(appFolder);
                            if (appFolderView != null && appFolderView instanceof CardGroup) {
                                final CardGroup card = (CardGroup) appFolderView;
                                // Titles and icons are limited to the card's own maximum count.
                                card.setTitles(appFolder.getTitles(card.getMaxCount()));
                                card.setIcons(appFolder.getIcons(card.getMaxCount()));
                                final FolderInfo finfo = AppInfoManager.getInstance().getFolderById(appFolder.id);
                                // AppInfoManager may keep a different FolderInfo object for the
                                // same id. The app is added to that object as well, so both hold
                                // it.
                                if (finfo != null && finfo != appFolder) {
                                    finfo.addItem(item);
                                }
                                // Only apps marked by markItemsForReload cache the card, using the
                                // manager's folder object when there is one.
                                if (idsToReload.contains(item.id)) {
                                    item.isNewInstalledApp = true;
                                    RecycledViewFactory.getInstance().cacheView(card, finfo == null ? appFolder : finfo);
                                }
                            } else if (appFolderView != null && appFolderView instanceof AttachTarget) {
                                // An AttachTarget view is cached for the app without checking
                                // idsToReload.
                                item.isNewInstalledApp = true;
                                RecycledViewFactory.getInstance().cacheView((AttachTarget) appFolderView, item);
                            }
                        }
                        // The map is keyed by pluginCell, so two apps with the same pluginCell
                        // keep only the later folder title.
                        appCellMap.put(item.pluginCell, appFolder.title);
                    } else {
                        finalItems.add(item);
                    }
                }
            } else {
                finalItems.add(item);
            }
        }


        if (appCellMap.size() > 0) {
            // The title map goes to PlayResultRunnable through the main handler, so it runs after
            // grouping and placement have finished.
            mainHandler.post(new PlayResultRunnable(this, appCellMap));
        }

        return finalItems;
    }

    /**
     * Picks the folder for the app's sortOrder. First choice is the folder in folderMap with that
     * sortOrder and the highest folderId. If none exists, it takes the highest folderId among
     * folders titled with the host's category name for that sortOrder. If still none, it creates a
     * folder with that title. In every case the app is added to the chosen folder and saved, so a
     * non-null folder is always returned.
     */
    private FolderInfo findOrCreateFolder(AppInfo app, ArrayList changes) {
        final String title = PluginTransfer.getAppCategoryName(hostActivity, app.sortOrder);
        FolderInfo found = null;
        // maxId starts at -1, so only folderIds above -1 can win. For example, folders with
        // folderIds 3 and 7 and a matching sortOrder give 7.
        long maxId = -1;
        final List sameTitled = new ArrayList();
        for (FolderInfo info : (Collection<FolderInfo>) folderMap.values()) {
            if (info.sortOrder == app.sortOrder && info.folderId > maxId) {
                found = info;
                maxId = info.folderId;
            }
            if (title.equals(info.title)) {
                sameTitled.add(info);
            }
        }

        // The title search runs only when no sortOrder match was found, and in that case maxId is
        // still -1.
        if (found == null) {
            for (FolderInfo info : (List<FolderInfo>) sameTitled) {
                if (info.folderId > maxId) {
                    found = info;
                    maxId = info.folderId;
                }
            }
        }

        if (found == null) {
            found = new FolderInfo();
            found.title = title;
            found.sortOrder = app.sortOrder;
            found.container = -100;
            // The new folder is inserted into the database before folderMap.put, which uses
            // found.id as its key.
            FavoritesDb.insertItem(found);
            folderMap.put(found.id, found);
            changes.add(found);
        }
        found.addItem(app);
        FavoritesDb.updateItem(app);
        return found;
    }

    /**
     * For each updated app, finds the live AppInfo by id in AppInfoManager, then in the folder
     * layout, copies the title, icon and system flag onto it, and refreshes its view. Apps found
     * in neither place are skipped.
     */
    public void updateApps(ArrayList apps, Map map) {
        if (apps != null) {
            for (int i = 0; i < apps.size(); i++) {
                final AppInfo src = (AppInfo) apps.get(i);
                AppInfo target = (AppInfo) AppInfoManager.getInstance().findItemById(src.id);
                if (target == null) {
                    final ItemInfo item = workspaceHolder.getSceneLayout().scrollHandler.getItemById(src.id);
                    if (item != null && item instanceof AppInfo) target = (AppInfo) item;
                }

                if (target != null) {
                    target.title = src.title;
                    target.icon = src.icon;
                    // A recycled source icon throws after the title and icon are already copied,
                    // which ends the loop for the rest of the batch.
                    if (src.icon != null && src.icon.isRecycled()) {
                        throw new IllegalArgumentException("bindAppsUpdated has an error: src.icon isRecycled,title " + src.title);
                    }
                    target.system = src.system;
                    refreshIcon(target);
                }
            }
        }
    }

    /**
     * Items in container -101 are looked up in the folder layout and all others in the Workspace.
     * Only a FolderView is updated. Its text always changes, but the icon changes only for a view
     * that is not a CardGroup, whose texture exists and holds a different bitmap. In that case the
     * next bitmap and the texture bitmap are both set.
     */
    private void refreshIcon(AppInfo appInfo) {
        GLBaseView view;
        if (appInfo.container == -101) {
            view = workspaceHolder.getSceneLayout().scrollHandler.findViewByItemId(appInfo.id);
        } else {
            view = workspaceHolder.getSceneLayout().getContentView().findViewByItem(appInfo);
        }
        if (view == null || !(view instanceof FolderView))
            return;
        final FolderView folderView = (FolderView) view;
        folderView.updateText(appInfo.title);
        if (!(folderView instanceof CardGroup)) {
            if (appInfo.icon != null) {
                if (folderView.getIcon().getTexture() != null) {
                    if (folderView.getIcon().getTexture().getBitmap() != appInfo.icon) {
                        folderView.getIcon().setNextBitmap(appInfo.icon);
                        folderView.getIcon().getTexture().setBitmap(appInfo.icon);
                    }
                }
            }
        }
    }

    public void addFolders(ArrayList folders) {
        // Adds each folder by id. A folder whose id is already present replaces the stored one.
        for (FolderInfo info : (ArrayList<FolderInfo>) folders) {
            folderMap.put(info.id, info);
        }
    }

    /**
     * Each element is cast to AppInfo, so a list holding other item classes throws a
     * ClassCastException.
     */
    public void markItemsForReload(ArrayList items) {
        for (AppInfo info : (ArrayList<AppInfo>) items) {
            idsToReload.add(info.id);
        }
    }

    /**
     * Places the items now, or queues them for finishBindingInHome while loadingHome is set.
     */
    public void placeNewItems(ArrayList items) {
        if (!loadingHome) {
            placeItems(items);
        } else {
            itemsToPlace.addAll(items);
        }
    }


    /**
     * For each item, finds the nearest page with room for its span, writes the cell, screen and
     * container -100 to the item, and saves it. It then builds a widget view or adds the item to
     * the Workspace, depending on the item's class.
     */
    private void placeItems(ArrayList items) {
        if (items != null) {
            final Workspace desktop = workspaceHolder.getSceneLayout().contentView;
            for (ItemInfo info : (ArrayList<ItemInfo>) items) {
                int[] p = desktop.findNearestPage(-1, false, info.spanX, info.spanY);
                // No page with room: the item goes to a new page after the last one.
                if (p == null) p = new int[] {0, 0, desktop.getPageCount()};
                info.cellX = p[0];
                info.cellY = p[1];
                info.screen = p[2];
                info.container = -100;
                // All position fields are set before the save, so the stored row matches where the
                // view is placed.
                FavoritesDb.saveItem(info);
                if (info instanceof WidgetViewInfo) {
                    addWidgetItem((WidgetViewInfo) info);
                } else if (info instanceof AppWidgetInfo) {
                    addAppWidgetView((AppWidgetInfo) info);
                } else {
                    desktop.addItemToScreen(info);
                }
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While finishing, every key takes the default path.
        if (isFinishing()) {
            return super.onKeyUp(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        // Releasing the menu key toggles the scene menu and consumes the event, and the key-up is
        // still handled this way after a long press. The back key and other keys use the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            workspaceHolder.getSceneLayout().toggleMenu(false);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isFinishing()) return super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        final boolean handled = super.onKeyDown(keyCode, event);
        // A long-pressed menu key is consumed only after super.onKeyDown has already seen it.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
            return true;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        PanelBounds touchDispatcher = workspaceHolder.getSceneLayout().getTouchDispatcher();

        if (touchDispatcher != null && touchDispatcher.isExpanded()) {
            touchDispatcher.setExpanded(true);
        }
        if (workspaceHolder.getSceneLayout().handleBackPress()) {

        }
    }

    /**
     * Removes a sprite of the item's widget type, using -1 for items that are not a
     * WidgetViewInfo, and checks only sprites whose item is in container -100. An id match is
     * removed at once. Otherwise the last same-type sprite seen is removed. For example, sprites
     * of type 5 for ids 10 and 12 and an item of type 5 with id 11 remove the sprite for id 12.
     */
    public void removeFromWidgetList(ItemInfo item) {
        GlAppInfo glInfo;
        BitmapSprite removed = null;
        final ArrayList widgetViews = this.widgetViews;
        int type;
        if (item instanceof WidgetViewInfo) {
            type = ((WidgetViewInfo) item).widgetType;
        } else {
            type = -1;
        }

        for (BitmapSprite widget : (ArrayList<BitmapSprite>) widgetViews) {
            if (widget != null && widget.getTag() != null) {
                glInfo = (GlAppInfo) widget.getTag();
                if (glInfo.getItemInfo().container == -100) {
                    final ItemInfo info = glInfo.getItemInfo();
                    int widgetType;
                    if (info instanceof WidgetViewInfo) {
                        widgetType = ((WidgetViewInfo) info).widgetType;
                    } else {
                        widgetType = glInfo.getWidgetType();
                    }
                    if (widgetType == type) {
                        if (item.id == info.id) {
                            // The method returns straight after this removal, before the for-each
                            // iterator is used again.
                            widgetViews.remove(widget);
                            if (Logger.isEnabled()) Log.d("GLXXXXXXXX", "removeWidgetFromLaucherList by id " + ((GlAppInfo) widget.getTag()).getItemInfo().toString());
                            return;
                        }
                        removed = widget;
                    }
                }
            }
        }
        if (removed != null) {
            if (Logger.isEnabled()) Log.d("GLXXXXXXXX", "removeWidgetFromLaucherList " + ((GlAppInfo) removed.getTag()).getItemInfo().toString());
            widgetViews.remove(removed);
        }
    }

    /**
     * Only sprites whose item is a WidgetViewInfo are recorded. The lock covers the
     * contains-then-add check, the same lock addWidgetIfAbsent takes.
     */
    private void addToWidgetList(final BitmapSprite widget) {
        if (((GlAppInfo) widget.getTag()).getItemInfo() instanceof WidgetViewInfo) {
            synchronized (widgetViews) {
                if (!widgetViews.contains(widget)) {
                    widgetViews.add(widget);
                }
            }
        }
    }

    /**
     * Matches only sprites whose item is in container -100. The type comes from the WidgetViewInfo
     * or, for other items, from GlAppInfo.getWidgetType.
     */
    public boolean hasWidgetOfType(int type) {
        if (widgetViews == null || widgetViews.size() == 0) return false;
        for (BitmapSprite widget : (ArrayList<BitmapSprite>) widgetViews) {
            if (widget != null && widget.getTag() != null) {
                GlAppInfo glInfo = (GlAppInfo) widget.getTag();
                if (glInfo.getItemInfo().container == -100) {
                    final ItemInfo info = glInfo.getItemInfo();
                    int widgetType;
                    if (info instanceof WidgetViewInfo) {
                        widgetType = ((WidgetViewInfo) info).widgetType;
                    } else {
                        widgetType = glInfo.getWidgetType();
                    }
                    if (widgetType == type) return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds the sprite only if no listed sprite in container -100 has the same widget type. A
     * sprite whose item is not a WidgetViewInfo is checked as type -1.
     */
    public void addWidgetIfAbsent(BitmapSprite view) {
        final ItemInfo viewInfo = ((GlAppInfo) view.getTag()).getItemInfo();
        int type;
        if (viewInfo instanceof WidgetViewInfo) {
            type = ((WidgetViewInfo) viewInfo).widgetType;
        } else {
            type = -1;
        }

        for (BitmapSprite widget : (ArrayList<BitmapSprite>) widgetViews) {
            if (widget != null && widget.getTag() != null) {
                GlAppInfo glInfo = (GlAppInfo) widget.getTag();
                if (glInfo.getItemInfo().container == -100) {
                    final ItemInfo info = glInfo.getItemInfo();
                    int widgetType;
                    if (info instanceof WidgetViewInfo) {
                        widgetType = ((WidgetViewInfo) info).widgetType;
                    } else {
                        widgetType = glInfo.getWidgetType();
                    }
                    if (widgetType == type) return;
                }
            }
        }

        synchronized (widgetViews) {
            if (!widgetViews.contains(view)) {
                widgetViews.add(view);
            }
        }
    }

    @Override
    public void removeItem(int screen, long id, ItemInfo item) {
        final ScreenLayout screenLayout = pageHost.getScreen(screen);
        if (screenLayout != null) {
            screenLayout.removeItem(id);
        }
        removeFromWidgetList(item);
    }

    @Override
    public void addPage(int screen, AppWidgetInfo info) {

    }

    @Override
    public void completeAddAppWidget(Intent intent) {

        try {
            // Clears the flag that pickAppWidget set before opening the host's picker.
            if (Workspace.touchCancelled) {
                Workspace.touchCancelled = false;
            }
            int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (appWidgetId != -1) {
                AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
                final Workspace desktop = workspaceHolder.getSceneLayout().getContentView();
                CellLayout page = desktop.getCurrentPage();
                int screen = page.getScreenIndex();
                // In edit mode the first and last pages are not used. A page is created at index 1
                // for the first page or at the last page's index, e.g. with 5 pages and the
                // current page at 4, createPageAt(4).
                if (Workspace.editMode && (screen == 0 || screen == desktop.getPageCount() - 1)) {
                    page = desktop.createPageAt(screen == 0 ? 1 : screen);
                    screen = page.getScreenIndex();
                }

                final CellFinder finder = desktop.getDragHelper();
                final com.norbelor.scene3d.ui.text.CellLayout dimens = finder.getGridMetrics();
                // getSpanForSize turns the provider's minimum pixel size into spanX and spanY.
                final int[] span = dimens.getSpanForSize(appWidgetInfo.minWidth, appWidgetInfo.minHeight);

                final int[] cell = new int[2];
                if (finder.findEmptySpace(page, cell, span[0], span[1], -1, -1)) {
                    final AppWidgetInfo info = new AppWidgetInfo(appWidgetId, appWidgetInfo.label, span[0], span[1]);
                    info.cellX = cell[0];
                    info.cellY = cell[1];
                    info.screen = page.getPageIndex();
                    // The item is saved and registered with AppInfoManager before any view exists
                    // for it.
                    FavoritesDb.insertItem(info);
                    final GlAppInfo glInfo = new GlAppInfo(info);
                    AppInfoManager.getInstance().addItem(glInfo, page.getScreenKey());

                    // The host view is created with the host activity and tagged with the
                    // AppWidgetInfo.
                    final WidgetHostView hostView = (WidgetHostView) widgetHost.createView(hostActivity, appWidgetId, appWidgetInfo);
                    hostView.setAppWidget(appWidgetId, appWidgetInfo);
                    hostView.setTag(info);
                    ScreenLayout screenLayout;
                    if (!pageHost.hasScreen(page.getScreenKey())) {
                        screenLayout = pageHost.createScreen(page.getScreenKey());
                    } else {
                        screenLayout = pageHost.getScreen(page.getScreenKey());
                    }

                    final float[] position = new float[2];
                    final float[] area = new float[2];
                    dimens.cellToPixel(cell[0], cell[0], position);
                    dimens.cellToOffset(span[0], span[1], area);

                    final int pixelX = (int) (position[0] + 0.5f);
                    // The vertical pixel position comes from the GlAppInfo bounds, not from the
                    // position array.
                    final int pixelY = (int) (glInfo.getBounds().top + 0.5f);

                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (area[0] + 0.5f), (int) (area[1] + 0.5f), Gravity.CENTER);
                    final NonAnimatableWidget nonAnimatableWidget = new NonAnimatableWidget(page);
                    nonAnimatableWidget.addEffects(screenLayout);
                    nonAnimatableWidget.setTag(glInfo);
                    nonAnimatableWidget.layout(pixelX, pixelY, params.width, params.height);
                    nonAnimatableWidget.getHost().setClickListener((ClickListener) page);
                    nonAnimatableWidget.getHost().setContextualClickHandler((ContextualClickHandler) page);
                    final WidgetContainer container = new WidgetContainer(getApplicationContext(), hostView, params,
                            nonAnimatableWidget, PluginTransfer.isWidgetViewScrollable(hostView));
                    container.setPosition(pixelX, pixelY);
                    screenLayout.addItem(container, glInfo.getItemId(), new ViewGroup.LayoutParams(params.width, params.height));
                    container.setWidgetSize(params.width, params.height);
                    nonAnimatableWidget.setOnGLViewDestroyListener(container);
                    ViewFactory.addEffects(nonAnimatableWidget);
                    pageHost.refreshScreen(page.getScreenKey());

                } else {
                    if (appWidgetId != -1) {
                        // The allocated widget id is released when the widget cannot be placed.
                        widgetHost.deleteAppWidgetId(appWidgetId);
                    }
                    showWidgetError(1);
                }
            }
        } catch (Exception e) {
            Log.e("3D.Launcher", "failed to add app widget", e);
        }
    }

    @Override
    public void applyScreenIds(int... ids) {
        // The ids are handed to ApplyIdsRunnable as given and applied on the UI thread.
        runOnUiThread(new ApplyIdsRunnable(this, ids));
    }

    @Override
    public void pickAppWidget() {
        int screen = findFreeScreen(-1, false, 1, 1);
        if (screen >= 0) {
            Workspace.touchCancelled = true;
            try {
                ((com.norbelor.launcher.Launcher) hostActivity).pickAppWidget();
            } catch (Exception e) {
                Log.e("3D.Launcher", "failed to call pick AppWidget", e);
            }
        }
    }

    @Override
    public void pickShortcut() {
        int screen = findFreeScreen(-1, false, 1, 1);
        if (screen >= 0) {
            Intent intent = new Intent();
            intent.setClassName(hostActivity, "com.norbelor.launcher.component.choiceapps.CustomShortcutListExSingle");
            startActivityForResult(intent, 1003);
        }
    }

    /**
     * Returns a usable page index, or -1 after showing the no-space error. A negative screen means
     * the current page. When fallBackToNearest is true, a full page falls back to the nearest page
     * with room, then to the last page if the span fits the grid at all.
     */
    private int findFreeScreen(int screen, boolean fallBackToNearest, int spanX, int spanY) {
        final Workspace desktop = workspaceHolder.getSceneLayout().contentView;
        if (screen < 0) screen = desktop.getSafeIndex();
        CellLayout page = desktop.getPageAt(screen);
        // the first and last pages are left as they are when edge pages are enabled
        if (!Workspace.editMode || screen != 0 && screen != desktop.getPageCount() - 1) {
            final int[] result = new int[3];
            if (!desktop.getDragHelper().findEmptySpace(page, result, spanX, spanY, -1, -1)) {
                if (fallBackToNearest) {
                    final int[] p = desktop.findNearestPage(screen, false, spanX, spanY);
                    if (p != null) {
                        // p[2] is the index of the nearest page that has room.
                        return p[2];
                    }
                    if (Workspace.editMode) {
                        final com.norbelor.scene3d.ui.text.CellLayout dimens = desktop.getDragHelper().getGridMetrics();
                        if (spanX <= dimens.getCountX() && spanY <= dimens.getCountY()) {
                            return desktop.getPageCount() - 1;
                        }
                    }
                }
                showWidgetError(1);//No_Free_space;
                screen = -1;
            }
        }
        return screen;
    }


    /**
     * Runs the add flows by request code. 1001 starts the provider's configure activity as 1002
     * when the provider has one, and otherwise goes straight to 1002. 1002 completes the widget
     * through AppState.launcher. 1003 adds picked shortcuts, and 1004 adds a system shortcut
     * created after 1003. Cancelled results and unknown codes return false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 1001:
                    int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                    // An extra that is missing or 0 ends the flow, and the result still counts as
                    // handled.
                    if (appWidgetId == 0) return true;
                    AppWidgetProviderInfo appWidget = appWidgetManager.getAppWidgetInfo(appWidgetId);
                    if (appWidget.configure != null) {
                        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                        intent.setComponent(appWidget.configure);
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                        startActivityForResult(intent, 1002);
                    } else {
                        // The recursive call reuses data, which carries the widget id that
                        // completeAddAppWidget reads.
                        handleActivityResult(1002, Activity.RESULT_OK, data);
                    }
                    return true;
                case 1002:
                    // AppState.launcher is null after onDestroy. In that case the result is still
                    // reported as handled and nothing is added.
                    if (AppState.launcher != null) {
                        AppState.launcher.completeAddAppWidget(data);
                    }
                    return true;
                case 1003:
                    addFromIntent(data, true);
                    return true;
                case 1004:
                    addShortcutFromIntent(data);
                    return true;
            }
        }
        return false;
    }

    @Override
    public void addTransferWidget(TransferWidget transferWidget) {
        if (transferWidget == null) return;
        BitmapSprite sprite = null;

        for (BitmapSprite widget : (ArrayList<BitmapSprite>) widgetViews) {
            if (widget != null && widget.getTag() != null) {
                final GlAppInfo glInfo = (GlAppInfo) widget.getTag();
                if (glInfo.getItemInfo().container == -100) {
                    final ItemInfo info = glInfo.getItemInfo();
                    int type;
                    if (info instanceof WidgetViewInfo) {
                        type = ((WidgetViewInfo) info).widgetType;
                    } else {
                        type = glInfo.getWidgetType();
                    }
                    if (type == transferWidget.getType()) {
                        sprite = widget;
                        break;
                    }
                }
            }
        }

        if (sprite != null) {
            GlAppInfo glInfo = (GlAppInfo) sprite.getTag();
            final CellLayout currentPage = workspaceHolder.getSceneLayout().contentView.getCurrentPage();
            // The existing item's title is set only when empty, so the notice shows either the
            // saved title or the label.
            if (TextUtils.isEmpty(glInfo.getItemInfo().title)) glInfo.getItemInfo().title = transferWidget.getLabel();
            final String title = glInfo.getItemInfo().title;
            if (glInfo.getItemInfo().screen != currentPage.getPageIndex()) {
                final int page = workspaceHolder.getSceneLayout().contentView.getPageIndex(glInfo.getItemInfo());
                workspaceHolder.getSceneLayout().contentView.scrollToPage(page);
                // The AnimationManager value given to the sprite is 100 when a scroll was needed
                // and 0 when the page is already shown.
                AnimationManager.getInstance().setValue(sprite, 100);
            } else {
                AnimationManager.getInstance().setValue(sprite, 0);
            }
            GlMatrixManager.runOnUiThread(new WidgetDuplicateRunnable(this, title));
        } else {
            final int[] cell = new int[2];
            CellLayout page = workspaceHolder.getSceneLayout().contentView.getCurrentPage();
            int screen = workspaceHolder.getSceneLayout().contentView.getCurrentIndex();
            // An edge page never receives the widget; a page is inserted next to it and cell stays
            // at 0,0.
            if (Workspace.editMode && (screen == 0 || screen == workspaceHolder.getSceneLayout().contentView.getPageCount() - 1)) {
                page = workspaceHolder.getSceneLayout().contentView.insertPageAt(screen == 0 ? 1 : screen);
                screen = page.getScreenIndex();
                workspaceHolder.getSceneLayout().contentView.scrollToPage(screen);
            } else {
                final CellFinder finder = workspaceHolder.getSceneLayout().contentView.getDragHelper();
                boolean found = finder.findEmptySpace(page, cell, transferWidget.getSpanX(), transferWidget.getSpanY(), -1, -1);
                // Outside edit mode a full current page ends the call with error 1. In edit mode
                // the search moves on to later pages.
                if (!found) {
                    if (!Workspace.editMode) {
                        showWidgetError(1);//no_free_space
                        return;
                    }
                    final Workspace desktop = workspaceHolder.getSceneLayout().contentView;
                    int count = Workspace.editMode ? desktop.getPageCount() - 1 : desktop.getPageCount();
                    // Checks later pages one by one up to count, which in this branch leaves out
                    // the last page. If none has room, a page is inserted where the search
                    // stopped. For example, with 5 pages and a start at 2, page 3 is tried, the
                    // loop stops at 4, and a page is inserted at 4.
                    while (!found) {
                        screen++;
                        if (screen >= count) break;
                        page = desktop.findPageByIndex(screen);
                        found = finder.findEmptySpace(page, cell, transferWidget.getSpanX(), transferWidget.getSpanY(), -1, -1);
                    }
                    if (!found) {
                        page = workspaceHolder.getSceneLayout().contentView.insertPageAt(screen);
                        screen = page.getScreenIndex();
                    }
                    if (Workspace.editMode) {
                        desktop.scrollToPage(screen);
                    }

                }
            }

            final int type = transferWidget.getType();
            // The widget info is built from the chosen page index and cell before any view exists,
            // and is then passed to the view factory.
            Object pluginCell = transferWidget.createWidgetInfo(hostActivity, -100, page.getPageIndex(), cell[0], cell[1]);
            GLClockWeatherWidget clockWidget = null;
            View widgetView = null;
            if (transferWidget != null) {
                if (type == 5) {
                    clockWidget = new GLClockWeatherWidget(hostActivity);
                } else if (IconCache.isWidgetTypeSupported(type)) {
                    if (IconCache.getCachedView(type) != null) {
                        widgetView = IconCache.getCachedView(type);
                    } else {
                        widgetView = TransferWidget.getWidgetView(hostActivity, type, pluginCell);
                    }
                } else {
                    widgetView = TransferWidget.getWidgetView(hostActivity, type, pluginCell);
                }
            }

            // When no view can be made, the call ends before anything is written to the database.
            if (widgetView == null && clockWidget == null) {
                return;
            }
            // The item is written to the database before its view is placed, so widgetInfo.id is set
            // by the time the clock widget takes it as an int id.
            final WidgetViewInfo widgetInfo = new WidgetViewInfo(type, type);
            widgetInfo.pluginCell = pluginCell;
            widgetInfo.cellX = cell[0];
            widgetInfo.cellY = cell[1];
            widgetInfo.spanX = transferWidget.getSpanX();
            widgetInfo.spanY = transferWidget.getSpanY();
            widgetInfo.container = -100;
            widgetInfo.screen = page.getPageIndex();
            widgetInfo.title = transferWidget.getLabel();
            FavoritesDb.insertItem(widgetInfo);
            // An Android view is also announced to TransferWidget as added and as on screen. The
            // clock widget instead gets the item id as an int and notifyAdded(true).
            if (widgetView != null) {
                placeItemView(widgetView, widgetInfo);
                TransferWidget.onAddWidgetView(widgetView);
                TransferWidget.onWidgetViewScreenIn(widgetView);
            } else {
                clockWidget.setWidgetId((int) widgetInfo.id);
                placeItemView(clockWidget.getView(), widgetInfo, clockWidget);
                clockWidget.notifyAdded(true);
            }
        }
    }

    private void showWidgetError(int errorType) {
        // Every caller passes error type 1, and the alert is run through GlMatrixManager's UI
        // thread runner.
        GlMatrixManager.runOnUiThread(new HomescreenAlertRunnable(this, errorType));
    }

    /**
     * Handles the shortcut picker result. A system shortcut goes on to its own create-shortcut
     * activity as request 1004. Otherwise each Intent in the "intent_list" extra, or the data
     * intent itself when that extra is missing, becomes a 1x1 AppInfo on the current page, or on a
     * new page beside an edge page in edit mode. A null result does nothing.
     */
    private void addFromIntent(Intent data, boolean b) {
        if (data == null) return;
        boolean isSystemShortcut = data.getBooleanExtra("extra_is_sys_shortcut", false);
        if (isSystemShortcut) {
            Intent createIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
            createIntent.setComponent(data.getComponent());
            // 选择的系统快捷方式可能需要设置, 使用startActivityForResult()
            startActivityForResult(createIntent, 1004);
            return;
        }
        ArrayList objs = data.getParcelableArrayListExtra("intent_list");
        if (objs == null) {
            objs = new ArrayList();
            objs.add(data);
        }
        final Workspace desktop = workspaceHolder.getSceneLayout().contentView;
        CellLayout page = desktop.getCurrentPage();
        int screen = page.getScreenIndex();
        if (Workspace.editMode && (screen == 0 || screen == desktop.getPageCount() - 1)) {
            page = desktop.createPageAt(screen == 0 ? 1 : screen);
            screen = page.getScreenIndex();
        }

        if (page != null) {
            final int count = objs.size();
            if (count == 1) {
                final int[] result = new int[2];
                boolean found = desktop.getDragHelper().findEmptySpace(page, result, 1, 1, -1, -1);
                // A single shortcut with no free cell is dropped without showing an error.
                if (found) {
                    AppInfo info = ShortcutFactory.createAppInfo(hostActivity, (Intent) objs.get(0), page.getPageIndex(), result[0], result[1], false, true, false);
                    workspaceHolder.getSceneLayout().contentView.addItemToScreen(info);
                }
            } else {
                boolean found = true;
                final int[] result = new int[2];
                // The loop stops at the first intent that finds no cell. Earlier shortcuts stay,
                // and the rest are dropped without an error.
                for (int i = 0; i < count && found; i++) {
                    found = desktop.getDragHelper().findEmptySpace(page, result, 1, 1, -1, -1);

                    if (found) {
                        AppInfo info = ShortcutFactory.createAppInfo(hostActivity, (Intent) objs.get(i), page.getPageIndex(), result[0], result[1], false, true, false);
                        workspaceHolder.getSceneLayout().contentView.addItemToScreen(info);
                    }
                }
            }
        }
    }

    /**
     * Result of the create-shortcut activity. It adds one 1x1 shortcut to the current page, or to
     * a new page beside an edge page in edit mode, and shows error 1 if that page has no free
     * cell.
     */
    private void addShortcutFromIntent(Intent data) {
        final Workspace desktop = workspaceHolder.getSceneLayout().contentView;
        CellLayout page = desktop.getCurrentPage();
        int screen = page.getScreenIndex();
        if (Workspace.editMode && (screen == 0 || screen == desktop.getPageCount() - 1)) {
            page = desktop.createPageAt(screen == 0 ? 1 : screen);
            screen = page.getScreenIndex();
        }
        final int[] result = new int[2];
        boolean found = desktop.getDragHelper().findEmptySpace(page, result, 1, 1, -1, -1);
        if (found) {
            AppInfo info = ShortcutFactory.createAppInfo(hostActivity, data, page.getPageIndex(), result[0], result[1], false, true, false);
            workspaceHolder.getSceneLayout().contentView.addItemToScreen(info);
        } else {
            showWidgetError(1);//No_Free_space;
        }
    }

    /**
     * Moves items onto the desktop in this order: restore them from the hidden list, remove them
     * from the folder layout, add them to pages, then resume the Workspace overlay. A null or
     * empty list does nothing.
     */
    private void addItemsToHome(ArrayList items, boolean overwrite) {
        if (items != null && items.size() >= 1) {
            AppInfoManager.getInstance().restoreHiddenItems(items, true);
            workspaceHolder.getSceneLayout().scrollHandler.removeItems(items, true);
            workspaceHolder.getSceneLayout().getContentView().addItemsToPages(items, true, true);
            workspaceHolder.getSceneLayout().getContentView().resumeOverlay();
        }
    }

    /**
     * Each item goes through deleteItem in list order. A null or empty list is ignored.
     */
    public void removeItems(ArrayList items, boolean flushDb) {
        if (items != null && items.size() >= 1) {
            for (int i = 0; i < items.size(); i++) {
                deleteItem((ItemInfo) items.get(i), flushDb);
            }
        }
    }

    /**
     * An item on a page other than the current one, and outside container -101, is deleted
     * straight away without animation. Items on the current page and items in container -101 go to
     * removeItemView with their view, which is cast to BitmapSprite.
     */
    public void removeItemFromDesktop(ItemInfo item, boolean flushDb) {
        final Workspace desktop = workspaceHolder.getSceneLayout().getContentView();
        final int index = desktop.getPageIndex(item);
        final int screenKeyOfItem = desktop.getPageId(index);
        final int curScreenKey = desktop.getCurrentPage().getScreenKey();
        if (Logger.isEnabled()) {
            Logger.debug("curScreenKey=" + curScreenKey + ",screenKeyOfItem="
                    + screenKeyOfItem + ", itemInfo=" + item);
        }
        if (screenKeyOfItem != curScreenKey && item.container != -101) { // FOLDER
            deleteItem(item, flushDb);
            return;
        }
        final BitmapSprite view = item.container == -101 ? (BitmapSprite) workspaceHolder.getSceneLayout().scrollHandler.getItemViewById(item.id) : (BitmapSprite) desktop.findViewByItem(item);
        removeItemView(item, flushDb, view);
    }

    /**
     * With a view, the animation is applied and ItemMoveCallback is set as the listener before the
     * animation starts, so the callback is in place when it ends. Without a view, the item is
     * removed at once from the folder layout (container -101) or through deleteItem.
     */
    private void removeItemView(final ItemInfo item, boolean flushDb, BitmapSprite view) {
        if (view != null) {
            ViewFactory.applyAnimation(view, 1286, 0);
            AnimationHost host = view.getAnimationHostProvider();

            host.setListener(
                    new ItemMoveCallback(this, host, item, flushDb));
            host.startAnimation(1286);
        } else {
            if (item.container == -101) {
                workspaceHolder.getSceneLayout().scrollHandler.removeItem(item, flushDb);
            } else {
                deleteItem(item, flushDb);
            }
        }
    }

    public void deleteItem(ItemInfo item, boolean flushDb) {
        // 如果有最近一次打开的文件夹，尝试在文件夹中查看是否有此项目，如果有，也需要一并移除
        if (item.hasValidContainer()) {
            final FolderLayout folderLayout = workspaceHolder.getSceneLayout().scrollHandler;
            final GLBaseView view = folderLayout.findViewByItemId(item.id);
            if (view != null && view instanceof CardGroup) {
                final CardGroup card = (CardGroup) view;
                final FolderInfo folder = (FolderInfo) ((GlAppInfo) card.getTag()).getItemInfo();
                folder.getContents().remove(item);
                final FolderPageView openFolder = workspaceHolder.getSceneLayout().getContentView().getOpenFolder();
                if (openFolder != null && openFolder.getCurrentPage() != null) {
                    openFolder.getCurrentPage().removeItemView(item, true);
                }
                // An emptied folder has its tag relocated, is closed if a folder page is open or
                // otherwise removed from the folder layout, and is dropped from AppInfoManager. A
                // folder that still has items only has its tag relocated.
                if (folder.getContents().size() <= 0) {
                    relocateItem(-1, (GlAppInfo) card.getTag());
                    if (openFolder != null) {
                        openFolder.closeFolder(true);
                    } else {
                        folderLayout.removeItem(folder, true);
                    }
                    AppInfoManager.getInstance().removeFolderItem((GlAppInfo) card.getTag(), -1);
                } else {
                    relocateItem(-1, (GlAppInfo) card.getTag());
                }
                // After leaving the folder, the item is passed to the Workspace's addToFolder and
                // the method returns without reaching the container checks below.
                workspaceHolder.getSceneLayout().getContentView().addToFolder(item, false);
                return;
            }
        }

        // Container -101 items are removed from the folder layout. Others are passed to the
        // Workspace's addItemToCell with the flushDb flag.
        if (item.container == -101) {
            workspaceHolder.getSceneLayout().scrollHandler.removeItem(item, flushDb);
        } else {
            workspaceHolder.getSceneLayout().getContentView().addItemToCell(item, flushDb);
        }
    }

    public boolean canPlaceItem(ItemInfo item) {
        // Uses the Workspace's last page index and returns what addItemToPage reports.
        return canPlaceItemAt(item, workspaceHolder.getSceneLayout().getContentView().getLastIndex());
    }

    private boolean canPlaceItemAt(ItemInfo item, int index) {
        return workspaceHolder.getSceneLayout().getContentView().addItemToPage(item, index);
    }

    /**
     * Items in container -101 get RefreshGridRunnable as the second callback. Others get none.
     */
    public void removeApp(AppInfo app) {
        Runnable second = null;
        if (app.container == -101) {
            second = new RefreshGridRunnable(this);
        }
        removeAppWithCallback(app, null, second);
    }


    public void removeAppWithCallback(AppInfo app, Runnable first, Runnable second) {
        // A hidden app is deleted at once, and neither callback runs. Otherwise a gesture hint is
        // shown on GlMatrixManager.activity, which must be the host launcher class, with an
        // ActionThenRunnable built from the app and first, plus second.
        if (AppInfoManager.getInstance().containsHiddenItem(app)) {
            deleteItem(app,
                    false);
        } else {
            GestureHints.showGestureHint((com.norbelor.launcher.Launcher) GlMatrixManager.activity,
                    new ActionThenRunnable(this, app, first),
                    second);
        }
    }

    /**
     * Records the app as hidden in memory, saves it to the database, removes it from view, and
     * reports it to the host with an id parsed from extraData's string form. A non-numeric
     * extraData throws NumberFormatException after the earlier steps have already run.
     */
    public void addHiddenApp(AppInfo appInfo) {
        AppInfoManager.getInstance().getHiddenItems().add(new GridAppInfo(appInfo));
        //insert db.
        FavoritesDb.insertAppInfo(GlMatrixManager.activity, appInfo, false,
                true);
        deleteItem(appInfo, false);
        PluginTransfer.addHiddenItemInfoToHola((com.norbelor.launcher.Launcher) GlMatrixManager.activity, Long.valueOf(String.valueOf(appInfo.extraData)), appInfo.intent);
    }

    public void relocateItem(int screen, GlAppInfo glInfo) {
        // deleteItem passes -1 as the screen here.
        if (glInfo.getItemInfo().container == -101) { // FOLDER
            workspaceHolder.getSceneLayout().scrollHandler.removeItemTag(screen, glInfo);
        } else {
            workspaceHolder.getSceneLayout().getContentView().removeItemTag(screen, glInfo);
        }
    }

    public boolean isWorkspaceVisible() {
        return workspaceHolder.getSceneLayout().getContentView().isVisible();
    }

    /**
     * Passes true to toggleMenu, while the menu key passes false. Always returns true whatever
     * animate is.
     */
    public boolean showMenu(boolean animate) {
        workspaceHolder.getSceneLayout().toggleMenu(true);
        return true;
    }

    public void openHideAppView() {
        workspaceHolder.getSceneLayout().openHideAppView();
    }

    public void hideCurrentScreen() {
        // Calls showWorkspace and then closes any open folder with closeFolder(false).
        Workspace workspace = workspaceHolder.getSceneLayout().getContentView();
        if (workspace != null) {
            workspace.showWorkspace();
            if (workspace.getOpenFolder() != null) {
                workspace.getOpenFolder().closeFolder(false);
            }
        }
    }

    /**
     * Passes both arguments to the Workspace's hideAnimated. restoreCurrentScreen uses animate
     * true and pauseRendering -1.
     */
    public void showScreen(boolean animate, int pauseRendering) {
        workspaceHolder.getSceneLayout().getContentView().hideAnimated(animate, pauseRendering);
    }

    public void restoreCurrentScreen() {
        showScreen(true, -1);
    }

    public void captureScreen(boolean screenShot, OnCaptureCallback callback) {
        // Does nothing before onCreate has created the renderer.
        if (workspaceHolder != null) {
            workspaceHolder.requestCapture(screenShot, callback);
        }
    }

    public boolean registerWindowRectListener(WindowRectListener listener) {
        return rootView.registerSystemWindowChangeListenerList(listener);
    }


    /**
     * The folder layout is tried first. The Workspace pages are checked only if the folder layout
     * did not take the notification.
     */
    public void onNotificationChanged(Object tag, Object icon) {
        if (workspaceHolder.getSceneLayout().scrollHandler.showNotificationForIntent(tag, icon)) return;
        if (workspaceHolder.getSceneLayout().contentView.hasPageWith(tag, icon)) return;
    }

    private void postInit() {
        // SaveThemePrefsRunnable runs on the main looper about 1000 ms after onCreate.
        mainHandler.postDelayed(new SaveThemePrefsRunnable(this), 1000);
    }

    /**
     * MODE_MULTI_PROCESS lets another process read the flag; commit writes it synchronously before
     * returning. It runs in onDestroy, after a theme apply has released the scene and with it
     * GlMatrixManager.activity, so it writes through the host activity.
     */
    private void clearThemePref() {
        final SharedPreferences disablePrf = hostActivity
                .getSharedPreferences(themePrefName, Context.MODE_MULTI_PROCESS);
        // The key is set to false, not removed.
        disablePrf.edit().putBoolean("enable_3d_theme_pref", false).commit();
        if (Logger.isEnabled()) Logger.debug("disablePrfInfo.write pref succ!");
    }

    public void snapToItem(final long id) {
        // Scrolling is done by ScrollToItemRunnable on GlMatrixManager's UI thread runner.
        GlMatrixManager.runOnUiThread(new ScrollToItemRunnable(this, id));
    }

    /**
     * Moves an item to the desktop. A hidden item matching the intent is taken off the hidden
     * list. Otherwise the item with this id is taken out of the folder whose id equals its
     * container. Returns false when neither lookup succeeds; otherwise the item is added to the
     * Workspace and true is returned.
     */
    public boolean sendDesktop(final long id, final Intent intent) {
        ItemInfo item = AppInfoManager.getInstance().findHiddenItem(intent);
        if (item != null) {
            AppInfoManager.getInstance().removeHiddenItemById(item, true, true);
        } else {
            item = AppInfoManager.getInstance().findItemById(id);
            if (item == null) {
                return false;
            } else {
                final FolderInfo folder = AppInfoManager.getInstance().getFolderById(item.container);
                if (folder == null) return false;
                folder.getContents().remove(item);
                // A new GlAppInfo for the folder is passed to removeItemTag with screen -1.
                workspaceHolder.getSceneLayout().getContentView().removeItemTag(-1, new GlAppInfo(folder));

            }
        }

        workspaceHolder.getSceneLayout().contentView.addItem(item);
        return true;
    }

    public boolean isShowWallpaperGuide() {
        return FeatureFlags.isSupported();
    }

    /**
     * A null bitmap is ignored and the previous wallpaper is kept. The Workspace scene view is
     * updated only when a new bitmap arrives.
     */
    public void onWallpaperChanged(boolean color, Bitmap bitmap) {
        if (bitmap != null) {
            wallpaperBitmap = bitmap;
            workspaceHolder.getSceneLayout().getContentView().updateSceneView();
        }
    }

    public Bitmap getWallpaperBitmap() {
        return wallpaperBitmap;
    }

    public boolean hasWallpaper() {
        // A recycled bitmap counts as no wallpaper, even though getWallpaperBitmap still returns
        // it.
        return wallpaperBitmap != null && !wallpaperBitmap.isRecycled();
    }

}
