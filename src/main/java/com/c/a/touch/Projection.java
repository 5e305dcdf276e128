package com.c.a.touch;

import android.opengl.Matrix;

import com.lannonia.GlMatrixManager;

public class Projection {

	private static float[] matrix = new float[16];

	/**
	 * <p>
	 * Computes a 3D ray from a point and size in screen coordinates.
	 * </p>
	 * 
	 * @param x
	 *            the x-value of the touch location
	 * @param y
	 *            the y-value of the touch location
	 * @param screenWidth
	 *            the current screen width
	 * @param screenHeight
	 *            the screen height
	 * @param frustumHalfWidth
	 *            half width of the view volume at the near plane
	 * @param frustumTop
	 *            half height of the view volume at the near plane
	 * @param nearPlane
	 *            distance to the near plane
	 * @param farPlane
	 *            distance to the far plane
	 * @return a float array with the first three values denoting the start
	 *         coordinate of the ray and the last three describing its
	 *         destination.
	 */
	public static float[] computeRay(float x, float y, float screenWidth,
			float screenHeight, float frustumHalfWidth, float frustumTop,
			float nearPlane, float farPlane) {
		// Maps screen x to [-frustumHalfWidth, frustumHalfWidth]. For example, with width 1080, x =
		// 810 gives 0.5 * frustumHalfWidth.
		float origX = (((x - (screenWidth / 2)) * 2) * frustumHalfWidth) / screenWidth;

		// Screen y grows downward, so it is flipped to make up positive.
		float origY = (((screenHeight / 2 - y) * 2) * frustumTop) / screenHeight;

		// Scaling by far/near keeps the far point on the same line through the eye as the near
		// point. With near 2 and far 1000, the scale is 500.
		float farScale = farPlane / nearPlane;

		float[] origin = unproject(new float[] { origX, origY, -nearPlane });
		float[] end = unproject(new float[] { origX * farScale, origY * farScale,
				-farPlane });

		float[] ray = new float[6];
		ray[0] = origin[0];
		ray[1] = origin[1];
		ray[2] = origin[2];
		ray[3] = end[0];
		ray[4] = end[1];
		ray[5] = end[2];

		return ray;
	}

	/**
	 * Inverts the current view matrix and uses it to unproject the supplied
	 * position.
	 */
	public static float[] unproject(float[] vertices) {

		// The view matrix is inverted on every call. The result lands in the static matrix shared
		// by all calls.
		GlMatrixManager.invertView(matrix);
		
		float[] in = new float[4];
		float[] out = new float[4];
		
		in[0] = vertices[0];
		in[1] = vertices[1];
		in[2] = vertices[2];
		// w = 1 treats the input as a point, so translation applies.
		in[3] = 1.0f;
		
		Matrix.multiplyMV(out, 0, matrix, 0, in, 0);
		
		
		return new float[] { out[0], out[1], out[2] };
	}
}
