package com.norbelor.scene3d.ui.text;

import java.util.ArrayList;

/**
 * Checks a resized placement of one item on a workspace page (CropSelectionView): the span,
 * centred at a pixel point, must lie inside the grid and off every other item of the page.
 */
public class PlacementChecker {
	private com.norbelor.scene3d.ui.CellLayout owner;
	/** The last placement applied, {cellX, cellY, spanX, spanY}. */
	private final int[] applied = new int[] { -1, -1, 0, 0 };

	public void setOwner(com.norbelor.scene3d.ui.CellLayout page) {
		owner = page;
	}

	/** Whether spanX by spanY cells centred at (centerX, centerY) pixels are free for tag's view. */
	public boolean isValid(Object tag, float centerX, float centerY, int spanX, int spanY) {
		int[] cell = toCell(centerX, centerY, spanX, spanY);
		CellLayout grid = CellLayout.DEFAULT;
		if (cell[0] < 0 || cell[1] < 0 || cell[0] + spanX > grid.getCountX()
				|| cell[1] + spanY > grid.getCountY()) {
			return false;
		}
		if (owner == null) {
			return true;
		}
		ArrayList items = new ArrayList();
		owner.addItems(items);
		for (int i = 0; i < items.size(); i++) {
			CellPosition p = (CellPosition) items.get(i);
			if (p.view != null && ((com.gl.engine.view.GLBaseView) p.view).getTag() == tag) {
				continue;
			}
			if (cell[0] < p.cellX + p.spanX && p.cellX < cell[0] + spanX
					&& cell[1] < p.cellY + p.spanY && p.cellY < cell[1] + spanY) {
				return false;
			}
		}
		return true;
	}

	/** Records the placement as the one the item now takes. */
	public void apply(Object tag, float centerX, float centerY, int spanX, int spanY, Boolean animate) {
		int[] cell = toCell(centerX, centerY, spanX, spanY);
		applied[0] = cell[0];
		applied[1] = cell[1];
		applied[2] = spanX;
		applied[3] = spanY;
	}

	/** Top-left cell of a span whose centre is at (centerX, centerY) pixels. */
	private int[] toCell(float centerX, float centerY, int spanX, int spanY) {
		CellLayout grid = CellLayout.DEFAULT;
		float[] origin = new float[2];
		grid.cellToPixel(0, 0, origin);
		int x = Math.round((centerX - origin[0]) / grid.getCellWidth() - spanX * 0.5f);
		int y = Math.round((centerY - origin[1]) / grid.getCellHeight() - spanY * 0.5f);
		return new int[] { x, y };
	}
}
