package com.c.a.touch;

import com.lannonia.Camera;

/**
 * Casts a ray from a screen point into the scene and tests it against
 * bounding boxes.
 */
public class RayPicker {

	/**
	 * 将要指向场景的射线起点
	 */
	private static com.zenveza.Vector3 origin = new com.zenveza.Vector3(0, 0, 0);

	/**
	 * 将要指向场景的射线终点
	 */
	private static com.zenveza.Vector3 end = new com.zenveza.Vector3(0, 0, 0);
	/**
	 * 指向场景的射线的方向
	 */
	private static com.zenveza.Vector3 direction = new com.zenveza.Vector3(0, 0, 0);

	/**
	 * 检查是否命中指定的包围区域
	 */
	public static boolean hitsBounds(float x, float y, BoundingBox target) {

		boolean isHit = false;

		if (null != target) {

			// x and y are not used. The test uses the ray from the last pick call, so pick must
			// run first.
			isHit = target.rayHitDistance(origin, direction, null) < 1;
		}

		return isHit;
	}

	/**
	 * Computes the pick ray for the given screen point.
	 */
	public static void pick(float newX, float newY) {

		// Uses the camera half-extents and near/far planes set in GlRenderer.onSurfaceChanged.
		float[] ray = Projection.computeRay(newX, newY, Camera.screenWidth,
				Camera.screenHeight, Camera.frustumHalfWidth, Camera.frustumTop,
				Camera.nearPlane, Camera.farPlane);

		origin.set(ray[0], ray[1], ray[2]);
		end.set(ray[3], ray[4], ray[5]);
		// direction spans the whole segment from the near point to the far point, so a hit
		// distance below 1 lies between them.
		direction.setDifference(end, origin);
	}
}
