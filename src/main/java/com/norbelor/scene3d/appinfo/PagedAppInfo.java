/*
 * Lays out a GlAppInfo inside a FolderContent grid. The constructor sets the grid's side margin so
 * the icon columns are evenly spaced, and layoutRect splits cellX into a column and a pageIndex,
 * which sets the vertical position.
 */
package com.norbelor.scene3d.appinfo;

import android.graphics.RectF;

import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.ui.FolderContent;

/**
 * 适用于{@link FolderContent}.
 */
public class PagedAppInfo extends GlAppInfo {
    private FolderContent grid;

    public PagedAppInfo(ItemInfo info, FolderContent grid) {
        super(info);
        this.grid = grid;

        // The free width is split into columns + 1 equal margins. A width of 600 with iconSize 100
        // and 4 columns leaves 200, so each margin is 40.
        final float freeSpace = this.grid.getWidth() - getIconSize() * FolderContent.getColumnCount();
        this.grid.setSideMargin(freeSpace / (FolderContent.getColumnCount() + 1));
    }

    @Override
    public RectF layoutRect(int cellX, int cellY, int spanX, int spanY) {
        final int COLS = FolderContent.getColumnCount();

        RectF rect;
        int pageIndex = cellX / COLS;
        int pageCellX = cellX % COLS;

        // grid is still null while the GlAppInfo constructor runs, so the first bounds come from
        // the default CellLayout, with pageIndex used as cellY.
        if (grid == null) {
            rect = super.layoutRect(pageCellX, pageIndex, spanX, spanY);
        } else {
            // Each column is preceded by one margin. For column 2 with the numbers above, left = 2
            // × (100 + 40) + 40 = 320.
            float left = pageCellX * (getIconSize() + grid.getSideMargin()) + grid.getSideMargin();
            float right = left + getIconSize();

            float top = pageIndex * (grid.getCellHeight() + grid.getAppIconHeight()) + grid.getTopOffset();
            float bottom = top + grid.getCellHeight();
            rect = new RectF(left, top, right, bottom);
        }

        return rect;
    }
}
