/*
 * Unpacks a packed ARGB int into four floats between 0 and 1, written at the offset in R, G, B, A
 * order.
 */
package com.zenveza;

/**
 * Helper class for color operations.    
 *
 */
public class ColorUtil {

	public static void setColor(float rgba[], int color) {
		writeColor(rgba, 0, color);
	}

	public static void writeColor(float[] buffer, int offset, int color) {
		// Only the alpha byte can come out negative, because the right shift keeps the sign bit.
		// For example, 0x80FF0000 gives a = -128, which becomes 128 (about 0.502), and r = 255
		// gives 1.0.
		int a = (color & 0xff000000) >> 24;
		int r = (color & 0x00ff0000) >> 16;
		int g = (color & 0x0000ff00) >> 8;
		int b = (color & 0x000000ff);
		

		if (r < 0)
			r = 256 + r;
		if (g < 0)
			g = 256 + g;
		if (b < 0)
			b = 256 + b;
		if (a < 0)
			a = 256 + a;

		buffer[offset + 3] = (float) a / 255f;
		buffer[offset + 0] = (float) r / 255f;
		buffer[offset + 1] = (float) g / 255f;
		buffer[offset + 2] = (float) b / 255f;
		
	}

}
