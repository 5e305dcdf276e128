package com.norbelor.scene3d.dragdrop;

/**
 * A view a drag can start from. The drag controller tells it when the drop begins and how it
 * ended.
 */
public interface DragSource {
	/** Called once the drag is over; success is true when the target accepted the drop. */
	public void onDropCompleted(DropTarget target, boolean success);

	/** Called right before an accepted drop is handed to its target. */
	public default void onDropStarted() {
	}
}
