/*
 * Callback that runs when its DelayedTrigger fires. It copies the stored origin and target cells
 * into the CellFinder, converts the saved point to cell coordinates and tries placeItem. Success
 * notifies the listener and sets placement state 1; failure cancels placement.
 */
package com.norbelor.scene3d.ui.text;

class PlacementTask implements Callback {
	final CellFinder owner;
	private final PositionListener listener;
	private int[] origin;
	private int[] target;
	private float[] point;
	private final int spanX;
	private final int spanY;

	public PlacementTask(CellFinder owner, PositionListener listener, int[] origin, float[] point, int spanX, int spanY, int[] target) {
		this.owner = owner;
		this.listener = listener;
		// The arrays are kept by reference, so their contents are read only when the trigger
		// fires.
		this.origin = origin;
		this.target = target;
		this.point = point;
		this.spanX = spanX;
		this.spanY = spanY;
	}

	@Override
	public void onResult(DelayedTrigger trigger) {
		owner.cellX = origin[0];
		owner.cellY = origin[1];
		owner.targetX = target[0];
		owner.targetY = target[1];
		owner.toCellPoint(point[0], point[1], owner.scratchPoint);
		owner.lastPoint[0] = owner.scratchPoint[0];
		owner.lastPoint[1] = owner.scratchPoint[1];

		if (CellFinder.placeItem(owner, origin[0], origin[1], spanX, spanY, target[0], target[1], owner.scratchPoint, 0)) {
			if (listener != null) {
				listener.onPositionChanged(true, origin[0], origin[1]);
			}
			CellFinder.setPlacementState(owner, 1);
			return;
		}
		owner.cancelPlacement();
	}
}
