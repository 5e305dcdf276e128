/*
 * Computes where the index-th item sits in a row-major grid. The static setters fix the grid
 * rectangle, column width, gaps and top offset for every instance, and each instance adds its own
 * index and cell height. getPosition turns the index into a cell rectangle and returns its centre
 * x and a y half a column width below its top, keeping that top for getTop. The ItemInfo and the
 * selection flag are held for callers and play no part in the layout.
 */
package com.norbelor.scene3d.appinfo;

import android.graphics.Rect;
import android.graphics.RectF;

import com.lannonia.Camera;
import com.norbelor.scene3d.Dimens;
import com.norbelor.scene3d.ItemInfo;

public class GridItemLayout {
    private int columns;
    private ItemInfo info;
    private int index;
    private float titlePadding;
    private float cellHeight;
    private static float cellWidth;
    private RectF cell;
    private float[] position;
    private static Rect gridBounds;
    private float top;
    private boolean selected = false;
    // 所有单元格的额外顶部偏移
    private static float topOffset;
    private static float gapX;
    private static float gapY;

    public void setIndex(int i) {
        index = i;
    }

    public static void setGridBounds(Rect bounds) {
        if (bounds != null) {
            gridBounds = bounds;
            cellWidth = Dimens.dpCellSize * Camera.scale;
            // With a width of 1000, dpCellSize 60 at scale 2 (cellWidth 120) and 5 columns, gapX =
            // (1000 − 600) / 4 = 100.
            gapX = (gridBounds.width() - cellWidth * Dimens.defaultCellsX) / (Dimens.defaultCellsX - 1);
        }
    }

    public static void setGapY(float gap) {
        gapY = gap;
    }

    /**
     * Sets the extra top offset layoutCell adds to every cell.
     */
    public static void setTopOffset(float offset) {
        topOffset = offset;
    }

    public GridItemLayout(ItemInfo info) {
        this.info = info;
        initLayout();
    }

    private void initLayout() {
        // getColumns reports this value, while layoutCell takes its column count from
        // Dimens.defaultCellsX.
        columns = Dimens.minSpan;

        float scale = Camera.scale;
        titlePadding = Dimens.titlePaddingDp * scale;
        cellHeight = Dimens.dpCellSize * scale;
    }

    public float[] getPosition() {
        cell = layoutCell(index);
        position = new float[2];
        position[0] = cell.left + cell.width() / 2;
        position[1] = cell.top + cellWidth / 2;
        top = cell.top;
        return position;
    }

    /**
     * With 5 columns, index 7 gives cellX 2 and cellY 1. Using the numbers above, left is
     * gridBounds.left + 2 × (120 + 100) = +440, and top is gridBounds.top + (cellHeight + gapY) +
     * topOffset.
     */
    private RectF layoutCell(int index) {
        int cellX = index % Dimens.defaultCellsX;
        int cellY = index / Dimens.defaultCellsX;
        // 第一个值为左上角的left，第二个值为左上角的top，第三个值为右下角的right，第四个值为右下角的bottom，
        float left = gridBounds.left + cellX * (getCellWidth() + gapX);
        float right = left + getCellWidth();
        float top = gridBounds.top + cellY * (getCellHeight() + gapY) + topOffset;
        float bottom = top + getCellHeight();
        return new RectF(left, top, right, bottom);
    }

    public float getCellWidth() {
        return cellWidth;
    }

    /**
     * Changes the width for every instance without recomputing gapX, which keeps the value from
     * the last setGridBounds call.
     */
    public static void setCellWidth(float w) {
        cellWidth = w;
    }

    public float getCellHeight() {
        return cellHeight;
    }

    /**
     * Affects only this instance's vertical step and cell height.
     */
    public void setCellHeight(float h) {
        cellHeight = h;
    }

    public int getColumns() {
        return columns;
    }

    public float getTop() {
        return top;
    }

    public ItemInfo getInfo() {
        return info;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return info == null ? super.toString() : info.toString();
    }
}
