package com.norbelor.scene3d.drag;

/**
 * A drop target that pages while a drag rests at a side edge, told when the pointer enters and
 * leaves the edge and when it rests there with nothing left to page to.
 */
public interface DragControllerListener {
	public void onEnterScrollArea();

	public void onExitScrollArea();

	public void onScrollAreaIdle();

	/** @return true when a page change was started */
	public boolean scrollLeft();

	public boolean scrollRight();
}
