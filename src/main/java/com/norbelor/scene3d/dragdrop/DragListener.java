package com.norbelor.scene3d.dragdrop;

/**
 * Told when any drag starts and ends.
 */
public interface DragListener {
	public void onDragStart(DragSource source, Object info, int dragAction);

	public void onDragEnd(boolean success);
}
