package com.norbelor.scene3d.dragdrop;

/**
 * A view a drag can start from. The drag controller tells it how the drop ended.
 */
public interface DragSource {
	/** Called once the drag is over; success is true when the target accepted the drop. */
	public void onDropCompleted(DropTarget target, boolean success);

	/** Marks a drop under way that keeps the source's resize frame down; plain drops do not call it. */
	public default void onDropStarted() {
	}
}
