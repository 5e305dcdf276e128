package com.lannonia;

/**
 * A framebuffer id plus the viewport to restore with it, stored by RecordPool.
 */
public class Record {
	public int framebufferId;
	public int viewportX;
	public int viewportY;
	public int viewportWidth;
	public int viewportHeight;
}
