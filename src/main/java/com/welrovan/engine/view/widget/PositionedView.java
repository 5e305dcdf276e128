/*
 * Contract for GL views placed by screen position that report their destruction.
 */
package com.welrovan.engine.view.widget;

public interface PositionedView {

	public void setOnGLViewDestroyListener(
			ViewDestroyListener destroyListener);
	
	public void updatePosition(float x, float y);
}
