package com.norbelor.scene3d.ui.text;

import android.os.Looper;

import com.gl.engine.view.GLBaseView;
import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.dragdrop.DragEvent;
import com.norbelor.scene3d.ui.StateChangeListener;
import com.norbelor.scene3d.ui.drag.DragPositionListener;

import java.util.ArrayList;

/**
 * Grid placement and reorder engine of the workspace pages. While an item is dragged over a page
 * (the target page, which is also the WorkspaceCallback), the items in the way of the dragged
 * item's span are moved aside to the nearest free cells once the pointer rests for a moment
 * (PlacementTask); resting near another item's centre offers a merge (createWidget) and, after a longer rest,
 * opens it when it is a folder (WorkspaceHandler, message 1000). A drop places the item and saves
 * the cells of the items moved aside; leaving the page puts them back.
 */
public class CellFinder {
	/** Delay before the items in the way move aside, in ms. */
	private static final long PLACEMENT_DELAY = 250L;
	/** Rest on another item before it is opened, in ms. */
	private static final long OPEN_DELAY = 1000L;
	private static final long MOVE_DURATION = 150L;

	StateChangeListener stateListener;
	WorkspaceCallback workspaceCallback;
	/** Cell the dragged item started from on the target page, -1 when it came from elsewhere. */
	int cellX;
	int cellY;
	/** Cell the dragged item is being placed at. */
	int targetX = -1;
	int targetY = -1;
	/** The last drag point in cell units (see toCellPoint). */
	final float[] scratchPoint = new float[2];
	final float[] lastPoint = new float[2];

	private com.norbelor.scene3d.ui.CellLayout targetPage;
	private final DelayedTrigger placementTrigger = new DelayedTrigger();
	private final WorkspaceHandler handler = new WorkspaceHandler(this, Looper.getMainLooper());
	/** 1 while the items in the way stand moved aside. */
	private int placementState;
	/** The target page's items as they stood when the drag came over it (CellPosition). */
	private final ArrayList original = new ArrayList();
	/** Where each of them stands now, in the same order: {cellX, cellY}. */
	private int[][] current = new int[0][];
	private Object dragInfo;
	/** The item under the pointer a merge was offered for. */
	private Object overlapped;

	public CellLayout getGridMetrics() {
		return CellLayout.DEFAULT;
	}

	/** Drops all drag state; nothing is moved back. */
	public void resetGrid() {
		placementTrigger.cancel();
		handler.removeMessages(1000);
		clearOverlap();
		targetPage = null;
		workspaceCallback = null;
		original.clear();
		current = new int[0][];
		placementState = 0;
		targetX = targetY = -1;
		dragInfo = null;
	}

	/** Makes page the page drags go to; the page left puts its items back. */
	public void setTargetPage(com.norbelor.scene3d.ui.CellLayout page) {
		if (page == targetPage) {
			return;
		}
		placementTrigger.cancel();
		handler.removeMessages(1000);
		clearOverlap();
		if (placementState == 1) {
			cancelPlacement();
		}
		targetPage = page;
		workspaceCallback = page;
		original.clear();
		if (page != null) {
			page.addItems(original);
		}
		current = new int[original.size()][];
		for (int i = 0; i < original.size(); i++) {
			CellPosition p = (CellPosition) original.get(i);
			current[i] = new int[] { p.cellX, p.cellY };
		}
		placementState = 0;
		targetX = targetY = -1;
	}

	/** Writes the pointer (pixels) in cell units into out: 1.5 is the middle of the second cell. */
	void toCellPoint(float x, float y, float[] out) {
		CellLayout m = getGridMetrics();
		float[] origin = new float[2];
		m.cellToPixel(0, 0, origin);
		out[0] = (x - origin[0]) / m.getCellWidth();
		out[1] = (y - origin[1]) / m.getCellHeight();
	}

	/**
	 * The dragged item's center is at x, y (pixels) over the target page.
	 */
	public void updateDragTarget(Object dragItem, float x, float y, DragEvent.DragView dragView,
			Object dragInfo, DragPositionListener listener) {
		if (targetPage == null || !(dragInfo instanceof GlAppInfo)) {
			return;
		}
		startDragOf(dragInfo);
		ItemInfo info = ((GlAppInfo) dragInfo).getItemInfo();
		int spanX = Math.max(1, info.spanX);
		int spanY = Math.max(1, info.spanY);
		toCellPoint(x, y, scratchPoint);
		Object under = itemAt(scratchPoint[0], scratchPoint[1], x, y);
		if (under != null) {
			if (under != overlapped) {
				clearOverlap();
				overlapped = under;
				stateListener = workspaceCallback.createWidget(dragInfo, under, false);
				if (stateListener != null) {
					stateListener.onStateChanged(true, false);
					placementTrigger.cancel();
					handler.sendMessageDelayed(handler.obtainMessage(1000, new MessageArgs(under, dragInfo)), OPEN_DELAY);
					return;
				}
			} else if (stateListener != null) {
				return;
			}
		} else {
			clearOverlap();
		}
		int[] t = targetCell(scratchPoint[0], scratchPoint[1], spanX, spanY);
		if (t[0] == targetX && t[1] == targetY) {
			placementTrigger.cancel();
			return;
		}
		placementTrigger.setCallback(new PlacementTask(this, null, new int[] { cellX, cellY },
				new float[] { x, y }, spanX, spanY, t));
		placementTrigger.schedule(PLACEMENT_DELAY);
	}

	/** Whether the dragged item can be dropped at x, y: on an item offering a merge or on cells it fits. */
	public boolean acceptDrop(Object dragItem, float x, float y, DragEvent.DragView dragView, Object dragInfo) {
		if (targetPage == null || !(dragInfo instanceof GlAppInfo)) {
			return false;
		}
		startDragOf(dragInfo);
		if (overlapped != null && stateListener != null) {
			return true;
		}
		ItemInfo info = ((GlAppInfo) dragInfo).getItemInfo();
		int spanX = Math.max(1, info.spanX);
		int spanY = Math.max(1, info.spanY);
		toCellPoint(x, y, scratchPoint);
		int[] t = targetCell(scratchPoint[0], scratchPoint[1], spanX, spanY);
		return arrange(spanX, spanY, t[0], t[1]) != null || findFree(spanX, spanY, t[0], t[1]) != null;
	}

	/**
	 * Drops the dragged item at x, y: onto the item offering a merge, else into the cells under it
	 * (moving the items in the way aside, or into the nearest free cells). external is true when
	 * the drag started outside the workspace.
	 */
	public void drop(Object dragItem, float x, float y, DragEvent.DragView dragView, Object dragInfo,
			boolean external) {
		placementTrigger.cancel();
		handler.removeMessages(1000);
		if (targetPage == null || !(dragInfo instanceof GlAppInfo)) {
			return;
		}
		startDragOf(dragInfo);
		if (overlapped != null && stateListener != null) {
			Object target = overlapped;
			cancelPlacement();
			int[] t = new int[2];
			positionOf(target, t);
			clearOverlap();
			workspaceCallback.dropItem(dragInfo, target, t[0], t[1], x, y);
			finishDrop();
			return;
		}
		ItemInfo info = ((GlAppInfo) dragInfo).getItemInfo();
		int spanX = Math.max(1, info.spanX);
		int spanY = Math.max(1, info.spanY);
		toCellPoint(x, y, scratchPoint);
		int[] t = targetCell(scratchPoint[0], scratchPoint[1], spanX, spanY);
		if (!placeItem(this, cellX, cellY, spanX, spanY, t[0], t[1], scratchPoint, 0)) {
			cancelPlacement();
			int[] free = findFree(spanX, spanY, t[0], t[1]);
			if (free == null) {
				finishDrop();
				return;
			}
			t = free;
		}
		ArrayList moved = new ArrayList();
		for (int i = 0; i < original.size(); i++) {
			CellPosition p = (CellPosition) original.get(i);
			if (isDragged(p) || (current[i][0] == p.cellX && current[i][1] == p.cellY)) {
				continue;
			}
			CellPosition np = new CellPosition();
			np.cellX = current[i][0];
			np.cellY = current[i][1];
			np.spanX = p.spanX;
			np.spanY = p.spanY;
			np.selected = p.selected;
			np.view = p.view;
			moved.add(np);
		}
		workspaceCallback.dragItem(dragInfo, t[0], t[1], external, x, y);
		if (moved.size() > 0) {
			workspaceCallback.removeItems(moved);
		}
		finishDrop();
	}

	/** Finds spanX by spanY free cells on page, nearest to cell (nearX, nearY) or, with -1, the first in reading order. */
	public boolean findCell(com.norbelor.scene3d.ui.CellLayout page, int[] out, int spanX, int spanY,
			int nearX, int nearY) {
		ArrayList items = new ArrayList();
		page.addItems(items);
		boolean[][] grid = newGrid();
		for (int i = 0; i < items.size(); i++) {
			CellPosition p = (CellPosition) items.get(i);
			mark(grid, p.cellX, p.cellY, p.spanX, p.spanY, true);
		}
		int[] cell = nearest(grid, Math.max(1, spanX), Math.max(1, spanY), nearX, nearY);
		if (cell == null) {
			return false;
		}
		out[0] = cell[0];
		out[1] = cell[1];
		return true;
	}

	public boolean findEmptySpace(com.norbelor.scene3d.ui.CellLayout page, int[] out, int spanX, int spanY,
			int nearX, int nearY) {
		return findCell(page, out, spanX, spanY, nearX, nearY);
	}

	/**
	 * Moves the items in the way of the dragged item's span at cell (targetX, targetY) aside to
	 * their nearest free cells, and puts back the items no longer in the way.
	 *
	 * @return false when the span does not fit there
	 */
	static boolean placeItem(CellFinder owner, int originX, int originY, int spanX, int spanY,
			int targetX, int targetY, float[] point, int mode) {
		int[][] arranged = owner.arrange(spanX, spanY, targetX, targetY);
		if (arranged == null) {
			return false;
		}
		owner.moveTo(arranged);
		owner.targetX = targetX;
		owner.targetY = targetY;
		return true;
	}

	static void setPlacementState(CellFinder owner, int state) {
		owner.placementState = state;
	}

	/** Puts every item back where it stood when the drag came over the page. */
	void cancelPlacement() {
		int[][] back = new int[original.size()][];
		for (int i = 0; i < original.size(); i++) {
			CellPosition p = (CellPosition) original.get(i);
			back[i] = new int[] { p.cellX, p.cellY };
		}
		moveTo(back);
		placementState = 0;
		targetX = targetY = -1;
	}

	private void startDragOf(Object info) {
		if (info == dragInfo) {
			return;
		}
		dragInfo = info;
		cellX = cellY = -1;
		for (int i = 0; i < original.size(); i++) {
			CellPosition p = (CellPosition) original.get(i);
			if (isDragged(p)) {
				cellX = p.cellX;
				cellY = p.cellY;
			}
		}
	}

	private void finishDrop() {
		clearOverlap();
		original.clear();
		current = new int[0][];
		placementState = 0;
		targetX = targetY = -1;
		dragInfo = null;
		// The page reads its items again on the next drag.
		com.norbelor.scene3d.ui.CellLayout page = targetPage;
		targetPage = null;
		setTargetPage(page);
	}

	private void clearOverlap() {
		handler.removeMessages(1000);
		if (stateListener != null) {
			stateListener.onStateChanged(false, false);
			stateListener = null;
		}
		overlapped = null;
	}

	private boolean isDragged(CellPosition p) {
		return p.view instanceof GLBaseView && ((GLBaseView) p.view).getTag() == dragInfo;
	}

	/**
	 * The view of a one-cell item (not the dragged one) whose cell holds the point (cell units),
	 * when the pointer (px, py pixels) is near that view's middle; as in the dock's PageSelector,
	 * only within 0.65 of the half view is a merge offered, nearer its edge the items reorder.
	 */
	private Object itemAt(float cx, float cy, float px, float py) {
		if (cx < 0 || cy < 0) {
			return null;
		}
		int x = (int) cx;
		int y = (int) cy;
		for (int i = 0; i < original.size(); i++) {
			CellPosition p = (CellPosition) original.get(i);
			if (isDragged(p) || p.spanX > 1 || p.spanY > 1) {
				continue;
			}
			if (current[i][0] == x && current[i][1] == y) {
				android.graphics.RectF r = ((GLBaseView) p.view).getAABBPixRectF();
				return r == null || Math.abs(px - r.centerX()) * 2.0f < 0.65f * r.width()
						&& Math.abs(py - r.centerY()) * 2.0f < 0.65f * r.height() ? p.view : null;
			}
		}
		return null;
	}

	private void positionOf(Object view, int[] out) {
		for (int i = 0; i < original.size(); i++) {
			if (((CellPosition) original.get(i)).view == view) {
				out[0] = current[i][0];
				out[1] = current[i][1];
				return;
			}
		}
	}

	/** Top-left cell of a span centered at the point (cell units), kept inside the grid. */
	private int[] targetCell(float cx, float cy, int spanX, int spanY) {
		CellLayout m = getGridMetrics();
		int x = Math.round(cx - spanX / 2f);
		int y = Math.round(cy - spanY / 2f);
		x = Math.max(0, Math.min(x, m.getCountX() - spanX));
		y = Math.max(0, Math.min(y, m.getCountY() - spanY));
		return new int[] { x, y };
	}

	/**
	 * New cells for the page's items with the dragged span at (tx, ty): items clear of it stay
	 * where they stood, the others go to the free cells nearest to where they stood.
	 */
	private int[][] arrange(int spanX, int spanY, int tx, int ty) {
		CellLayout m = getGridMetrics();
		if (tx < 0 || ty < 0 || tx + spanX > m.getCountX() || ty + spanY > m.getCountY()) {
			return null;
		}
		boolean[][] grid = newGrid();
		mark(grid, tx, ty, spanX, spanY, true);
		int n = original.size();
		int[][] result = new int[n][];
		ArrayList inTheWay = new ArrayList();
		for (int i = 0; i < n; i++) {
			CellPosition p = (CellPosition) original.get(i);
			if (isDragged(p)) {
				result[i] = new int[] { p.cellX, p.cellY };
				continue;
			}
			if (overlaps(p.cellX, p.cellY, p.spanX, p.spanY, tx, ty, spanX, spanY)) {
				inTheWay.add(Integer.valueOf(i));
			} else {
				result[i] = new int[] { p.cellX, p.cellY };
				mark(grid, p.cellX, p.cellY, p.spanX, p.spanY, true);
			}
		}
		for (int k = 0; k < inTheWay.size(); k++) {
			int i = ((Integer) inTheWay.get(k)).intValue();
			CellPosition p = (CellPosition) original.get(i);
			int[] cell = nearest(grid, p.spanX, p.spanY, p.cellX, p.cellY);
			if (cell == null) {
				return null;
			}
			mark(grid, cell[0], cell[1], p.spanX, p.spanY, true);
			result[i] = cell;
		}
		return result;
	}

	/** Free cells for a span on the target page as it stands now, without the dragged item. */
	private int[] findFree(int spanX, int spanY, int nearX, int nearY) {
		boolean[][] grid = newGrid();
		for (int i = 0; i < original.size(); i++) {
			CellPosition p = (CellPosition) original.get(i);
			if (!isDragged(p)) {
				mark(grid, current[i][0], current[i][1], p.spanX, p.spanY, true);
			}
		}
		return nearest(grid, spanX, spanY, nearX, nearY);
	}

	private void moveTo(int[][] cells) {
		for (int i = 0; i < original.size() && i < cells.length; i++) {
			CellPosition p = (CellPosition) original.get(i);
			if (isDragged(p)) {
				continue;
			}
			if (current[i][0] != cells[i][0] || current[i][1] != cells[i][1]) {
				workspaceCallback.animateItem(p.view, current[i][0], current[i][1], cells[i][0], cells[i][1],
						MOVE_DURATION, 0L, false);
				current[i] = new int[] { cells[i][0], cells[i][1] };
			}
		}
	}

	private boolean[][] newGrid() {
		CellLayout m = getGridMetrics();
		return new boolean[m.getCountX()][m.getCountY()];
	}

	private static void mark(boolean[][] grid, int x, int y, int spanX, int spanY, boolean taken) {
		for (int i = Math.max(0, x); i < x + Math.max(1, spanX) && i < grid.length; i++) {
			for (int j = Math.max(0, y); j < y + Math.max(1, spanY) && j < grid[i].length; j++) {
				grid[i][j] = taken;
			}
		}
	}

	private static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return x1 < x2 + w2 && x2 < x1 + Math.max(1, w1) && y1 < y2 + h2 && y2 < y1 + Math.max(1, h1);
	}

	/** The free span nearest to (nearX, nearY), or with a negative nearX the first in reading order. */
	private static int[] nearest(boolean[][] grid, int spanX, int spanY, int nearX, int nearY) {
		int[] best = null;
		double bestDistance = Double.MAX_VALUE;
		int countX = grid.length;
		int countY = countX > 0 ? grid[0].length : 0;
		for (int y = 0; y + spanY <= countY; y++) {
			for (int x = 0; x + spanX <= countX; x++) {
				if (!fits(grid, x, y, spanX, spanY)) {
					continue;
				}
				if (nearX < 0) {
					return new int[] { x, y };
				}
				double d = Math.hypot(x - nearX, y - nearY);
				if (d < bestDistance) {
					bestDistance = d;
					best = new int[] { x, y };
				}
			}
		}
		return best;
	}

	private static boolean fits(boolean[][] grid, int x, int y, int spanX, int spanY) {
		for (int i = x; i < x + spanX; i++) {
			for (int j = y; j < y + spanY; j++) {
				if (grid[i][j]) {
					return false;
				}
			}
		}
		return true;
	}
}
