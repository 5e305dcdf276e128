package com.norbelor.scene3d.dragdrop;

/**
 * A drop target that pages while a drag rests at its left or right edge.
 */
public interface DragScroller {
	public void onEnterScrollLeft();

	public void onEnterScrollRight();

	public void onExitScrollArea();

	/** @return true when a page change was started */
	public boolean scrollLeft();

	public boolean scrollRight();
}
