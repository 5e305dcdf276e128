/*
 * Places a GlAppInfo in a fixed-column grid by list position instead of by cell fields. The static
 * setGridBounds and setSpacingY set geometry shared by every instance and must run before
 * getPosition; setIndex picks the slot. AppInfoManager builds its hidden-app entries from this
 * class.
 */
package com.norbelor.scene3d.appinfo;

import android.graphics.Rect;
import android.graphics.RectF;

import com.lannonia.Camera;
import com.norbelor.scene3d.Dimens;
import com.norbelor.scene3d.ItemInfo;

public class GridAppInfo extends GlAppInfo {
    private int index;
    // 背景大小
    private float cellSize;
    private static Rect gridBounds;
    private static float cellSpacingX;
    private static float cellWidth;
    private static float cellSpacingY;

    public void setIndex(int i) {
        index = i;
    }

    public static void setGridBounds(Rect bounds) {
        if (bounds != null) {
            gridBounds = bounds;
            cellWidth = 55f * Camera.scale;
            // Spreads the leftover width over the gaps between columns. With a width of 720, scale
            // 1.5 (cellWidth 82.5) and 4 columns, the spacing is (720 − 330) / 3 = 130.
            cellSpacingX = (gridBounds.width() - cellWidth * Dimens.defaultSpanX) / (Dimens.defaultSpanX - 1);
        }
    }

    public static void setSpacingY(float spacingY) {
        cellSpacingY = spacingY;
    }

    public GridAppInfo(ItemInfo info) {
        super(info);
        initCellSize();
    }

    private void initCellSize() {
        cellSize = 55f * Camera.scale;
    }

    @Override
    public float[] getPosition() {
        bounds = layoutCell(index);
        vertices = new float[2];// FIXME 存储为Vertex类
        vertices[0] = bounds.left + bounds.width() / 2;
        // The y offset uses the shared cellWidth, not this instance's cellSize.
        vertices[1] = bounds.top + cellWidth / 2;
        topY = bounds.top;
        return vertices;
    }

    /**
     * Row-major order: with 4 columns, index 6 gives cellX 2 and cellY 1. The horizontal step uses
     * the shared cellWidth and the vertical step uses this instance's cellSize.
     */
    private RectF layoutCell(int index) {
        int cellX = index % Dimens.defaultSpanX;
        int cellY = index / Dimens.defaultSpanX;
        // 第一个值为左上角的left，第二个值为左上角的top，第三个值为右下角的right，第四个值为右下角的bottom，
        float left = gridBounds.left + cellX * (cellWidth + cellSpacingX);
        float right = left + cellWidth;
        float top = gridBounds.top + cellY * (getCellSize() + cellSpacingY);
        float bottom = top + getCellSize();
        return new RectF(left, top, right, bottom);
    }

    public float getCellSize() {
        return cellSize;
    }

    public void setCellSize(float size) {
        cellSize = size;
    }

}
