/*
 * Wraps one ItemInfo with the layout values the 3D scene draws it with. On construction it reads
 * the icon metrics, asks the CellLayout shape for the item's cell rectangle and derives the icon's
 * top-centre point. getPosition and getBounds recompute that rectangle from the ItemInfo's current
 * cell fields, so a moved item is placed again without a new wrapper. Subclasses override
 * layoutRect or getPosition to place items on other grids. copyInfo makes a copy with its own
 * ItemInfo, and toFolderInfo builds a folder wrapper from it.
 */
package com.norbelor.scene3d.appinfo;

import android.graphics.RectF;

import com.lannonia.Camera;
import com.nio.Logger;
import com.norbelor.scene3d.Dimens;
import com.norbelor.scene3d.FolderInfo;
import com.norbelor.scene3d.IconLayoutMetrics;
import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.WidgetViewInfo;
import com.norbelor.scene3d.fire.R;
import com.norbelor.scene3d.ui.text.CellLayout;

public class GlAppInfo implements Cloneable {
    private ItemInfo itemInfo;
    private int bgColor;
    private int bgResId;
    private float iconPadding;
    private float iconSize;
    private float spacing;
    private float padding;
    /**
     * The shared default shape turns cell coordinates into rectangles for layoutRect; copies keep
     * the same reference.
     */
    private CellLayout shape = CellLayout.DEFAULT;
    protected RectF bounds;
    protected float[] vertices;
    protected float topY;
    private boolean dirty = false;
    private int state;
    private int style;
    private boolean selected = false; // 标记是否选中

    /**
     * Delegates to copyInfo, so the clone gets a copied ItemInfo rather than sharing it.
     */
    @Override
    public Object clone() {
        return copyInfo();
    }

    public GlAppInfo(ItemInfo item) {
        itemInfo = item;
        // initLayout calls layoutRect, which a subclass may override; that override runs before
        // the subclass constructor has set its own fields.
        initLayout();
    }

    private void initLayout() {
        bgColor = Dimens.minSpan;
        bgResId = R.drawable.notification_text_bg;
        float scale = Camera.scale;

        // Writes the static Dimens paddings, affecting later instances. Below 320 px they become
        // 3, below 480 px 4, and wider screens leave them unchanged. For example, 4 × scale 1.5
        // gives iconPadding 6.
        if (Camera.screenWidth < 320) {
            Dimens.titlePaddingDp = 3f;
            Dimens.iconPaddingDp = 3f;
        } else if (Camera.screenWidth < 480) {
            Dimens.titlePaddingDp = 4f;
            Dimens.iconPaddingDp = 4f;
        }
        iconPadding = Dimens.iconPaddingDp * scale;
        iconSize = IconLayoutMetrics.getInstance().iconSize;
        spacing = IconLayoutMetrics.getInstance().iconDrawablePadding;
        padding = IconLayoutMetrics.getInstance().iconTopPadding;

        // For a cell rectangle with top 100, a padding of 10 and an iconSize of 48, vertices[1]
        // becomes 100 + 10 + 24 = 134 and topY becomes 110.
        bounds = layoutRect(itemInfo.cellX, itemInfo.cellY, itemInfo.spanX, itemInfo.spanY);
        // 顶点计算填写Icon的上中位置
        vertices = new float[2];// FIXME 存储为Vertex类
        vertices[0] = bounds.centerX();
        vertices[1] = bounds.top + padding + iconSize / 2; // icon顶点中心位置
        topY = bounds.top + padding;
    }

    /**
     * Allocates a new array on every call and replaces the stored bounds, vertices and topY with
     * values from the current cell fields.
     */
    public float[] getPosition() {
        bounds = layoutRect(itemInfo.cellX, itemInfo.cellY, itemInfo.spanX, itemInfo.spanY);
        // 顶点计算填写Icon的上中位置
        vertices = new float[2];// FIXME 存储为Vertex类
        vertices[0] = bounds.left + bounds.width() / 2;
        vertices[1] = bounds.top + padding + iconSize / 2; // icon顶点中心位置
        topY = bounds.top + padding;
        return vertices;
    }

    /**
     * Returns a copy, so a caller cannot change the stored bounds. getPosition may be overridden,
     * so a GridAppInfo reports its grid cell here.
     */
    public RectF getBounds() {// FIXME 如何保证getBounds范围与vertices的一致？
        RectF rect = new RectF();
        getPosition(); // update for screen
        rect.set(bounds);
        return rect;
    }

    public RectF layoutRect(int cellX, int cellY, int spanX, int spanY) {
        return shape.getCellRect(cellX, cellY, spanX, spanY);
    }

    public ItemInfo getItemInfo() {
        return itemInfo;
    }

    public int getBgColor() {
        return bgColor;
    }

    public float getIconSize() {
        return iconSize;
    }

    public float getSpacing() {
        return spacing;
    }

    public float getTop() {
        return topY;
    }

    public int getItemType() {
        return itemInfo.itemType;
    }

    public long getItemId() {
        return itemInfo.id;
    }

    /**
     * The widget type of a WidgetViewInfo item; -1 for any other item.
     */
    public int getWidgetType() {
        return itemInfo instanceof WidgetViewInfo ? ((WidgetViewInfo) itemInfo).widgetType : -1;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * String concatenation turns a null title into the text "null".
     */
    public String getTitle() {
        return itemInfo.title + "";
    }

    /**
     * super.clone gives a field-by-field copy. The ItemInfo, vertices and bounds are then replaced
     * with new objects so the copy can be moved on its own, while the shape stays shared. Since
     * the class implements Cloneable, Object.clone does not take the catch branch.
     */
    public GlAppInfo copyInfo() {
        GlAppInfo info = null;
        try {
            info = (GlAppInfo) super.clone();
            info.dirty = dirty;
            info.style = style;
            info.state = state;
            info.selected = selected;
            info.itemInfo = itemInfo.copy();
            info.bgColor = bgColor;
            info.bgResId = bgResId;
            info.iconPadding = iconPadding;
            info.iconSize = iconSize;
            info.spacing = spacing;
            info.padding = padding;

            info.vertices = vertices.clone();
            info.bounds = new RectF(bounds);
            info.topY = topY;
        } catch (CloneNotSupportedException e) {
            Logger.logDebug("GlAppInfo->clone error!" + e);
            info = null;
        }

        return info;
    }

    /**
     * Builds a FolderInfo from the copied item's title, screen and cell span. With addItem true,
     * the copied item becomes the folder's first content. The original wrapper is left unchanged,
     * and the copy keeps the original's bounds until getPosition runs.
     */
    public GlAppInfo toFolderInfo(boolean addItem) {
        GlAppInfo folder = copyInfo();

        ItemInfo itemInfo = folder.itemInfo;
        FolderInfo folderInfo = new FolderInfo(itemInfo.title, itemInfo.screen, itemInfo.cellX, itemInfo.cellY, itemInfo.spanX, itemInfo.spanY);
        if (addItem) {
            folderInfo.addItem(itemInfo);
        }
        // 重置item信息
        folder.itemInfo = folderInfo;
        return folder;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return itemInfo.toString();
    }
}
