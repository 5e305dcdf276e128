/*
 * Maps a cellCountX by cellCountY grid onto the Camera screen size and converts between cell
 * indices, pixel positions and spans. bounds holds the insets given to setBounds plus the global
 * bottom padding, and setCellCount derives padding from them. Cell width splits the width left
 * after padding and bounds. Cell height first sets aside one extra row-gap share of the height.
 * Each conversion recomputes sizes from the current fields, so results follow setCellCount and
 * setBounds at once.
 */
package com.norbelor.scene3d.ui.text;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zenveza.ResourceIds;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.norbelor.launcher.themes.plugin.PluginTransfer;

public class CellLayout {
	/**
	 * Shared 4 by 4 layout; setBounds or setCellCount on it changes the results for every holder
	 * of this instance.
	 */
	public static final CellLayout DEFAULT = new CellLayout(4, 4);
	private int cellCountX;
	private int cellCountY;
	private RectF padding = new RectF();
	private RectF bounds = new RectF();

	public CellLayout(int cellCountX, int cellCountY) {
		// The bottom inset is set before setCellCount so that its padding choice sees whether a
		// bottom inset exists.
		bounds.bottom = PluginTransfer.getGlobalBottomPadding();
		setCellCount(cellCountX, cellCountY);
	}

	public int getCountX() {
		return cellCountX;
	}

	public int getCountY() {
		return cellCountY;
	}

	public float getCellWidth() {
		return (Camera.screenWidth - padding.left - padding.right - bounds.left - bounds.right) / cellCountX;
	}

	public float getCellHeight() {
		// The height between the vertical bounds is scaled by Y/(Y+1), then vertical padding is
		// removed, then the rest is split into Y rows. Example: height 1920, bottom 120, Y 4 and
		// padding 144 plus 36 give (1800*4/5 - 180)/4 = 315.
		return ((Camera.screenHeight - bounds.top - bounds.bottom) * cellCountY / (cellCountY + 1.0f) - (padding.top + padding.bottom)) / cellCountY;
	}

	public float getIconSize() {
		return 55.0f * Camera.scale;
	}

	public float getContentHeight() {
		return ((Camera.screenHeight - bounds.bottom - bounds.top) * cellCountY / (cellCountY + 1.0f) + bounds.top);
	}

	public float getContentHeightRatio() {
		return getContentHeight() / Camera.screenHeight;
	}

	public float getRowGap() {
		// One of Y+1 equal shares of the height between the vertical bounds, which is 1800/5 = 360
		// in the example above; it is the share that getCellHeight leaves out.
		return (Camera.screenHeight - bounds.top - bounds.bottom) / (cellCountY + 1.0f);
	}

	public RectF getBounds() {
		return new RectF(bounds);
	}

	/**
	 * Offset relative to the grid origin; unlike cellToPixel it leaves out padding and bounds.
	 */
	public void cellToOffset(int cellX, int cellY, float[] output) {
		float cellWidth = getCellWidth();
		float cellHeight = getCellHeight();
		output[0] = cellX * cellWidth;
		output[1] = cellY * cellHeight;
	}

	public void offsetToCell(float offsetX, float offsetY, int[] cellXY) {
		float cellWidth = getCellWidth();
		float cellHeight = getCellHeight();
		offsetX -= padding.left + bounds.left;
		offsetY -= padding.top + bounds.top;
		// Each offset is divided by the cell size, clamped to 0..cellCountX and then truncated, so
		// the result is a floor that can reach one past the last column.
		cellXY[0] = (int) Math.min(Math.max(offsetX / cellWidth, 0), cellCountX);
		cellXY[1] = (int) Math.max(Math.min(offsetY / cellHeight, cellCountY), 0);
	}

	public void offsetToCellRounded(float offsetX, float offsetY, int[] cellXY) {
		float cellWidth = getCellWidth();
		float cellHeight = getCellHeight();
		float x = offsetX - (padding.left + bounds.left);
		float y = offsetY - (padding.top + bounds.top);

		// Adding 0.5 before truncating picks the nearest grid line instead of the containing cell.
		// With cell width 270, x 420 gives 1.56 + 0.5, so 2.
		cellXY[0] = (int) Math.min(Math.max((x / cellWidth) + 0.5F, 0), cellCountX);
		cellXY[1] = (int) Math.max(Math.min((y / cellHeight) + 0.5F, cellCountY), 0);
	}

	public void cellToPixel(int cellX, int cellY, float[] output) {
		float cellWidth = getCellWidth();
		float cellHeight = getCellHeight();
		output[0] = padding.left + bounds.left + cellX * cellWidth;
		output[1] = padding.top + bounds.top + cellY * cellHeight;
	}

	public void getSpanCenter(int cellX, int cellY, int spanX, int spanY, float[] output) {
		float cellWidth = getCellWidth();
		float cellHeight = getCellHeight();
		output[0] = padding.left + bounds.left + (cellX + spanX / 2.0f) * cellWidth;
		output[1] = padding.top + bounds.top + (cellY + spanY / 2.0f) * cellHeight;
	}

	public RectF getCellRect(int cellX, int cellY, int cellXSpan, int cellYSpan) {
		float cellWidth = getCellWidth();
		float cellHeight = getCellHeight();
		float left = padding.left + bounds.left + cellX * cellWidth;
		float top = padding.top + bounds.top + cellY * cellHeight;
		return new RectF(left, top, left + cellWidth * cellXSpan, top + cellHeight * cellYSpan);
	}

	public RectF getCellRectInto(int cellX, int cellY, int cellXSpan, int cellYSpan, RectF rect) {
		float cellWidth = getCellWidth();
		float cellHeight = getCellHeight();
		float left = padding.left + bounds.left + cellX * cellWidth;
		float top = padding.top + bounds.top + cellY * cellHeight;
		float right = cellWidth * cellXSpan;
		float bottom = cellHeight * cellYSpan;
		// A null rect gets a new RectF; otherwise the given one is filled in and returned.
		if (rect == null) {
			rect = new RectF(left, top, left + right, top + bottom);
		} else {
			rect.set(left, top, left + right, top + bottom);
		}
		return rect;
	}

	public int[] rectToCells(float left, float top, float right, float bottom, int[] cellXYWidthHeight) {
		int[] cellXY = cellXYWidthHeight;
		// A null or too-short array is replaced by a new one, so callers must use the returned
		// array.
		if (cellXYWidthHeight == null || cellXYWidthHeight.length < 4) {
			cellXY = new int[4];
		}
		offsetToCellRounded(left, top, cellXY);
		int cellX = cellXY[0];
		int cellY = cellXY[1];
		// The same array is reused for the bottom-right corner, so the top-left cell is saved
		// first. Spans are the differences of the two rounded corners, e.g. corners rounding to
		// (1,1) and (3,2) give a span of 2 by 1.
		offsetToCellRounded(right, bottom, cellXY);
		cellXY[2] = cellXY[0] - cellX;
		cellXY[3] = cellXY[1] - cellY;
		cellXY[0] = cellX;
		cellXY[1] = cellY;
		return cellXY;
	}

	public int[] getSpanForSize(float objectWidth, float objectHeight) {
		int cellSize;
		int cellWidth;

		Resources mResources = GlMatrixManager.activity.getResources();
		cellWidth = mResources.getDimensionPixelSize(ResourceIds.getDimenId(GlMatrixManager.activity, "workspace_cell_width"));
		int cellHeight = mResources.getDimensionPixelSize(ResourceIds.getDimenId(GlMatrixManager.activity, "workspace_cell_height"));

		// The smaller workspace cell dimension serves as a square cell size for both axes.
		cellSize = Math.min(cellWidth, cellHeight);
		// (size + cell)/cell equals size/cell + 1, truncated and clamped to 1..cellCount: width
		// 250 with cell 200 gives 2.25, so 2.
		return new int[] { (int) Math.max(1.0f, Math.min((objectWidth + cellSize) / cellSize, cellCountX)),
				(int) Math.max(1.0f, Math.min((objectHeight + cellSize) / cellSize, cellCountY)) };
	}

	public void setCellCount(int cellCountX, int cellCountY) {
		this.cellCountX = cellCountX;
		this.cellCountY = cellCountY;
		// The top pad depends on whether bounds reserve a bottom inset, on width in dp, and on row
		// count. Camera.isTablet adds an extra amount on top.
		float screenDpi = Camera.screenWidth / Camera.scale;
		float pad;
		if (bounds.bottom > 0.0f) {
			if (screenDpi >= 360.0f && cellCountY <= 4) {
				pad = 48.0f * Camera.scale;
			} else {
				pad = 36.0f * Camera.scale;
			}
		} else {
			if (screenDpi >= 360.0f && cellCountY <= 4) {
				pad = 70.0f * Camera.scale;
			} else {
				pad = 48.0f * Camera.scale;
			}
		}
		if (Camera.isTablet) {
			if (Camera.maxSize > 1928) {
				pad += 50.0f * Camera.scale;
			} else {
				pad += 25.0f * Camera.scale;
			}
		}
		// Horizontal padding is zero; the bottom pad is a fixed 12 times Camera.scale.
		padding.set(0.0f, pad, 0.0f, 12.0f * Camera.scale);
	}

	public void setBounds(Rect bounds) {
		this.bounds.set(bounds);
		// The top inset is forced to 0 whatever the Rect holds. Padding is then recomputed because
		// it depends on bounds.bottom.
		this.bounds.top = 0;
		setCellCount(cellCountX, cellCountY);
	}
}
