/*
 * Shows a folder's items as a scrollable three-column grid in GL and handles taps, long presses,
 * drag reordering, and items dragged in from or out of the folder. The folder's contents list is
 * the model. rebuildItems turns it into pagedItems (PagedAppInfo layout info) and itemViews
 * (sprites) at matching indices, and layoutItems adds a separate add-more cell after them. Touches
 * go through a ScrollController. drawSelf reads the controller each frame and moves the canvas by
 * the change. A long press hands the drag to a ReorderHelper, which calls back getIndexAt,
 * animateItem and onItemDropped. Reorders and insertions are written to FavoritesDb and reported
 * to the launcher through relocateItem. setGlInfo or refresh must run before anything reads glInfo
 * or pagedItems.
 */
package com.norbelor.scene3d.ui;

import com.norbelor.scene3d.AppState;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.c.a.animation.AnimationHost;
import com.c.a.animation.AnimationUtils;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.engine.core.loader.TextureLoader;
import com.bravotix.ShaderManager;
import com.gl.Texture;
import com.gl.TextureCache;
import com.c.a.touch.ClickListener;
import com.c.a.touch.ContextualClickHandler;
import com.c.a.touch.TouchEvent;
import com.c.a.touch.TouchHandler;
import com.c.a.touch.TouchTarget;
import com.zenveza.ResourceIds;
import com.gl.engine.view.GLBaseView;
import com.c.gfx.sprite.SpriteRenderer;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.MeshSprite2;
import com.ui.folder.anim.AttachTarget;
import com.ui.folder.anim.CardGroup;
import com.ui.folder.anim.FolderView;
import com.norbelor.launcher.themes.plugin.PluginTransfer;
import com.norbelor.launcher.ui.scroll.ScrollCallback;
import com.norbelor.launcher.ui.scroll.ScrollController;
import com.norbelor.launcher.ui.scroll.ScrollStateListener;
import com.norbelor.launcher.ui.scroll.reorder.ReorderCallback;
import com.norbelor.launcher.ui.scroll.reorder.ReorderHelper;
import com.norbelor.scene3d.AppInfo;
import com.norbelor.scene3d.Dimens;
import com.norbelor.scene3d.FavoritesDb;
import com.norbelor.scene3d.FolderInfo;
import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.PluginApplication;
import com.norbelor.scene3d.SceneRenderer;
import com.norbelor.scene3d.WidgetViewInfo;
import com.norbelor.scene3d.animation.factory.RecycledViewFactory;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.appinfo.PagedAppInfo;
import com.norbelor.scene3d.dragdrop.DragEvent;
import com.norbelor.scene3d.dragdrop.DragSource;
import com.norbelor.scene3d.dragdrop.DropHintPanel;
import com.norbelor.scene3d.dragdrop.DropTarget;
import com.norbelor.scene3d.factory.ViewFactory;
import com.norbelor.scene3d.iconcache.IconCache;
import com.norbelor.scene3d.ui.animation.ViewAnimator;
import com.norbelor.scene3d.ui.text.CellLayout;
import com.norbelor.scene3d.utils.DisplayUtils;
import com.norbelor.scene3d.utils.FeatureFlags;
import com.norbelor.scene3d.utils.ToastUtils;
import com.norbelor.scene3d.utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;


/**
 * One instance is the click listener for its own background and its item views, and it is also the
 * drag source, the drop target, the reorder callback and the scroll callback. Drag state is shared
 * through the fields below and the two static flags.
 */
public class FolderContent extends FboViewGroup implements ClickListener, ContextualClickHandler, ReorderCallback,
        ScrollCallback, ScrollStateListener, DragSource, DropTarget {

    private static final String TAG = FolderContent.class.getSimpleName();

    /**
     * Icon height in pixels. initSizes sets it from the screen width, and setFolderPage may
     * replace it. One grid row is cellHeight + appIconHeight pixels tall, and every row
     * calculation in this class uses that sum.
     */
    protected float appIconHeight;
    protected float appIconHeightGl;
    protected float sideMargin;
    protected float cellHeight;
    protected float cellHeightGl;
    /**
     * Static, so one value is shared by all folders. startExternalDrag sets it when the dragged
     * item was found in this folder and removed. onDropCompleted reads it to skip removing the
     * item a second time, then resets it.
     */
    private static boolean useOriginFromExternal = false;
    /**
     * Static and shared. onDrop sets it to false only when the dragged item's container is this
     * folder's id. removeDraggedItem removes the item from the contents only while it is true.
     */
    static boolean canRemove = true;
    /**
     * Last Y the scroll controller reported, in pixels. drawSelf subtracts it from the new Y to
     * get the frame's movement. isEventIn and getIndexAt add or subtract it to convert between
     * screen and content coordinates.
     */
    protected float scrollOffset = 0;
    /**
     * Time of the last accepted background click, in milliseconds. The starting value of -1 lets
     * the first click through the debounce in onClick.
     */
    private long lastClickTime = -1;
    protected GlAppInfo glInfo;
    FolderPageView folderPage;
    /**
     * Furthest scroll distance in pixels: total row height minus the content height. layoutItems
     * never sets it below 0.
     */
    private float maxScroll;
    boolean dragActive = false;
    boolean dragHandled = false;
    private int scrollState = -1;
    /**
     * Screen height minus the footer. It is the lower edge for scroll touches, drag moves and
     * auto-scroll.
     */
    protected float bottomLimit;
    // while a drag started outside this folder, useOriginFromExternal tells whether the item was taken from it
    protected boolean startDragFromExternal = false;
    /**
     * Layout info for the add-more cell. It is created with its cell index equal to the item
     * count, so it sits right after the last item.
     */
    private PagedAppInfo addItem;
    boolean scrolling;
    protected FolderView addMoreView;
    /**
     * At most one auto-scroll task is pending. scheduleDragTask cancels the old one before posting
     * a new one.
     */
    private Runnable dragRunnable;
    private MeshSprite2 scrollBackground;
    /**
     * Screen area the items are drawn and clipped in. updateRects may shift it down by adjustY.
     */
    protected RectF contentRect;
    protected RectF dragRect;
    protected RectF cellRect;
    protected float footerHeight;
    /**
     * Static z value passed to SpriteRenderer.drawLine for the drag outline. It is set for all
     * instances through setZOrder.
     */
    protected static int zOrder = -1;
    /**
     * Total canvas translation in GL units. drawSelf adds each frame's pixel movement to it,
     * converted to GL units.
     */
    protected float scrollY;
    /**
     * Touch position saved in handleInterceptTouchEvent. onClick uses it to accept item taps only
     * inside dragRect.
     */
    private int touchX;
    private int touchY;
    boolean ready = false;
    /**
     * Set by layoutItems. It is false when all rows fit, and then isBelowDragArea treats anything
     * under dragRect.bottom as outside.
     */
    private boolean canScroll = false;
    /**
     * One PagedAppInfo per folder item, in the same order as itemViews and the folder contents.
     * The item views carry these same objects as their tags.
     */
    ArrayList pagedItems;
    protected ArrayList itemViews;

    protected boolean dragLeftFolder = false;
    private ViewAnimator viewAnimator = new ViewAnimator();
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private HashMap viewMap;
    /** Created by the add-apps dialog when it applies its choice. */
    ArrayList<ItemInfo> pendingItems;
    /**
     * Tracks one reorder from startReorder to dropAt or cancel. It calls back getCount,
     * getIndexAt, animateItem and onItemDropped.
     */
    ReorderHelper dragHelper;
    ScrollController scrollController;

    /**
     * The group covers the whole screen at first. layoutItems later moves it below the folder
     * header. Registering itself on its own host sends background taps to onClick with this as the
     * target.
     */
    public FolderContent(FboViewGroup parent) {
        super(parent);
        layout(0, 0, Camera.screenWidth, Camera.screenHeight);

        // ScrollController gets this object as its ScrollCallback (getMaxScroll) and as its state
        // listener (onScrollStateChanged).
        getHost().setClickListener(this);
        dragHelper = new ReorderHelper(this);
        scrollController = new ScrollController(PluginApplication.getInstance(), this, 1, interpolator);
        scrollController.setListener(this);

        pagedItems = new ArrayList<PagedAppInfo>();
        itemViews = new ArrayList<FolderView>();
        viewMap = new HashMap();

        initSizes();
    }

    /**
     * Works out pixel and GL sizes from the screen scale. sideMargin is not set here and stays 0
     * until setSideMargin is called.
     */
    private void initSizes() {
        float titlePadding = Dimens.titlePaddingDp;
        // Narrow screens get a smaller icon. For example, width 480 at scale 1.5 gives 27 × 1.5 =
        // 40.5 px, while a wider screen at scale 3 gives 33 × 3 = 99 px.
        if (Camera.getScreenWidth() <= 480f) {
            this.appIconHeight = 27.0F * Camera.scale;
        } else {
            this.appIconHeight = 33.0F * Camera.scale;
        }
        this.appIconHeightGl = Camera.pixelsToGl(this.appIconHeight);
        footerHeight = 36 * Camera.scale;
        float labelSpace = 55.0F * Camera.scale;
        // Label area below the icon: the title padding plus 55 dp, both scaled. The icon height is
        // added to this wherever a full row is measured.
        cellHeight = titlePadding * Camera.scale + labelSpace;
        cellHeightGl = Camera.pixelsToGl(cellHeight);
        contentRect = new RectF(0, 0, Camera.screenWidth, Camera.screenHeight);
    }

    public float getCellHeight() {
        return cellHeight;
    }

    public float getCellHeightGl() {
        return cellHeightGl;
    }

    /**
     * When shouldBuidItems is false, the folder is only stored and ready stays false. Nothing is
     * built until refresh is called.
     */
    public void setGlInfo(GlAppInfo glAppInfo, boolean shouldBuidItems) {
        glInfo = glAppInfo;
        if (shouldBuidItems) {
            ready = true;
            rebuildItems();
        } else {
            ready = false;
        }
    }

    /**
     * Synchronized, so two rebuilds do not clear and refill the same lists at once. Each call
     * rebuilds all views from the folder contents.
     */
    public synchronized void refresh() {
        if (!ready) {
            ready = true;
        }
        // The external-drag flag is cleared before the rebuild, so getCount counts only the real
        // items again. startExternalDrag sets the flag after calling this method for that reason.
        setStartDragFromExternal(false);
        rebuildItems();
    }

    /**
     * Does nothing until glInfo is set, and acts only when the item has type 2. In that case the
     * item is cast to FolderInfo.
     */
    protected final void rebuildItems() {

        if (glInfo != null) {
            ItemInfo appInfo = glInfo.getItemInfo();
            // item type 2 is a folder
            if (appInfo.itemType == 2) {
                // Old sprites are destroyed and every child is dropped before rebuilding, so views
                // from the previous build cannot stay on screen.
                if (pagedItems != null && pagedItems.size() > 0) {
                    pagedItems.clear();
                }
                if (this.itemViews != null && this.itemViews.size() > 0) {
                    for (int i = 0; i < this.itemViews.size(); i++) {
                        ((BitmapSprite) this.itemViews.get(i)).onDestroy();
                    }
                    this.itemViews.clear();
                }
                if (mChildGLViews != null) {
                    mChildGLViews.clear();
                }

                if (addMoreView != null) {
                    addMoreView.onDestroy();
                    addMoreView = null;
                }
                // Each item's flags and cellX are set to its list index. For example, five apps
                // get cellX 0 to 4, and the add-more cell then takes index 5.
                ArrayList apps = ((FolderInfo) appInfo).getContents();
                getColumnCount();
                for (int i = 0; i < apps.size(); i++) {
                    ItemInfo app = (ItemInfo) apps.get(i);
                    app.flags = i;
                    app.cellX = i;
                    pagedItems.add(new PagedAppInfo(app, this));
                }

                // When pagedItems is null, the add cell starts at index 0.
                createAddItem(pagedItems != null ? pagedItems.size() : 0);
                layoutItems();
            }
        }
    }

    private void createAddItem(int size) {
        getColumnCount();
        String string = GlMatrixManager.activity.getResources().getString(
                ResourceIds.getStringId(GlMatrixManager.activity, "folder_add_apps"));

        ItemInfo addInfo = new ItemInfo(-1L, -100L, 0, -1, size, 0, 1, 1);
        addInfo.title = string;
        addItem = new PagedAppInfo(addInfo, this);
    }

    /**
     * Creates one view per paged item with its icon texture and label, adds the add-more view, and
     * then sets the scroll limits. updateRects runs first because the checks at the end use
     * dragRect.
     */
    protected void layoutItems() {
        float topOffset = getTopOffset();
        updateRects(topOffset);
        layout(0, topOffset, contentRect.width(), contentRect.height());
        // Each loop pass appends to itemViews, so itemViews[i] matches pagedItems[i] only because
        // rebuildItems cleared itemViews before this runs.
        for (int i = 0; i < pagedItems.size(); i++) {
            GlAppInfo tmpApp = (GlAppInfo) pagedItems.get(i);

            ItemInfo info = tmpApp.getItemInfo();
            Texture iconDrawable = null;
            String text = null;
            // App textures are shared through TextureCache under the app's id string. A cached
            // texture is retained for this view. A new texture keeps its bitmap, is put into the
            // cache, and is then released.
            if (info instanceof AppInfo) {
                AppInfo appInfo = (AppInfo) info;
                iconDrawable = TextureCache.getTexture(appInfo.getIdString());
                text = "" + appInfo.title;
                if (iconDrawable == null) {
                    iconDrawable = new Texture(appInfo.getIdString());
                    iconDrawable.setKeepBitmap(true);
                    iconDrawable.setBitmap(appInfo.icon);
                    TextureCache.put(appInfo.getIdString(), iconDrawable);
                    iconDrawable.release();
                } else {
                    iconDrawable.retain();
                }
                if (appInfo.icon != null && appInfo.icon.isRecycled()) {
                    if (Logger.isEnabled()) {
                        Logger.error("FolderLayout.requestLayout has an error: app.icon isRecycled,title " + ((AppInfo) info).title);
                    }
                }
            } else if (info instanceof WidgetViewInfo) {
                // Widget textures are keyed by widget type, so every widget of one type shares one
                // texture. The icon bitmap is fetched again only if it is missing or recycled.
                WidgetViewInfo widgetViewInfo = (WidgetViewInfo) info;
                if (widgetViewInfo.view == null) {
                    widgetViewInfo.view = IconCache.getCachedView(widgetViewInfo.widgetType);
                }
                String id = "WidgetViewInfo_type_" + widgetViewInfo.widgetType;
                iconDrawable = TextureLoader.createTexture(id, null, true);
                if (iconDrawable == null) {
                    if (widgetViewInfo.icon == null || widgetViewInfo.icon.isRecycled()) {
                        IconCache.obtainIconBitmap(widgetViewInfo);
                    }
                    iconDrawable = new Texture(id);
                    iconDrawable.setKeepBitmap(true);
                    iconDrawable.setRecycleOnChange(false);
                    iconDrawable.setBitmap(widgetViewInfo.icon);

                    TextureCache.put(id, iconDrawable);
                    iconDrawable.release();
                }
                text = PluginTransfer.getIconWIdgetViewLable(widgetViewInfo.view);
            }
            // Each grid item handles its own clicks and long presses through this folder: onClick
            // and onContextualClick.
            FolderView appView = new PopupHitView(this, this);
            appView.setTag(tmpApp);
            appView.setIcon(iconDrawable, tmpApp.getIconSize(), tmpApp.getIconSize(), tmpApp.getPosition()[0], tmpApp.getTop());
            appView.setText(text, tmpApp.getBgColor(), null, tmpApp.getSpacing(), getFolderPage().getTitlePaint(), true);
            appView.layoutText();
            this.itemViews.add(appView);
            TouchHandler host = appView.getHost();
            host.setClickListener(this);
            host.setContextualClickHandler(this);
            ViewFactory.addEffects(appView);
            // Newly installed apps get their view cached in RecycledViewFactory. handleItemClick
            // or removeDraggedItem takes it back later.
            if (info.isNewInstalledApp) {
                RecycledViewFactory.getInstance().cacheView(appView, info);
            }
            applyItemEffects(appView);
        }

        //create addmore view
        addAddView(false);
        //set scroll mode
        float visibleHeight = dragRect.top + (cellHeight + appIconHeight) * ((pagedItems.size() + (addMoreView == null ? 0 : 1) + getColumnCount() - 1) / getColumnCount());
        if (dragRect.bottom > visibleHeight) {
            canScroll = false;
            dragRect.bottom = visibleHeight;
        } else {
            canScroll = true;
        }
        //set maxScroll
        maxScroll = (cellHeight + appIconHeight) * ((pagedItems.size() + (addMoreView != null ? 1 : 0) + getColumnCount() - 1) / getColumnCount()) - contentRect.height();
        if (maxScroll < 0) {
            maxScroll = 0;
        }
    }

    /**
     * Called from layoutItems with the header height. bottomLimit and the lower edges of both
     * rectangles come from the screen height minus the footer.
     */
    protected void updateRects(float topOffset) {
        float adjustY=0;
        // When CellLayout.DEFAULT has a zero bounds bottom, the content area is shifted down by
        // Camera.maxSize - screenHeight. With Camera.isTablet and no other shift, a scaled 15-unit
        // shift is used. The drag area is not shifted.
        if ((CellLayout.DEFAULT.getBounds()).bottom==0){
            adjustY=Camera.maxSize-Camera.screenHeight;
        }

        if(Camera.isTablet){
            if( adjustY==0){
                adjustY=Camera.applyUnitScale(15);
            }
        }
        contentRect = new RectF(0,topOffset+adjustY,Camera.screenWidth,(adjustY +(Camera.screenHeight
                -footerHeight)));
        // The drag area is inset by half the side margin on each side. It starts at the header and
        // ends at the footer, while the scroll background and clipping use contentRect.
        dragRect = new RectF(sideMargin / 2, topOffset, Camera.screenWidth - sideMargin / 2, Camera.screenHeight - footerHeight);
        bottomLimit = Camera.screenHeight - footerHeight;
    }

    public RectF getContentRect(){
        return contentRect;
    }
    public RectF getDragRect() {
        return dragRect;
    }

    /**
     * Adds three animations to a grid view. onClick starts 258, onScrollStateChanged checks for
     * 259, and scrolling activates 1283.
     */
    private void applyItemEffects(BitmapSprite bs) {
        ViewFactory.applyAnimation(bs, 1283, 1);
        ViewFactory.applyAnimation(bs, 258, 4);
        ViewFactory.applyAnimation(bs, 259, 0);
    }

    /**
     * Builds the view for an item dropped in from outside (see onItemDropped). Unlike layoutItems,
     * it uses BoundedTouchWindow with a notification holder. It does not register click handlers
     * or effects here.
     */
    private FolderView createItemView(GlAppInfo tmpApp) {
        ItemInfo info = tmpApp.getItemInfo();
        Texture iconDrawable = null;
        String text = null;

        if (info instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) info;
            iconDrawable = TextureCache.getTexture(appInfo.getIdString());
            text = "" + appInfo.title;
            if (iconDrawable == null) {
                iconDrawable = new Texture(appInfo.getIdString());
                iconDrawable.setKeepBitmap(true);
                iconDrawable.setBitmap(appInfo.icon);
                TextureCache.put(appInfo.getIdString(), iconDrawable);
                iconDrawable.release();
            } else {
                iconDrawable.retain();
            }
            // An app icon that has already been recycled makes this method throw, while
            // layoutItems only logs the same case.
            if (appInfo.icon != null && appInfo.icon.isRecycled()) {
                throw new IllegalArgumentException("FolderLayout.createGlAppIconView has an error: app.icon isRecycled,title " + ((AppInfo) info).title);
            }
        } else if (info instanceof WidgetViewInfo) {
            WidgetViewInfo widgetViewInfo = (WidgetViewInfo) info;
            if (widgetViewInfo.icon == null || widgetViewInfo.icon.isRecycled()) {
                IconCache.obtainIconBitmap(widgetViewInfo);
            }

            if (widgetViewInfo.view == null) {
                widgetViewInfo.view = IconCache.getCachedView(widgetViewInfo.widgetType);
            }
            text = PluginTransfer.getIconWIdgetViewLable(widgetViewInfo.view);
            // A widget's texture here is new and not put in TextureCache, unlike the type-keyed
            // texture in layoutItems.
            iconDrawable = new Texture();
            iconDrawable.setKeepBitmap(true);
            iconDrawable.setRecycleOnChange(false);
            iconDrawable.setBitmap(widgetViewInfo.icon);
        }

        // The notification holder set here is what handleItemClick later passes to PluginTransfer.
        FolderView appView = new BoundedTouchWindow(this, this);
        appView.setNotificationHolder(new GLNotificationHolder(appView));
        appView.setTag(tmpApp);
        appView.setIcon(iconDrawable, tmpApp.getIconSize(), tmpApp.getIconSize(), tmpApp.getPosition()[0], tmpApp.getTop());
        appView.setText("" + text, tmpApp.getBgColor(), null, tmpApp.getSpacing(), getFolderPage().getTitlePaint(), true);
        appView.layoutText();
        return appView;
    }

    /**
     * Always destroys and recreates the add-more view. The add cell's layout info is rebuilt when
     * asked, or when it does not exist yet, so its index follows the current item count.
     */
    private void addAddView(boolean refresh) {
        if (addMoreView != null) {
            addMoreView.onDestroy();
            addMoreView = null;
        }
        // With refresh false and an existing addItem, the earlier index is kept. rebuildItems
        // creates addItem just before layoutItems, so that index is already current.
        if (refresh || addItem == null) {
            createAddItem(pagedItems == null ? 0 : pagedItems.size());
        }

        int addId = ResourceIds.getDrawableId(GlMatrixManager.activity, "folder_add_more");

        String id = "" + addId;
        addMoreView = new VerticalBoundsWindow(this, this);
        Texture iconDrawable = TextureCache.getTexture(id);
        // The add icon is decoded from resources only the first time. After that it is shared
        // through TextureCache under the drawable id.
        if (iconDrawable == null) {
            iconDrawable = new Texture(id);
            iconDrawable.setKeepBitmap(true);
            iconDrawable.setBitmap(BitmapFactory.decodeResource(GlMatrixManager.activity.getResources(),
                    addId));
            iconDrawable.setRecycleOnChange(true);
            TextureCache.put(id, iconDrawable);
            iconDrawable.release();
        } else {
            iconDrawable.retain();
        }
        addMoreView.setTag(addItem);
        addMoreView.setIcon(iconDrawable, addItem.getIconSize(), addItem.getIconSize(), addItem.getPosition()[0], addItem.getTop());
        addMoreView.setText(addItem.getItemInfo().title, addItem.getBgColor(), null, addItem.getSpacing(), getFolderPage().getTitlePaint(), true);
        addMoreView.layoutText();

        // Taps on the add cell go to AddIconClickListener instead of onClick.
        addMoreView.getHost().setClickListener(new AddIconClickListener(this));
        applyItemEffects(addMoreView);
    }

    /**
     * Header height of the folder page, or 0 before a page is attached. Index, drag and layout
     * calculations all measure from this.
     */
    public float getTopOffset() {
        return getFolderPage()==null?0:getFolderPage().getCellHeight();
    }

    public float getAppIconHeight() {
        return appIconHeight;
    }

    /**
     * @return the sideMargin for right and left.
     */
    public float getSideMargin() {
        return sideMargin;
    }

    /**
     * @param sideMargin
     *            the sideMargin to set
     */
    public void setSideMargin(float sideMargin) {
        this.sideMargin = sideMargin;
    }

    /**
     * Fixed at three columns. It is static, so grid arithmetic elsewhere can use it without an
     * instance.
     */
    public static final int getColumnCount() {
        return 3;
    }

    /**
     * Half the side margin, taken from each side when column widths are computed.
     */
    public float getSidePadding() {
        return sideMargin * 0.5F;
    }

    @Override
    public void drawBegin() {
        super.drawBegin();
    }

    /**
     * Draws, in order: the background or the drag outline, then the children, which are clipped to
     * contentRect when needed.
     */
    @Override
    public void onDraw() {
        // While a drag is active, only an outline of dragRect is drawn, and the scroll background
        // is skipped.
        if(dragActive && dragRect !=null){
            SpriteRenderer.drawLine(Camera.toGlX(dragRect.left), Camera.toGlY(dragRect.top),Camera.pixelsToGl(dragRect.width()),Camera.pixelsToGl(dragRect.height()),getZ(),zOrder);
        }
        else if(!hasAnimationView())
        {
            // The background is rebuilt when it does not exist yet or when the content height
            // changes. Heights are compared as ints, so changes under a pixel do not rebuild it.
            if(scrollBackground ==null){
                updateScrollBackground();
            }
            else if(contentRect!=null&&(int)contentRect.height()!=(int) scrollBackground.getHeight()){
                updateScrollBackground();
            }
            if(scrollBackground !=null){
                // The background does not scroll vertically. It follows only the canvas X offset,
                // pushed onto the GL matrix for this one draw and then popped.
                float x=getTranslateCanvasX();
                if(x!=0){
                    GlMatrixManager.pushMatrix();
                    GlMatrixManager.translate(x,0,0);
                    ShaderManager.refreshCurrent();
                    scrollBackground.onDraw();
                    GlMatrixManager.popMatrix();
                    ShaderManager.refreshCurrent();
                }else scrollBackground.onDraw();

            }
        }
        // Children are clipped with a scissor to contentRect and then scissoring is turned off, so
        // later drawing is not clipped.
        if(needsClipping()){
            SpriteRenderer.setClipRectF(contentRect);
            super.onDraw();
            SpriteRenderer.disableScissor();
        } else {
            super.onDraw();
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        if(scrollBackground!=null) scrollBackground.setAlpha(getAlpha());
    }

    /**
     * Loads the texture once, then lays the mesh out around the content area. It is inset 25
     * scaled units on each side, starts 13 units above dragRect.top, and is 13 × 3.3 units taller
     * than the content. Example: if 13 units is 20 px, the mesh starts 20 px above and is 66 px
     * taller.
     */
    private void updateScrollBackground() {
       RectF r=getContentRect();
       if(r!=null){
           if(scrollBackground ==null) {
               scrollBackground =new MeshSprite2();
               scrollBackground.setTexture(TextureLoader.loadIndexedTexture("folder_scroll_bg",0));
           }
           float r1=Camera.applyUnitScale(25);
           float r2=Camera.applyUnitScale(13);
           scrollBackground.layout(r.left+r1,dragRect.top-r2,r.width()-r1*2,r.height()+r2*3.3f);
       }
    }
    /**
     * Clipping is needed when there are more than 15 children, on screens 480 px wide or less, or
     * whenever the canvas has been scrolled vertically.
     */
    public boolean needsClipping(){
        return getChildCount()>15||Camera.getScreenWidth()<=480||getTranslateCanvasY()!=0;
    }

    @Override
    public void drawSelf(){
        super.drawSelf();
        if(folderPage !=null&&folderPage.isCurrentPage(this)){
            scrollController.computeScroll();
            final float t = scrollController.getCurrentY();
            // Example: the controller moves from 100 to 120 px, so dy = 20 and scrollY grows by
            // pixelsToGl(20). When dy is 0, the canvas and animation values are left alone.
            float dy = t - scrollOffset;
            scrollOffset = t;
            float h=Camera.pixelsToGl(dy);
            if(h!=0){
                scrollY =h + scrollY;
                translateCanvasTo(getTranslateCanvasX(), scrollY);
                AnimationUtils.updateValues(this, new float[]{scrollY});
            }
        }
    }

    /**
     * Moves the hit test back by scrollOffset so taps match the scrolled content.
     */
    @Override
    public boolean isEventIn(float x, float y) {
        return  super.isEventIn(x,y-scrollOffset);
    }

    @Override
    public boolean handleTouchEvent(TouchEvent event) {
        // Down and move events above dragRect.top or below bottomLimit go to the normal child
        // handling. All other events, including every up event, go to the scroll controller.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
        if ((event.getTouchY()<dragRect.top)||(event.getTouchY()>bottomLimit)){
            return super.handleTouchEvent(event);
        }
        }
        return scrollController.onTouchEvent(event);
    }

    @Override
    public boolean handleInterceptTouchEvent(TouchEvent event)
    {
        // Saves the touch point before interception. onClick needs it because it receives only the
        // target.
        touchX=(int)event.getTouchX();
        touchY=(int)event.getTouchY();
        if(event.getAction()==MotionEvent.ACTION_DOWN){
        }
        return scrollController.onInterceptTouchEvent(event);
    }

    /**
     * Handles two cases. A tap on the folder background closes the folder. A tap on an item view
     * inside dragRect launches that app or widget.
     */
    @Override
    public void onClick(TouchTarget target) {

        if(target==this){
            if(Logger.isEnabled()){
                Logger.debug("onClick");
            }
            if (GlMatrixManager.getOverlay() instanceof  SceneRenderer){

            long time = System.currentTimeMillis();
            // ignore repeated clicks within 700 ms
            if (time - lastClickTime > 700) {

                lastClickTime = time;
            FolderPageView page = getFolderPage();
            if (page != null) {
                page.closeFolder(true);
            }
            }
            }

        }
        else if(target instanceof FolderView&& dragRect.contains(touchX,touchY)){
            // Only app and widget items launch. The intent and widget view are read before any
            // animation, so the deferred callback receives them.
            Object tag = ((GLBaseView) target).getTag();
            if (tag instanceof GlAppInfo) {
                ItemInfo info = ((GlAppInfo) tag).getItemInfo();
                if (info instanceof AppInfo
                        || info instanceof WidgetViewInfo) {
                    Intent intent=null;
                    if(info instanceof AppInfo)
                    {
                        intent=((AppInfo) info).intent;
                    }
                    View view=null;
                    if(info instanceof WidgetViewInfo){
                        view=((WidgetViewInfo)info).view;
                    }
                    // If the view has an animation host and the open animation (258) actually
                    // starts, launching waits for OpenIntentCallback. In every other case bs ends
                    // up null and the item launches immediately below.
                    BitmapSprite bs=null;
                    if(target instanceof BitmapSprite)
                    {
                        bs=(BitmapSprite)target;
                        if(bs.hasAnimationHostProvider())
                        {
                            AnimationHost host = bs.getAnimationHostProvider();
                            host.startAnimation(258);
                            if(host.getCurrentAnimation()!=null)
                            {
                                // launch once the open animation has finished
                                host.setListener(new OpenIntentCallback(this,host,intent,target,info,view));
                            }else bs=null;
                        }
                        else bs=null;
                    }
                    // Apps launch through handleItemClick and widgets through their view. An app
                    // without an intent does nothing.
                    if(bs==null)
                    {
                        if(intent!=null)
                        {
                            handleItemClick((GLBaseView) target,info);
                        }
                        else if(view!=null) PluginTransfer.handleClickMainVew(view);
                    }

                }
            }
        }

    }

    /**
     * Launches only AppInfo items. For a newly installed app, the cached view is taken back if the
     * attach target is ready. Otherwise the new-install flag is just cleared.
     */
    void handleItemClick(GLBaseView view,ItemInfo info) {
        if(info instanceof AppInfo){
            Workspace.backPressed=true;
            if (info.isNewInstalledApp
                    && view instanceof AttachTarget) {
                if (((AttachTarget) view).isReady()) {
                    RecycledViewFactory.getInstance().takeCachedView(info);
                } else {
                    info.isNewInstalledApp =false;
                }
            }
            // The view's padded pixel bounds go to PluginTransfer as a Rect, together with the
            // notification holder of a FolderView.
            RectF r=view.getAABBPixPaddingRectF();
            Object bg=view instanceof FolderView?((FolderView) view).getNotificationHolder():null;
            PluginTransfer.handleItemClick(GlMatrixManager.activity,((AppInfo) info).intent,info.pluginCell,
                    DisplayUtils.toRect(r),bg);

        }


    }

    /**
     * A long press on any FolderView starts the drag. Returning true consumes the long press for
     * every target, including ones that are not FolderViews.
     */
    @Override
    public boolean onContextualClick(TouchTarget target) {

        if (target instanceof FolderView) {
            if (Logger.isEnabled()) {
                Logger.debug("drag enable! view = " + target);
            }
            dragActive = true;
            FolderView appIconView = (FolderView) target;
            // The drag data is the view's tag, the same PagedAppInfo object held in pagedItems.
            // That is why indexOf below finds the starting slot.
            AppState.sceneRenderer.getSceneLayout().getTouchDispatcher().startDrag(appIconView, this, appIconView.getTag(), 0, true, false);
            AppState.sceneRenderer.getSceneLayout().getTouchDispatcher().activate();
            // The reorder starts at the item's current index. onItemDropped later receives that
            // index as from.
            dragHelper.startReorder(pagedItems.indexOf(appIconView.getTag()));
            final DropHintPanel dzView = AppState.sceneRenderer.getSceneLayout().getGestureListener();
            dzView.setArmed(true);
            dzView.addCallback(new ItemEventListener(this,appIconView));
            // The add cell stays hidden for the whole drag. onItemDropped shows it again.
            hideAddView();
        }
        return true;
    }

    private void hideAddView() {
        if (addMoreView != null) {
            addMoreView.setVisible(false);
        }
    }

    private void showAddView() {
        if (addMoreView != null) {
            addMoreView.setVisible(true);
        }
    }

    /**
     * An external drag adds one slot at the end so the incoming item has a place. Example: 4 items
     * plus an external drag gives 5 slots, and startExternalDrag starts the reorder at slot 4.
     */
    @Override
    public int getCount() {
        return (startDragFromExternal ? 1 : 0) + pagedItems.size();
    }

    /**
     * Column width is the screen width minus both side paddings, divided by 3. Row height is the
     * height between header and footer divided by 4. Example: 1080 px wide with sideMargin 60
     * gives (1080 − 60) / 3 = 340.
     */
    @Override
    public void getCellSize(float[] ret) {
        ret[0] = (Camera.screenWidth - getSidePadding() * 2) / getColumnCount();
        ret[1] = (Camera.screenHeight - getTopOffset() - footerHeight) / 4.0F;
    }

    /**
     * Points outside dragRect give -1. The containment test uses the unscrolled y, and the offset
     * is added only for the row calculation.
     */
    @Override
    public int getIndexAt(float x, float y) {
        if(dragRect.contains(x,y)){
            // Converts screen y to content y. A point above the header after this gives -1.
            y = scrollOffset + y;
            float top;
            top=getTopOffset();

            if (y < top) {
                return -1;
            } else {
                int colCount = getColumnCount();
                int count = getCount();
                // Example: padding 30, width 1080, x = 400, header 200, rows 150, and content y
                // 600. That gives col = 370 × 3 / 1020 ≈ 1.09, so column 1, and row (600 − 200) /
                // 150 = 2. The slot is 3 × 2 + 1 = 7.
                float col = (x - getSidePadding()) * colCount / (Camera.screenWidth - getSidePadding() * 2);
                int c = colCount * (int) ((y - top) / (getCellHeight() + appIconHeight)) + (int) col;
                // Positions past the last slot, including empty space after the last row, land on
                // the last slot, count − 1.
                if (c >= count) c = count - 1;
                return c;
            }
        }else{
            return -1;
        }


    }

    /**
     * The log labels show the meaning of the arguments: from is the item's index, to is its old
     * slot, and size is its new slot. The view at index from moves between the rectangles of those
     * two slots.
     */
    @Override
    public void animateItem(int from, int to, int size) {
        if(Logger.isEnabled()){
            Logger.debug("start!index="+from+",from="+to+",to="+size);
        }

        // An index outside pagedItems, such as the external-drag slot, is not animated.
        if(from>=0&&from<pagedItems.size()){
            PagedAppInfo info=(PagedAppInfo) pagedItems.get(from);
            GLBaseView view=(GLBaseView)itemViews.get(from);
            RectF old=info.layoutRect(to,0,1,1);
            RectF newRect =info.layoutRect(size,0,1,1);

            boolean filter=true;
            // With the base threshold of -1, the visibility test runs for any child count.
            int threshold=getAnimationThreshold();
            if(getChildCount()>threshold){

                // Both slot centres are moved by scrollOffset before testing, so visibility is
                // judged on screen. If either slot is off screen, the view jumps instead of
                // animating.
                boolean left=dragRect.contains(old.centerX(),old.centerY()-scrollOffset);
                boolean right=dragRect.contains(newRect.centerX(),newRect.centerY()-scrollOffset);
                if (!left||!right)
                {
                    // only animate when both positions are visible
                    if(Logger.isEnabled()){
                        Logger.debug("filter.no anima. appInfo="+view.getTag());
                    }
                    filter=false;
                }
            }
            if(filter)
                viewAnimator.animateView(view, old.left, old.top, newRect.left,
                    newRect.top, 400L, 0L, filter, this);
            else
            {
                // The jump converts the pixel change into GL units. GL y points up, so y is
                // negated: a slot 150 px lower moves by −pixelsToGl(150).
                float dx=Camera.pixelsToGl(newRect.left-old.left);
                //to opengl co-ordinate correlation
                float dy=-Camera.pixelsToGl(newRect.top-old.top);
                if(dx!=0||dy!=0)
                {
                    view.translateOffset(dx, dy, 0);
                    view.setTranslateCanvasDefaultValue();
                }
            }

        }

    }

    /**
     * from at or past pagedItems.size() is the extra slot of an external drag. The item is
     * inserted at to, and afterwards the whole grid is rebuilt. Otherwise the existing view is
     * moved within the lists.
     */
    @Override
    public void onItemDropped(int from, int to) {
        if(Logger.isEnabled()){
            Logger.debug("drop from="+from+",to="+to);
        }
        boolean toAppDrawer=false;
        // The dragged sprite's tag gives the new item. It goes into the folder contents,
        // pagedItems and itemViews at the same index, and is saved to FavoritesDb.
        if(from>=pagedItems.size()){
            BitmapSprite dragObject = (BitmapSprite)AppState.sceneRenderer.getSceneLayout().getTouchDispatcher().getDragSprite();
            if(dragObject==null) return ;
            // A drop outside the grid, or past the end, appends the item after the last view.
            if(to<0||to>itemViews.size())  to=itemViews.size();
            FolderInfo folderInfo = (FolderInfo) glInfo.getItemInfo();

            ItemInfo info=((GlAppInfo)dragObject.getTag()).getItemInfo();
            // Updates the model before the view is created. If createItemView returns null, the
            // method stops, and the item is left in the folder contents only.
            folderInfo.addItemAt(info, to);

            PagedAppInfo appInfo=new PagedAppInfo(info, this);
            FolderView newView=createItemView(appInfo);
            if(newView==null){
                return;
            }
            pagedItems.add(to, appInfo);
            itemViews.add(to, newView);
            FavoritesDb.updateItem(appInfo.getItemInfo());
            // The floating drag sprite is removed without recycling its bitmap, since the bitmap
            // may still be in use.
            if(dragObject!=null&&dragObject.getParent()!=null){
                dragObject.setCanRecycleBmp(false);
                dragObject.getParent().removeChild(
                        dragObject, true);
            }
            toAppDrawer=true;
        }
        // A negative target means the last slot.
        if (to < 0) to = getCount() - 1;

        // The view is shown again and placed at its target slot right away. The GL offset is the
        // difference between the two slot rectangles, with y negated. moveItem then reorders the
        // lists to match.
        if(!toAppDrawer){
            BitmapSprite bs=(BitmapSprite)itemViews.get(from);
            PagedAppInfo info=(PagedAppInfo)bs.getTag();
            bs.setVisible(true);
            RectF old=info.layoutRect(from,0,1,1);
            RectF newRect =info.layoutRect(to,0,1,1);
            float dx=Camera.pixelsToGl(newRect.left-old.left);
            float dy=Camera.pixelsToGl(-newRect.top+old.top);
            bs.translateOffset(dx, dy, 0);
            bs.setTranslateCanvasDefaultValue();
            moveItem(bs,from,to);
        }

        // The launcher is told to refresh the folder icon only when the move touches one of the
        // first CardGroup.previewCount slots.
        if (from < CardGroup.previewCount || to < CardGroup.previewCount) {
            notifyItemUpdate(-1, glInfo);
        }
        showAddView();
        // After an external drop, the flag is cleared and the grid is rebuilt, so the new view and
        // the add cell get fresh layouts.
        if(toAppDrawer) {
            setStartDragFromExternal(false);
            refresh();
        }

    }

    /**
     * Moves the entry in all three parallel lists the same way, so index i still means the same
     * item in each.
     */
    private void moveItem(BitmapSprite view,int from,int to) {
        PagedAppInfo moved = (PagedAppInfo) pagedItems.remove(from);
        pagedItems.add(to, moved);
        itemViews.remove(from);
        itemViews.add(to,view);
        // Only slots between from and to change position, so only they get a new cellX and are
        // saved. Example: moving 1 to 4 among 6 items rewrites indices 1 to 4, and 0 and 5 keep
        // their values. end is capped at the last index.
        ArrayList list=((FolderInfo)glInfo.getItemInfo()).getContents();
        list.add(to,list.remove(from));
        int start = Math.min(from, to);
        int end = Math.min(Math.max(from, to), list.size() - 1);
        for (int i=start;i<= end;i++) {
            ItemInfo appInfo=(ItemInfo)list.get(i);
            appInfo.cellX=i;
            FavoritesDb.updateItem(appInfo);

        }
    }

    /**
     * A drop near the header or below the footer band cancels the reorder. Anywhere else, the
     * reorder ends at the sprite's position: the touch point minus the grab offset plus the view
     * offset.
     */
    @Override
    public void onDrop(DragEvent dragObject) {
        if(Logger.isEnabled()){
            Logger.debug("onDrop dragObject="+dragObject);
        }
        // The band is wider than dragRect by half a cell at each end. See isOutsideDragArea.
        if(isOutsideDragArea(dragObject.x,dragObject.y)){
            if(Logger.isEnabled()){
                Logger.debug("drag in extraArea");
            }
            dragHelper.cancel();
        }else{
            dragHelper.dropAt(dragObject.x-dragObject.offsetX+dragObject.viewOffsetX,dragObject.y-dragObject.offsetY+dragObject.viewOffsetY);
        }
        canRemove = true;
        // canRemove becomes false only when the drag view's tag is a PagedAppInfo whose container
        // is this folder's id. Every other case leaves it true, so a later removal can go ahead.
        GLBaseView dragView = AppState.sceneRenderer.getSceneLayout().getTouchDispatcher().getDragView();
        if (dragView == null || dragView.getTag() == null) {
            ;
        } else if (!(dragView.getTag() instanceof PagedAppInfo)) {
            ;
        } else if (((PagedAppInfo) dragView.getTag()).getItemInfo().container != glInfo
                .getItemId()) {
            canRemove = true;
        } else {
            canRemove = false;
        }
        if(Logger.isEnabled()){
            Logger.debug("onDrop canremoved" + canRemove+", this " + this);
        }
        dragActive=false;


    }

    @Override
    public void onDragEnter(DragEvent dragObject) {
        if(Logger.isEnabled()){
            Logger.debug("onDragEnter dragObject="+dragObject);
        }
        dragActive=true;
        canRemove = true;
    }

    /**
     * Handles auto-scroll at the edges, moves the reorder, and closes the folder once the pointer
     * leaves the grid.
     */
    @Override
    public void onDragOver(DragEvent dragObject) {
        // Near either edge, a scroll task is scheduled and the reorder is not moved this time. Any
        // other position stops a scroll in progress.
        if(dragActive) {
            if(dragObject.y > getBottomLimit()) {
                if(isNearBottom(dragObject)) {
                    scheduleDragTask(dragObject, true);
                    return;
                }
            } else {
                if(isNearTop(dragObject)) {
                    scheduleDragTask(dragObject, false);
                    return;
                }
            }
            dragHandled = false;
            scrollController.stopScroll();
        }
        // The reorder follows the sprite only while the pointer is above bottomLimit.
        dragHandled = false;
        if(dragObject.y<=getBottomLimit())
            dragHelper.moveTo(dragObject.x-dragObject.offsetX+dragObject.viewOffsetX,dragObject.y-dragObject.offsetY+dragObject.viewOffsetY);
        // The folder closes when the pointer is left or right of dragRect, or below it on a folder
        // that cannot scroll, and also below the header. An external drag closes it only after
        // dragLeftFolder has been set. The item is marked skipped in the folder, and folderPage
        // becomes a drop target.
        if (((dragObject.x < dragRect.left)
                || (dragObject.x > dragRect.right)||isBelowDragArea(dragObject))&&dragObject.y>getTopOffset()&&(!startDragFromExternal||dragLeftFolder)) {
            if (Logger.isEnabled()) {
                Logger.debug(this + "," + folderPage + "," + glInfo.getTitle() + ",closeFolder. isStartDragFromExternal = " + startDragFromExternal + ", isCanScrolling=" + canScroll
                        + ",dragObject.x=" + dragObject.x + ", dragObject.y=" + dragObject.y+",mDragRect="+dragRect);
            }
            //leave folder group fast
            ((SceneRenderer) GlMatrixManager.getOverlay()).getSceneLayout().getTouchDispatcher().addDropTarget(folderPage);
            if (folderPage != null) {
                ItemInfo srcItemInfo = ((GlAppInfo) dragObject.dragInfo)
                        .getItemInfo();
                ((FolderInfo) glInfo.getItemInfo()).skipItem(srcItemInfo);
                folderPage.closeFolder(true);
                dragActive = false;
            }
        }
    }

    /**
     * Called only when the pointer is within dragRect horizontally, because of the short-circuit
     * in onDragOver. For an external drag, the first check that finds the pointer not below sets
     * dragLeftFolder, which lets a later exit close the folder.
     */
    protected boolean isBelowDragArea(DragEvent dragObject) {
        boolean below= !canScroll && dragObject.y > dragRect.bottom;
        if(startDragFromExternal&&!below){
            dragLeftFolder=true;
        }
        return below;
    }

    /**
     * True within half a cell of bottomLimit. onDragOver calls it only when y is already past the
     * limit. Example: limit 1800 and cell 100 match 1800 < y < 1850.
     */
    boolean isNearBottom(DragEvent dragObject) {
        return dragObject.y < getBottomLimit() + cellHeight / 2f&&dragObject.y > getBottomLimit() - cellHeight / 2f;

    }
    final boolean isNearTop(DragEvent dragObject) {
        return dragObject.y < getTopOffset() + cellHeight / 2f&&dragObject.y > getTopOffset() - cellHeight / 2f;
    }

    /**
     * Example: header 200, cell 100, limit 1800. Drops with y < 250 or y > 1850 cancel the
     * reorder.
     */
    private boolean isOutsideDragArea(float x,float y) {

        return (y < getTopOffset() + cellHeight/2f ||
                y> getBottomLimit() + cellHeight/2f );
    }

    /**
     * Delays auto-scroll by 100 ms. Each new drag move before then replaces the pending task.
     */
    private void scheduleDragTask(DragEvent dragObject, boolean bottom) {
            if (dragRunnable != null) {
                GlMatrixManager.removeCallbacks(dragRunnable);
                dragRunnable = null;
            }
            dragRunnable=new SmoothScrollTask(this,dragObject);
            GlMatrixManager.postDelayed(dragRunnable, 100);

    }

    @Override
    public void onDragExit(DragEvent dragObject, DropTarget dropTarget) {
        if(Logger.isEnabled()){
            Logger.debug("onDragExit dragObject="+dragObject+",dropTarget="+dropTarget);
        }

        dragActive=false;
    }

    @Override
    public boolean acceptDrop(DragEvent dragObject) {
        if(Logger.isEnabled()){
            Logger.debug("acceptDrop,DragObject="+dragObject);
        }
        return true;
    }

    @Override
    public void getHitRect(RectF rectToDelete) {
        rectToDelete.set(0,0,Camera.getScreenWidth(),Camera.screenHeight);
    }
    /**
     * Runs on the drag source after a drop. A successful drop into another container removes the
     * item from this folder, unless startExternalDrag already removed it. A failed drop refreshes
     * the folder icon, and on the workspace also shows a toast.
     */
    @Override
    public void onDropCompleted(DropTarget target,boolean success) {
        if(Logger.isEnabled()){
            Logger.debug("onDropCompleted success="+success+",DropTarget="+target);
        }
        dragActive=false;
        if(success)
        {
        // Drops onto any FolderContent, this folder's page, or the drop hint panel are not treated
        // as leaving the folder.
        if(!(target instanceof FolderContent)&&target!=folderPage&&target!=this&&!(target instanceof DropHintPanel)){
        	if(useOriginFromExternal){
        		if(Logger.isEnabled()){
                    Logger.debug(this + "," + folderPage + "," + glInfo.getTitle() + ",isUseOriginFromExternal" + useOriginFromExternal + ",do nothing");
                }
                notifyItemUpdate(-1, glInfo);
                useOriginFromExternal = false;
        	}else{
                if(Logger.isEnabled()){
                    Logger.debug(this + "," + folderPage + "," + glInfo.getTitle() + ",isUseOriginFromExternal" + useOriginFromExternal + ",removeDragView");
                }
        		removeDraggedItem();
                  canRemove = true;
        	}
          }}
		else{
        // A failed drop with no target does nothing.
        if(target!=null) {
            if (target instanceof Workspace) {
                ToastUtils.show(GlMatrixManager.activity, ResourceIds.getStringId(GlMatrixManager.activity, "homescreen_available_for_app_alert"));
            }
            notifyItemUpdate(-1, glInfo);
        }
		}

    }

    /**
     * remove the dragged item from this folder
     */
    private void removeDraggedItem() {
        // Reads the dragged item from the dispatcher's drag view, whose tag must be a
        // PagedAppInfo.
        GLBaseView dragView = AppState.sceneRenderer.getSceneLayout().getTouchDispatcher().getDragView();
        ItemInfo dragAppInfo = ((PagedAppInfo) dragView.getTag())
                .getItemInfo();
        FolderInfo folderInfo = (FolderInfo) glInfo.getItemInfo();
        ArrayList list=folderInfo.getContents();
        int index=list.indexOf(dragAppInfo);
        if(Logger.isEnabled()){
            Logger.debug("removeDragView result index:"
                    + index+",dragAppInfo="+dragAppInfo+", "
                    +canRemove+", this " + this);
        }
        // An item dropped back into its own folder (canRemove false) stays in the contents. The
        // steps after this run either way.
        if (canRemove) {
            if (index >= 0 && index < list.size()) {
                list.remove(index);
            }
        }
        if(RecycledViewFactory.hasCachedViews()){
            RecycledViewFactory.getInstance().takeCachedView(dragAppInfo);
            if(list.size()==0){
                RecycledViewFactory.getInstance().takeCachedView(folderInfo);
            }
        }
        // Removing the last item deletes the whole folder through the launcher. Otherwise the icon
        // is refreshed, at the removed index if it was a preview slot, or with -1 if not.
        if (list.size() < 1  ) {
            AppState.launcher.deleteItem(glInfo.getItemInfo(), true);
        } else {
            notifyItemUpdate(index < CardGroup.previewCount ? index : -1, glInfo);
        }
    }

    @Override
    public float getMaxScroll() {
        return maxScroll;
    }

    @Override
    public void onScrollBegin() {
    }

    @Override
    public void onScrollFinish() {

    }

    @Override
    public void onScrollUpdate() {

    }


    /**
     * Every single-argument removal redraws and goes through the overload that also updates the
     * model.
     */
    @Override
    public boolean removeChild(GLBaseView child) {
        return removeChild(child, true);
    }

    /**
     * Finds the first view whose item equals the given one and removes it along with its model
     * entries. Returns false when there is no match or no list.
     */
    public boolean removeItemView(ItemInfo view,boolean invalidate){

        if(view==null||itemViews==null) return false;
        for(int i=0;i<itemViews.size();i++){
            GLBaseView bs=(GLBaseView) itemViews.get(i);
            ItemInfo info=((GlAppInfo)bs.getTag()).getItemInfo();

            if(view.equals(info)){
                boolean removed=removeChild(bs,invalidate);
                return removed;
            }
        }
        return false;
    }

    /**
     * Removing a child view also removes its PagedAppInfo from pagedItems and its item from the
     * folder contents. A child whose tag is not a PagedAppInfo is only taken out of itemViews and
     * the group.
     */
    @Override
    public boolean removeChild(GLBaseView child, boolean invalidate) {
        if(itemViews!=null){
            itemViews.remove(child);
        }
        if (child.getTag() != null
                && child.getTag() instanceof PagedAppInfo) {
            PagedAppInfo appInfo = (PagedAppInfo) child.getTag();
            ItemInfo info = appInfo.getItemInfo();
            pagedItems.remove(appInfo);
            FolderInfo folderInfo = (FolderInfo) glInfo.getItemInfo();
            ArrayList list=folderInfo.getContents();
            list.remove(info);
        }
        return super.removeChild(child, invalidate);
    }

    /**
     * Asks the launcher to redraw the folder icon for this folder. Callers pass a preview index,
     * or -1 when no single slot applies.
     */
    void notifyItemUpdate(final int index, GlAppInfo appInfo) {
        AppState.launcher.relocateItem(index, appInfo);
    }

    /**
     * State 0 ends a scroll and snaps to a row. States 1 to 3 start one. Any change cancels the
     * pending press so a scroll does not turn into a click.
     */
    @Override
    public void onScrollStateChanged(int state) {
        if(Logger.isEnabled()){
            Logger.debug("state="+state+",isScrolling="+scrolling);
        }
        getHost().cancelPress();
        switch (state) {
            // The snap runs only if a scroll was actually under way, so repeated idle states do
            // nothing.
            case 0:
                if (scrolling) {
                    scrolling = false;
                       snapToRow();

                }
                break;
            case 1:
            case 2:
            case 3:
                // If any child is still running animation 259, the method returns early. scrolling
                // stays false and scrollState is not updated, so a later state change tries again.
                if (!scrolling) {
                    scrolling = true;
                    Iterator iterator = mChildGLViews.iterator();
                    while (iterator.hasNext()) {
                        GLBaseView view = (GLBaseView) iterator.next();
                        AnimationHost host =  ((BitmapSprite)view).getAnimationHostProvider();
                        if (host != null && host.getCurrentAnimation() != null) {
                            if (host.getCurrentAnimation().getAnimationId() == 259) {
                                if(Logger.isEnabled()){
                                    Logger.debug("SCROLL_STATE--SCROLL."+ view.getTag().toString());
                                }
                                return;
                            }
                        }
                    }
                    // Animation 1283 then receives the grid bounds in GL units: top, bottom, icon
                    // height, label height, and this group.
                    activateAnimation(1283);

                    AnimationUtils.dispatchEvent(this, new Object[]{Camera.toGlY(dragRect.top), Camera.toGlY(getBottomLimit()),
                            Camera.pixelsToGl(getAppIconHeight()), Camera.pixelsToGl(getCellHeight()), this});
                }
                break;
            default:
                break;
        }
        this.scrollState = state;
    }
    public void activateAnimation(int type) {
        AnimationUtils.activateAnimation(this, type);
    }
    /**
     * Snapping happens only when FeatureFlags.isNotSupported() is true. Otherwise only animation
     * 1283 is notified.
     */
    public void snapToRow() {
        if(FeatureFlags.isNotSupported()) {
            float glItemHeight=Camera.pixelsToGl(getAppIconHeight() + getCellHeight());
            float vTarget;
            // Example: row height 0.3 GL and scrollY 0.7 gives a remainder of 0.1. That is at most
            // 0.15, so the scroll target is −0.1. A remainder of 0.25 would move +0.05 to the next
            // row edge.
            float vGap=scrollY;
            if(vGap>glItemHeight){
                vGap=vGap%glItemHeight;
            }
            // snap to the nearer row edge
            if(vGap > 0.5f*glItemHeight) {
                vTarget = glItemHeight-vGap;
            } else {
                vTarget = -vGap;
            }
            AnimationUtils.notifyAnimationIfMatch(this,1283,1);

            scrollController.smoothScrollBy(Camera.roundToPixels(vTarget));
        }
        else {
            AnimationUtils.notifyAnimationIfMatch(this,1283,1);
        }

    }

    /**
     * At most one dialog at a time. A visible dialog is left alone, and a hidden one is removed
     * and destroyed before a new dialog is built over pagedItems.
     */
    final void showAddAppsDialog() {
        GlSelectDialog dialog=folderPage.getListener();
        boolean visible=dialog!=null&&dialog.isVisible();
         if (visible){
             return;
         }
        if(dialog!=null){
            if(dialog.getParent()!=null) dialog.getParent().removeChild(dialog);
            dialog.onDestroy();
            dialog=null;
        }
            // The new dialog is stored on the folder page, so the next call finds it through
            // getListener.
            dialog = new GlSelectDialog(AppState.sceneRenderer.getSceneLayout(), pagedItems, false);
        dialog.setShadowVisible(true);
        folderPage.setListener(dialog);
        dialog.getTitleLabel().setText(GlMatrixManager.activity.getString(ResourceIds.getStringId(GlMatrixManager.activity, "folder_add_apps")));

        dialog.setActionListener(new PageLoadCallback(this));
        dialog.setDismissListener(new ViewStateCallback(this));
        dialog.showDialog();
    }

    /**
     * A 0-to-1 animator over 300 ms. ScaleAnimationListener applies each value, and
     * AnimationEndRunnable on the UI thread receives the animator.
     */
    private void animateOpen(final boolean isOpening) {

        ValueAnimator animator=ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.addUpdateListener(new ScaleAnimationListener(this,isOpening));
        animator.setDuration(300L);
        GlMatrixManager.runOnUiThread(new AnimationEndRunnable(this,isOpening,animator));
    }

    /**
     * Applies one alpha to the header tabs, children, background and add cell. Tabs whose cell
     * pointerIndex is 0 or 2 are dimmed further. Example: alpha 1 with unselected alpha 0.4 gives
     * 0.6.
     */
    protected void setChildrenAlpha(float alpha) {
        ArrayList tabViws =folderPage.getTabViews();
        if(tabViws!=null) {
            for(int i = 0; i < tabViws.size(); i++) {
                BitmapSprite bs = (BitmapSprite)tabViws.get(i);
                TouchRegion cell= folderPage.toTabCell(bs);
                // Tab cells with other pointer indices get the alpha unchanged.
                if(  cell.pointerIndex != 0
                        && cell.pointerIndex != 2) {
                    bs.setAlpha(alpha);
            }else{
                    bs.setAlpha((1-folderPage.getUnselectedAlpha())*alpha);
                }


            }
        }
        // The scroll background gets the alpha only when the child list exists.
        if(mChildGLViews!=null){

            for(int i=0;i<mChildGLViews.size();i++){
                GLBaseView view=(GLBaseView)mChildGLViews.get(i);
                view.setAlpha(alpha);
            }
            if(scrollBackground !=null) scrollBackground.setAlpha(alpha);
       }
        if(addMoreView!=null) addMoreView.setAlpha(alpha);

    }

    /**
     * Takes the item out of the folder contents, the first matching paged entry, and the first
     * matching view entry, all by equals. It returns cached views, and the folder's view too if
     * the folder is now empty. Then it asks the launcher about placing the item.
     */
    void removeFromFolder(ItemInfo info) {
        FolderInfo folderInfo=(FolderInfo)glInfo.getItemInfo();
        ArrayList list=folderInfo.getContents();
        list.remove(info);
        if(RecycledViewFactory.hasCachedViews()){
            RecycledViewFactory.getInstance().takeCachedView(info);
            if(list.size()==0){
               RecycledViewFactory.getInstance().takeCachedView(folderInfo);
            }
        }
        // Equal entries are searched in each list separately, so a position difference between the
        // lists does not matter here.
        for(int i=0;i<pagedItems.size();i++){
            PagedAppInfo paged = (PagedAppInfo) pagedItems.get(i);
            if(paged.getItemInfo().equals(info))
            {
                pagedItems.remove(i);
                break;
            }
        }
        for(int i=0;i<itemViews.size();i++){
            BitmapSprite view=(BitmapSprite)itemViews.get(i);
            GlAppInfo paged = (GlAppInfo) view.getTag();
            if(paged.getItemInfo().equals(info)){
                itemViews.remove(i);
                break;
            }

        }
        // Runs after the lists are updated, so the launcher sees the folder without the item.
        AppState.launcher.canPlaceItem(info);

    }
    /**
     * Only the model changes: the item is added to pagedItems and to the contents, then saved. No
     * view is created, so the grid shows the item only after rebuildItems runs.
     */
    void addToFolder(ItemInfo info) {

            // Removed at once: an animated removal ends later, once the desktop behind the folder
            // shows again, and would then read the folder container set just below.
            AppState.launcher.deleteItem(info, false);
            pagedItems.add(new PagedAppInfo(info, this));
            ((FolderInfo)glInfo.getItemInfo()).addItem(info);
            FavoritesDb.updateItem(info);

    }
    /**
     * Starts a drag that began outside this folder's grid. If the dragged item is found here, its
     * view and model entries are removed, the grid is rebuilt, and useOriginFromExternal is set.
     */
    public void startExternalDrag(BitmapSprite view){

          // Passing false skips the redraw. refresh rebuilds everything right after anyway.
          boolean removed =removeItemView(((GlAppInfo) view.getTag()).getItemInfo(), false);
          if (removed) {
        	  useOriginFromExternal = true;
        	  refresh();
          }else{
        	  useOriginFromExternal =false;
          }

          // Set after refresh, because refresh clears this flag. dragLeftFolder is reset so the
          // folder does not close until isBelowDragArea arms it.
          setStartDragFromExternal(true);
          dragLeftFolder = false;

          // The same flag is set on the current drag source. If that source is not a
          // FolderContent, the cast fails and the error is only logged.
          try {
        	  FolderContent dest =((FolderContent)AppState.sceneRenderer.getSceneLayout().getTouchDispatcher().getCurrentDrag().source);

  		  dest.setStartDragFromExternal(true);
        } catch (Exception e) {
        	if (Logger.isEnabled()) {
                Logger.error( this + ",error:" + e.getMessage());
            }

        }
        if(Logger.isEnabled()){
            Logger.debug(this + "," + folderPage + "," + glInfo.getTitle()
                    + ",isUseOriginFromExternal" + useOriginFromExternal+",isStartDragFromExternal="+startDragFromExternal);
        }
          if(removed){
              if(Logger.isEnabled()){
                  Logger.debug("drag enable! view = " + view+", find it in this folder.remove = " + removed);
              }
          }
        // Starts the reorder at the extra slot that getCount adds for an external drag.
        dragHelper.startReorder(pagedItems.size());
          hideAddView();

    }

    public boolean isReady() {
       return ready;
    }

    /**
     * Puts the item into this folder's contents (once) and, when asked, rebuilds the grid.
     */
    public void addItem(ItemInfo itemInfo, boolean rebuild) {
        FolderInfo folderInfo = (FolderInfo) glInfo.getItemInfo();
        if (!folderInfo.getContents().contains(itemInfo)) {
            folderInfo.addItem(itemInfo);
        }
        if (rebuild) {
            refresh();
        }
    }

    /** Scrolls to the last row, where a newly added item is placed. */
    public void scrollToEnd() {
        scrollController.smoothScrollBy((int) Math.ceil(maxScroll));
    }

    /**
     * Returns null when there is no view list. Otherwise it returns a new list of the item views
     * that isWindowVisible reports as visible, without the add cell.
     */
    public ArrayList getVisibleViews(){
        ArrayList ret;
        if(itemViews==null) ret=null;
        else{
            ret=new ArrayList();
            for(int i=0;i<itemViews.size();i++){
                GLBaseView view=(GLBaseView)itemViews.get(i);
                if(view.isWindowVisible(false, false, 0)){
                    ret.add(view);
                }
            }
            if(Logger.isEnabled()){
                Logger.debug("visible view size:"+ret.size());
            }
        }
        return ret;

    }


    /**
     * Clears both lists after the parent destroys its children, and destroys the background mesh,
     * which is not a child.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (itemViews != null) {
            itemViews.clear();
        }
        if (pagedItems != null) {
            pagedItems.clear();
        }
        if (scrollBackground !=null){
            scrollBackground.onDestroy();
            scrollBackground =null;
        }
    }
    public float getBottomLimit() {
        return bottomLimit;
    }


    public PointF getAnchorPoint(){
        return null;
    }


    public CardGroup attachCardGroup(CardGroup app) {
        return null;
    }



    public CardGroup getCardGroup() {
        return null;
    }

    public void onPackageChanged(String packageName) {}

    public void clearState(){}

    /**
     * Counts the add cell as well, unlike getCount, which counts only items plus the external-drag
     * slot.
     */
    public int getItemCount() {
        return (addMoreView==null?0:1)+pagedItems.size();
    }

    /**
     * This content holds the whole folder from its first item (rebuildItems sets cellX to the
     * index), and the folder icon shows the first items, so the stack starts at 0.
     */
    public int getStartIndex() {
        return 0;
    }

    /**
     * Bounds are checked against pagedItems, which has the same length as itemViews.
     */
    public BitmapSprite getViewAt(int index) {
        if(index>=0&&index<pagedItems.size()) return (BitmapSprite) itemViews.get(index);
        else return null;
    }

    /**
     * Resets the controller and both offsets together, so the next drawSelf difference starts from
     * zero.
     */
    public void resetScroll() {
       scrollController.reset();
        scrollY=0;
        scrollOffset=0;
        translateCanvasTo(getTranslateCanvasX(),0);
        if(Logger.isEnabled())
        Logger.debug(scrollController+",getTranslateCanvasX="+getTranslateCanvasX());

    }
    public int getAnimationThreshold(){
        return -1;
    }

    /**
     * A positive default icon height from the page replaces the one from initSizes. Layouts after
     * this call use the new height.
     */
    public void setFolderPage(FolderPageView folderPageView) {
        this.folderPage =folderPageView;
        float IconHeight=folderPageView.getDefAppIconHeight();
        if(IconHeight>0) {
            if (Logger.isEnabled()) {
                Logger.debug("reset AppIconHeight:" + IconHeight);
            }
            appIconHeight = IconHeight;
            appIconHeightGl = Camera.pixelsToGl(appIconHeight);
        }
    }
    /**
     * If no page is set, searches up the parent chain for the first FolderPageView and caches it.
     * Returns null if there is none.
     */
    public FolderPageView getFolderPage(){
        FboViewGroup tmp=null;
        if(folderPage==null&&getParent()!=null){
            tmp=getParent();
            while(tmp!=null){
                if(tmp instanceof FolderPageView)
                {
                    folderPage=((FolderPageView)tmp);
                    return folderPage;
                }
                tmp=tmp.getParent();
            }
        }
        return folderPage;

    }

    //move gl
    public void translateBy(float dx, float dy){
        // Moves the canvas directly, without updating scrollY or scrollOffset.
        super.translateCanvasOffset(dx,dy);
    }

    /**
     * Compares references, so only the current add-more view matches.
     */
    public boolean isAddButton(FolderView selectedView) {
        return addMoreView!=null&&selectedView!=null&&addMoreView==selectedView;
    }

    public void setStartDragFromExternal(boolean isStartDragFromExternal) {
        this.startDragFromExternal = isStartDragFromExternal;
    }

 public static void setZOrder(int z) {
        FolderContent.zOrder = z;
    }
}
