// Stand-in for the host launcher's own home-cell object (host program, not available here): the tag
// the host hands the plug-in with each item ("tag" key, ItemInfo.pluginCell) and gets back in callbacks.
package com.norbelor.launcher.themes.plugin;

public class CellTag {
    public long id;
    public int itemType;
    public long container;
    public int screen;
    public int cellX;
    public int cellY;
    public int spanX;
    public int spanY;
    public int widgetType;
    /** Folder title the host was told this app was sorted into (playPackageResult). */
    public String folderTitle;

    public CellTag(long id, int itemType, long container, int screen, int cellX, int cellY, int spanX, int spanY) {
        this.id = id;
        this.itemType = itemType;
        this.container = container;
        this.screen = screen;
        this.cellX = cellX;
        this.cellY = cellY;
        this.spanX = spanX;
        this.spanY = spanY;
    }
}
