package com.norbelor.scene3d.dragdrop;

/**
 * Size of the area a drag moves in, in pixels.
 */
public interface SizeProvider {
	public float getWidth();

	public float getHeight();
}
