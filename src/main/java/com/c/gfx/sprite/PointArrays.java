/*
 * Rewrites interleaved point coordinates in place, treating each stride-sized record's first two
 * floats as x and y: transformPoints maps them through Camera.toGlX and toGlY, and translatePoints
 * subtracts an offset from them.
 */
package com.c.gfx.sprite;

import com.lannonia.Camera;

public class PointArrays {
   
	
	
	public static void transformPoints(float[] points, int stride) {
		int len = points.length;
		for (int k = 0; k < len; k+= stride) {
			if (stride < 2)
				continue;
			points[k]   = Camera.toGlX(points[k]);
			points[k+1] = Camera.toGlY(points[k+1]);

		}
	}
	   
	public static void translatePoints (float [] points, float x, float y, int stride) {
		int len = points.length;
		for (int k = 0; k< len; k+= stride) {
			points[k]   -= x;
			points[k+1] -= y;
		}
	}
}
