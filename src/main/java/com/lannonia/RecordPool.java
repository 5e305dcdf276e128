/*
 * A stack of Record entries, each a framebuffer id with a viewport. push appends and returns the
 * new top index, and pop removes the top.
 */
package com.lannonia;

import java.util.ArrayList;

public class RecordPool {

	private static ArrayList records = new ArrayList(4);

	public static int push(int framebufferId, int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
		Record rec = new Record();
		rec.framebufferId = framebufferId;
		rec.viewportX = viewportX;
		rec.viewportY = viewportY;
		rec.viewportWidth = viewportWidth;
		rec.viewportHeight = viewportHeight;
		records.add(rec);
		return records.size() - 1;
	}

	public static int topIndex() {
		// -1 means the stack is empty. pop returns null in that case.
		return records.size() > 0 ? records.size() - 1 : -1;
	}

	public static Record pop() {
		return records.size() > 0 ? (Record) records
				.remove(records.size() - 1) : null;
	}

}
