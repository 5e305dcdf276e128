package com.lannonia;

/**
 * A rectangle plus a mode value, stored by RecordPool.
 */
public class Record {
	public int left;
	public int top;
	public int width;
	public int height;
	public int mode;
}
