/*
 * Shows a scrollable grid of launcher items inside a dialog and lets the user toggle each one's
 * selection. The grid is built by initLists and then initViews. Items passed in come first and
 * start selected. Next come app entries from every page of the page map, then from the scene
 * layout's scroll handler children. Folders are opened into their app and widget children unless
 * expandFolders is false. addItemView skips duplicates and makes one SelectItemView per item,
 * tagged with its GridItemLayout, which later code reads back for position and checked state; taps
 * reach onClick, and the ScrollController's offset is applied at draw time.
 */
package com.norbelor.scene3d.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.animation.OvershootInterpolator;

import com.base.utils.collect.sparse.LongSparseMap;
import com.engine.core.loader.TextureLoader;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.gl.Texture;
import com.gl.TextureCache;
import com.c.a.touch.TouchEvent;
import com.c.a.touch.TouchTarget;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.TextSprite;
import com.ui.folder.anim.FolderView;
import com.c.gfx.sprite.SpriteRenderer;
import com.norbelor.launcher.themes.plugin.PluginTransfer;
import com.norbelor.launcher.ui.scroll.ScrollController;
import com.norbelor.launcher.ui.scroll.ScrollCallback;
import com.norbelor.scene3d.AppInfo;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.Dimens;
import com.norbelor.scene3d.FolderInfo;
import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.WidgetViewInfo;
import com.norbelor.scene3d.appinfo.AppInfoManager;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.appinfo.GridItemLayout;
import com.norbelor.scene3d.iconcache.IconCache;
import com.norbelor.scene3d.ui.text.PaintFactory;
import com.norbelor.scene3d.utils.log.Logger;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as the ScrollCallback, so the ScrollController reads its limit from getMaxScroll and
 * reports progress through the onScroll methods.
 */
public class GlSelectDialog extends HideAppsDialog implements ScrollCallback {
    private boolean itemClicked = false;
    /**
     * Holds items the user tapped into the selected state, with unselectedItems holding the
     * reverse. Initially selected items that are never tapped appear in neither list, so both
     * lists hold only changes made in this dialog.
     */
    private ArrayList selectedItems;
    private ArrayList unselectedItems;
    /**
     * Copy of the list given to the constructor; its items become the first, pre-checked cells and
     * the reference set for markInitialSelection.
     */
    private ArrayList initialItems;
    /**
     * One FolderView per grid cell, in cell order; each view's tag is its GridItemLayout.
     */
    private ArrayList itemViews;
    private float iconSize;
    private float bottomMargin;
    private ScrollController scroller;
    /**
     * Scroll limit recomputed by updateMaxScroll and handed to the scroller through getMaxScroll;
     * never negative.
     */
    private float maxScrollOffset;
    private float innerSpacing;
    private float rowHeight;
    private float checkSize;
    private float labelHeight;
    private float labelGap;
    private float iconPadding;
    private LongSparseMap itemSource;
    private AtomicInteger idCounter;
    /**
     * Position of the latest intercepted touch, truncated to whole pixels; onClick checks it
     * against contentRect.
     */
    private int interceptX;
    private int interceptY;
    private Texture selectedBackground;
    /**
     * Scroll position seen by the previous drawContent call, so only the change since then is
     * applied to the content group.
     */
    private float lastAnimOffset = 0.0f;
    /**
     * When false, folders are left out of the grid entirely instead of being opened into their
     * children.
     */
    private boolean expandFolders = true;

    /**
     * Opens folders into their children; the three-argument constructor can leave folders out.
     */
    public GlSelectDialog(FboViewGroup parent, ArrayList initialItems) {
        super(parent);
        initLists(parent, initialItems, true);
    }

    public GlSelectDialog(FboViewGroup parent, ArrayList initialItems, boolean expandFolders) {
        super(parent);
        initLists(parent, initialItems, expandFolders);
    }

    /**
     * A null initialItems stays null, which later code treats as having no preselected items. Both
     * selection lists start empty before initViews fills the grid.
     */
    private void initLists(FboViewGroup parent, ArrayList initialItems, boolean expandFolders) {
        this.expandFolders = expandFolders;
        if (initialItems != null) {
            this.initialItems = new ArrayList(initialItems);
        }
        selectedItems = new ArrayList();
        unselectedItems = new ArrayList();
        initViews();
    }

    /**
     * Re-marks each cell by reference identity (==), not equals(), so a cell is checked only if it
     * holds the very ItemInfo object of an initial item. Does nothing when there were no initial
     * items.
     */
    private void markInitialSelection() {
        if (initialItems != null) {
            for (int i = 0; i < itemViews.size(); ++i) {
                FolderView view = (FolderView) itemViews.get(i);
                final GridItemLayout layout = (GridItemLayout) view.getTag();
                boolean selected = isInitiallySelected(layout.getInfo());
                layout.setSelected(selected);
            }
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        scroller = new ScrollController(GlMatrixManager.appContext, this,
                1, new OvershootInterpolator(0.75f));
        idCounter = new AtomicInteger(0);

        labelGap = 2 * Camera.scale;
        labelHeight = 10 * Camera.scale;
        iconSize = Dimens.iconUnits * Camera.scale;
        rowHeight = iconSize + labelGap + labelHeight;
        innerSpacing = 14 * Camera.scale;
        bottomMargin = 18 * Camera.scale;
        checkSize = iconSize * 0.33f;
        iconPadding = Camera.applyUnitScale(5);
    }

    /**
     * Builds every cell, then measures, lays out and marks them. The order matters, because
     * onPrepare must run after rowHeight is recomputed for the cells to get the measured height.
     */
    @Override
    protected void initViews() {
        super.initViews();
        contentGroup.setIsClipOverChildView(true);

        // The page map is fetched once and kept until onDestroy clears it.
        if (itemSource == null) {
            itemSource = AppInfoManager.getInstance().getPageMap();
        }
        if (itemViews == null) {
            itemViews = new ArrayList();
        }
        selectedBackground = TextureLoader.loadTexture("selected_bg.png", 0);
        if (selectedBackground != null) {
            selectedBackground.setRecycleOnChange(true);
        }

        idCounter.set(0);

        // Grid geometry is set class-wide through static setters before any layout is created
        // here.
        GridItemLayout.setGridBounds(contentRect);
        GridItemLayout.setGapY(innerSpacing);
        GridItemLayout.setTopOffset(bottomMargin);
        GridItemLayout.setCellWidth(iconSize);
        // The running index starts at -1 so the first item gets 0. addItemView later overwrites
        // each index with the cell's list position, so filtered or duplicate items leave no gap.
        int index = -1;
        if (initialItems != null) {
            for (int i = 0; i < initialItems.size(); ++i) {
                index++;
                GridItemLayout layout = new GridItemLayout(
                        ((GlAppInfo) initialItems.get(i)).getItemInfo());
                layout.setSelected(true);
                layout.setIndex(index);
                addItemView(layout);
            }
        }
        // Each page is a list of GlAppInfo; null pages are skipped.
        for (int i = 0; i < itemSource.getPageCount(); ++i) { // browse pages
            ArrayList page = (ArrayList) itemSource.getPage(i);
            if (page != null) {
                for (int j = 0; j < page.size(); ++j) {
                    index = collectItems(index, (GlAppInfo) page.get(j));
                }
            }
        }
        // The scroll handler's child views are added last, each view's tag being taken as its
        // GlAppInfo.
        ArrayList hotseatViews = AppState.sceneRenderer.getSceneLayout().scrollHandler.mChildGLViews;
        if (hotseatViews != null) {
            for (int k = 0; k < hotseatViews.size(); k++) {
                index = collectItems(index, (GlAppInfo) ((GLBaseView) hotseatViews.get(k)).getTag());
            }
        }

        // Label height is measured from the first cell's text and rowHeight is rebuilt with it;
        // e.g. icon 120, gap 4 and a 24-unit label give a 148-unit row.
        if (itemViews != null && itemViews.size() > 0) {
            labelHeight = ((FolderView) itemViews.get(0)).getText().getHeight();
        }
        rowHeight = iconSize + labelGap + labelHeight;
        contentGroup.layout(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);
        // onPrepare re-lays out every cell at the measured height, then markInitialSelection sets
        // the checked state.
        onPrepare();
        markInitialSelection();
    }

    /**
     * Adds the cells for one entry and returns the updated running index; entries that fail the
     * filter leave the index unchanged.
     */
    private int collectItems(int index, GlAppInfo glInfo) {
        ItemInfo itemInfo = glInfo.getItemInfo();
        if (itemInfo instanceof FolderInfo) {
            if (!expandFolders) {
                return index;
            }
            // Folder children are kept only when they are an AppInfo or WidgetViewInfo with
            // itemType 0 or 5 and an intent naming a component; anything else is logged and
            // skipped.
            for (int m = 0; m < ((FolderInfo) itemInfo).getContents().size(); m++) {
                ItemInfo childItemInfo = (ItemInfo) ((FolderInfo) itemInfo).getContents().get(m);
                Intent intent;
                if (childItemInfo instanceof AppInfo) {
                    intent = ((AppInfo) childItemInfo).getIntent();
                } else if (childItemInfo instanceof WidgetViewInfo) {
                    intent = ((WidgetViewInfo) childItemInfo).intent;
                } else {
                    continue;
                }

                if ((childItemInfo.itemType != 0 && childItemInfo.itemType != 5)
                        || intent == null || intent.getComponent() == null) {
                    Logger.debug("[GlSelectDialog]filter:this is no app from folder!itemInfo=" + itemInfo);
                    continue;
                }

                GridItemLayout layout = new GridItemLayout(childItemInfo);
                layout.setSelected(false);
                index++;
                layout.setIndex(index);
                addItemView(layout);
            }
        } else if (itemInfo instanceof AppInfo) {
            Intent intent = ((AppInfo) itemInfo).getIntent();
            if (itemInfo.itemType == 0 && intent != null
                    && intent.getComponent() != null) { // 必须是app
                GridItemLayout layout = new GridItemLayout(itemInfo);
                layout.setSelected(false);
                index++;
                layout.setIndex(index);
                addItemView(layout);
            } else {
                Logger.debug("[GlSelectDialog]filter:this is shortcut!title=" + itemInfo.title);
            }
        } else {
            Logger.debug("[GlSelectDialog]filter:itemInfo=" + itemInfo);
        }
        return index;
    }

    /**
     * Linear search by reference identity; returns false when initialItems is null.
     */
    private boolean isInitiallySelected(ItemInfo itemInfo) {
        boolean selected = false;
        if (initialItems != null) {
            for (int j = 0; j < initialItems.size(); ++j) {
                GlAppInfo initInfo;
                initInfo = (GlAppInfo) initialItems.get(j);
                if (itemInfo == initInfo.getItemInfo()) {
                    selected = true;
                    break;
                }
            }
        }
        return selected;
    }

    private void setItemSelected(boolean selected, final GridItemLayout layout) {
        layout.setSelected(selected);
        ItemInfo itemInfo;
        itemInfo = layout.getInfo();
        updateSelectionLists(selected, itemInfo);
    }

    /**
     * Adds the item to one list and removes its first occurrence from the other. ArrayList.remove
     * matches by equals(), and removing an absent item changes nothing.
     */
    private void updateSelectionLists(boolean selected, ItemInfo itemInfo) {
        if (selected) {
            selectedItems.add(itemInfo);
            unselectedItems.remove(itemInfo);
        } else {
            selectedItems.remove(itemInfo);
            unselectedItems.add(itemInfo);
        }
    }

    /**
     * Returns the live list, not a copy; it becomes null after onDestroy.
     */
    public ArrayList getSelectedItems() {
        return selectedItems;
    }

    public ArrayList getUnselectedItems() {
        return unselectedItems;
    }

    @Override
    public void layout(float left, float top, float right, float bottom) {
        super.layout(left, top, right, bottom);
    }

    @Override
    public void layout(RectF rect) {
        super.layout(rect);
    }

    @Override
    public void drawSelf() {
        super.drawSelf();
    }

    @Override
    @SuppressLint("WrongCall")
    protected void drawContent() {
        if (scroller != null) {
            GlMatrixManager.pushMatrix();
            if (contentRect != null) {
                SpriteRenderer.setClipRectF(new RectF(0, contentRect.top, Camera.screenWidth, contentRect.bottom));
            }
            // The scroller reports an absolute position, but only the change since the last frame
            // is sent, converted from pixels to GL units; e.g. moving from 120 to 150 pixels sends
            // the GL equivalent of 30.
            scroller.computeScroll();
            float scrollY = scroller.getCurrentY();
            float delta = scrollY - lastAnimOffset;
            lastAnimOffset = scrollY;
            delta = Camera.pixelsToGl(delta);
            if (delta != 0) {
                contentGroup.translateCanvasOffset(0, delta);
            }
            super.drawContent();
            // Check marks are drawn after the cells so they sit on top, and they are shifted by
            // the raw scrollY.
            drawCheckMarks(scrollY);
            if (contentRect != null) {
                // The scissor and matrix are undone in reverse order of setup, and the current
                // shader is refreshed for later drawing.
                SpriteRenderer.disableScissor();
            }
            GlMatrixManager.popMatrix();
            ShaderManager.refreshCurrent();
        }
    }

    /**
     * Draws the selected-background texture at checkSize square, with the dialog's alpha, for each
     * selected cell. It is offset from the cell position by half the cell width plus iconPadding
     * on both axes.
     */
    private void drawCheckMarks(float scrollY) {
        if (itemViews != null) {
            for (int j = 0; j < itemViews.size(); ++j) {
                FolderView itemView = ((FolderView) itemViews.get(j));
                final GridItemLayout layout = (GridItemLayout) itemView.getTag();
                if (layout.isSelected()) {
                    SpriteRenderer.drawSpriteTinted(selectedBackground, layout.getPosition()[0]
                                    + layout.getCellWidth() * 0.5f + iconPadding,
                            layout.getPosition()[1] - scrollY - layout.getCellWidth() * 0.5f
                                    - iconPadding, 0, checkSize, checkSize,
                            24, getAlpha());
                }
            }
        }
    }

    /**
     * Creates the view, icon texture and label for one item and appends it, unless an equal item
     * is already in the grid.
     */
    private void addItemView(GridItemLayout layout) {
        for (int i = 0; i < itemViews.size(); ++i) {
            // check if current AppIcon already been added
            ItemInfo info = layout.getInfo();
            ItemInfo existing = ((GridItemLayout) ((FolderView) itemViews.get(i)).getTag())
                    .getInfo();
            // An equal item counts as a duplicate unless the new one has id -1 and both titles are
            // set and differ. For example, equal items with id -1 titled Mail and Maps are both
            // kept, while the same pair with id 7 keeps only the first.
            if (info.equals(existing) && !(info.id == -1 && info.title != null
                    && existing.title != null && !info.title.equals(existing.title))) {
                if (Logger.isEnabled()) {
                    Logger.warn("warn! ItemInfo=" + layout.getInfo());
                }
                return;
            }
        }

        // The index becomes the list position, so cells stay contiguous whatever index the caller
        // set; rowHeight may still be provisional while initViews is running.
        layout.setIndex(itemViews.size());
        layout.setCellHeight(rowHeight);

        ItemInfo info = layout.getInfo();
        // Each cell is a SelectItemView, which accepts touches only inside contentRect.
        FolderView itemView = new SelectItemView(this, contentGroup);
        itemView.setTag(layout);

        Texture icon;
        final String title;
        // An AppInfo whose icon bitmap is already recycled throws IllegalArgumentException.
        // Otherwise its texture is cached under the item's id string, so repeats of that id share
        // one texture.
        if (info instanceof AppInfo) {
            if (info.icon != null && info.icon.isRecycled()) {
                throw new IllegalArgumentException(
                        "GLSelectDialog.addItem has an error: glAppInfo.icon isRecycled,title "
                                + info.title);
            }
            icon = TextureCache.getTexture(info.getIdString());
            title = "" + info.title;
            if (icon == null) {
                icon = new Texture(info.getIdString());
                icon.setKeepBitmap(true);
                icon.setBitmap(info.icon);
                TextureCache.put(info.getIdString(), icon);
                icon.release();
            } else {
                icon.retain();
            }
        } else { // WidgetViewInfo
            WidgetViewInfo widgetInfo = (WidgetViewInfo) info;
            if (widgetInfo.view == null) {
                widgetInfo.view = IconCache.getCachedView(widgetInfo.widgetType);
            }
            // Widget textures are keyed by widget type, so all widgets of one type share a single
            // texture. A missing or recycled bitmap is fetched from IconCache before a new texture
            // is made.
            String viewName = "WidgetViewInfo_type_" + widgetInfo.widgetType;

            icon = TextureLoader.createTexture(viewName, null, true);
            if (icon == null) {
                if (widgetInfo.icon == null || (widgetInfo.icon != null && widgetInfo.icon.isRecycled())) {
                    IconCache.obtainIconBitmap(widgetInfo);
                }
                icon = new Texture(viewName);
                icon.setKeepBitmap(true);
                icon.setRecycleOnChange(false);
                icon.setBitmap(widgetInfo.icon);
                TextureCache.put(viewName, icon);
                icon.release();
            }
            title = PluginTransfer.getIconWIdgetViewLable(widgetInfo.view);
        }
        itemView.setTextWidthRatio(1.2f);
        itemView.setIcon(icon, iconSize, iconSize, layout.getPosition()[0], layout.getTop());
        itemView.setText(title, layout.getColumns(), null, labelGap,
                PaintFactory.createPaint(10, Color.WHITE), true);
        // Taps on the cell's host reach onClick in this dialog.
        itemView.getHost().setClickListener(this);
        itemViews.add(itemView);
    }

    @Override
    public boolean isContentTouched(float touchX, float touchY) {
        // Hit-tests the whole dialog, not just the content rectangle.
        return super.isEventIn(touchX, touchY);
    }

    /**
     * Re-lays out every cell at its list position with the current rowHeight, then refreshes the
     * scroll limit; does nothing with an empty grid.
     */
    @Override
    protected void onPrepare() {
        if (itemViews == null || itemViews.size() <= 0) {
            return;
        }

        GridItemLayout.setGridBounds(contentRect);
        GridItemLayout.setGapY(innerSpacing);
        GridItemLayout.setTopOffset(bottomMargin);
        GridItemLayout.setCellWidth(iconSize);

        for (int i = 0; i < itemViews.size(); ++i) {
            FolderView itemView = (FolderView) itemViews.get(i);
            final GridItemLayout layout = (GridItemLayout) itemView.getTag();
            layout.setIndex(i);
            layout.setCellHeight(rowHeight);
            itemView.placeAt(layout.getPosition()[0], layout.getTop());
        }
        updateMaxScroll();
    }

    /**
     * Rows are the item count divided by defaultCellsX, rounded up. The limit is their total
     * height minus the visible height plus bottomMargin, clamped at 0. E.g. 10 items at 4 per row
     * give 3 rows; with rowHeight 148, innerSpacing 28, a 400-unit content height and bottomMargin
     * 36, the limit is 3*176 - 400 + 36 = 164.
     */
    private void updateMaxScroll() {
        if (itemViews == null || itemViews.size() <= 0) {
            return;
        }

        maxScrollOffset = ((itemViews.size() + Dimens.defaultCellsX - 1 ) / Dimens.defaultCellsX)
                * (rowHeight + innerSpacing) - contentRect.height() + bottomMargin;
        if (maxScrollOffset < 0) {
            maxScrollOffset = 0;
        }
    }

    @Override
    protected void onChildTouched(TextSprite target) {
        super.onChildTouched(target);
        if (itemViews == null)
            return;
    }

    @Override
    public void onClick(TouchTarget target) {
        super.onClick(target);
        // interceptX and interceptY come from handleInterceptTouchEvent. A tap that started outside the
        // content area does not toggle an item.
        if (!contentRect.contains(interceptX, interceptY))
            return;
        // Only cells tagged with a GridItemLayout holding an AppInfo or WidgetViewInfo toggle, and
        // the tap flips the current state.
        Object tag = ((GLBaseView) target).getTag();
        if (tag instanceof GridItemLayout) {
            final GridItemLayout layout = (GridItemLayout) tag;
            final ItemInfo info = layout.getInfo();
            if (info instanceof AppInfo || info instanceof WidgetViewInfo) {
                itemClicked = true;
                setItemSelected(!layout.isSelected(), layout);
            }
        }
    }

    /**
     * The dialog takes a fixed share of the screen, 66% of the available height by 84% of the
     * screen width; e.g. 1000 and 1080 give 660 by 907.2.
     */
    @Override
    public float getDialogHeight() {
        return Camera.getAvailableHeight() * 0.66f;
    }

    @Override
    public float getDialogWidth() {
        return Camera.screenWidth * 0.84f;
    }

    /**
     * Down and move events outside contentRect go to the superclass. Every other event, including
     * up, goes to the scroller, so a drag that leaves the content area still ends there. Returns
     * false when there is no scroller.
     */
    @Override
    public boolean handleTouchEvent(TouchEvent event) {
        if (((event.getActionMasked() != MotionEvent.ACTION_DOWN) && (event.getActionMasked() != MotionEvent.ACTION_MOVE))
                || contentRect.contains((int) event.getPositionX(), (int) event.getPositionY())) {
            return scroller == null ? false : scroller.onTouchEvent(event);
        }
        return super.handleTouchEvent(event);
    }

    @Override
    public boolean handleInterceptTouchEvent(TouchEvent event) {
        interceptX = (int) event.getPositionX();
        interceptY = (int) event.getPositionY();
        return scroller == null ? false : scroller.onInterceptTouchEvent(event);
    }

    @Override
    public float getMaxScroll() {
        return maxScrollOffset;
    }

    /**
     * Scroll begin and finish need no handling here.
     */
    @Override
    public void onScrollBegin() {
    }

    @Override
    public void onScrollFinish() {
    }

    @Override
    public void onScrollUpdate() {
        GlMatrixManager.startRendering();
    }

    /**
     * Returns at once if already destroyed, so repeated calls do nothing. Otherwise it releases
     * the background texture, destroys each cell view and drops the lists and the page map.
     */
    @Override
    public void onDestroy() {
        if (isDestroied()) {
            return;
        }

        super.onDestroy();
        if (selectedBackground != null) {
            selectedBackground.release();
            selectedBackground = null;
        }
        itemSource = null;
        if (itemViews != null) {
            for (int i = 0; i < itemViews.size(); ++i) {
                ((FolderView) itemViews.get(i)).onDestroy();
            }
            itemViews.clear();
            itemViews = null;
        }
        if (selectedItems != null) {
            selectedItems.clear();
            selectedItems = null;
        }
        if (initialItems != null) {
            initialItems.clear();
            initialItems = null;
        }
    }

}
