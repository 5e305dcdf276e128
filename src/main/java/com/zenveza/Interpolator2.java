/*
 * Linear interpolation: amount 0 gives a and 1 gives b, so lerp(2, 6, 0.25) is 3.
 */
package com.zenveza;

public class Interpolator2 {

	public static float lerp(float a, float b, float amount) {
		return a + amount * (b - a);
	}
}
