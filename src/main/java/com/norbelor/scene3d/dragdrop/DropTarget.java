package com.norbelor.scene3d.dragdrop;

import android.graphics.RectF;

/**
 * A view a dragged item can be dropped on. The drag controller picks the target whose hit rect
 * (screen pixels) holds the pointer.
 */
public interface DropTarget {
	public void onDrop(DragEvent event);

	public void onDragEnter(DragEvent event);

	public void onDragOver(DragEvent event);

	/** newTarget is the target the drag moves on to; on a drop it is this target itself. */
	public void onDragExit(DragEvent event, DropTarget newTarget);

	public boolean acceptDrop(DragEvent event);

	public void getHitRect(RectF outRect);
}
