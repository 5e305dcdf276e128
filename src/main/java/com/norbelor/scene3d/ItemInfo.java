/*
 * Holds one launcher item's placement and display data: its id, container, screen, grid cell and
 * span, plus title, icon and plugin links. Items compare and hash by id alone, and copies are
 * shallow. saveToValues writes the placement columns for storage, while updatePluginCell mirrors
 * the position to the plugin.
 */
package com.norbelor.scene3d;

import android.content.ContentValues;
import android.graphics.Bitmap;

import com.nio.Logger;
import com.norbelor.launcher.themes.plugin.PluginTransfer;

public class ItemInfo implements Cloneable {

    @Override
    public Object clone() {
        return copy();
    }

    protected static final String TAG = ItemInfo.class.getSimpleName();

    public int itemType;

    public int flags;

    public long id = -1;

    /**
     * Defaults to -100, one of the two values hasValidContainer rejects.
     */
    public long container = -100L;

    public int spanX;

    public int spanY;

    public int screen;

    public int cellX;

    public int cellY;

    public boolean isDirty = false;

    public String title = "";

    public Bitmap icon;

    public int sortOrder;

    public boolean isNewInstalledApp;

    public Object pluginCell;
    
    public Object extraData;

    public ItemInfo() {
        this.spanX = 1;
        this.spanY = 1;
    }

    /**
     * Spans of zero or less are raised to 1, so a 0 by 3 request becomes 1 by 3.
     */
    public ItemInfo(long id, long container, int itemType, int screen, int cellX, int cellY,
            int spanX, int spanY) {
        this.id = id;
        this.container = container;
        this.itemType = itemType;
        this.screen = screen;
        this.cellX = cellX;
        this.cellY = cellY;
        this.spanX = spanX > 0 ? spanX : 1;
        this.spanY = spanY > 0 ? spanY : 1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Item[id=").append(id).append(",screen=").append(screen);
        sb.append(",cellX=").append(cellX).append(",cellY=").append(cellY);
        sb.append(",spanX=").append(spanX).append(",spanY=").append(spanY);
        sb.append("]");
        sb.append("[title=").append(title);
        sb.append(",container=").append(container);
        sb.append(",type=").append(itemType);
        sb.append(",isNewInstalledApp=").append(isNewInstalledApp);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Object.clone copies every field, including flags, icon, pluginCell and extraData, so the
     * copy shares the same bitmap and plugin objects; the listed fields are then set again one by
     * one. If cloning fails the error is logged and null is returned.
     */
    public ItemInfo copy() {
        ItemInfo itemInfo = null;
        try {
            itemInfo = (ItemInfo) super.clone();
            itemInfo.id = this.id;
            itemInfo.container = this.container;
            itemInfo.itemType = this.itemType;
            itemInfo.title = this.title;
            itemInfo.screen = this.screen;
            itemInfo.cellX = this.cellX;
            itemInfo.cellY = this.cellY;
            itemInfo.spanX = this.spanX;
            itemInfo.spanY = this.spanY;
            itemInfo.isNewInstalledApp = this.isNewInstalledApp;
        } catch (CloneNotSupportedException e) {
            Logger.logDebug("ItemInfo clone error!" + e);
        }
        return itemInfo;
    }

    /**
     * Writes the title, type and placement columns; the id, flags and icon are not put into the
     * values.
     */
    public void saveToValues(ContentValues values) {
        values.put("title", title);
        values.put("itemType", itemType);
        values.put("container", container);
        values.put("screen", screen);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        values.put("spanX", spanX);
        values.put("spanY", spanY);
    }
    
    public void updatePluginCell(){
        // With no plugin cell attached this does nothing.
        if(pluginCell!=null){
            PluginTransfer.updateCellPosition(pluginCell, container, screen, cellX, cellY);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (o == null) {
                return false;
            }
            ItemInfo itemInfo = (ItemInfo) o;
            // Identity is the id alone, so two items with the same id are equal whatever their
            // positions or titles.
            if (id != itemInfo.id) {
                return false;
            }
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int, matching equals; the default id -1 hashes to 0.
        return (int) (id ^ (id >>> 32));
    }

    public boolean hasValidContainer() {
        // Both -100 and -101 count as no valid container; -101 is the value ItemMoveCallback sends
        // to the scroll handler.
        return container != -100L
                && container != -101L;
    }

    public String getIdString() {
        return String.valueOf(id);
    }
}
