/*
 * Holds a pick ray and a camera ray as static vectors that every instance shares, plus
 * per-instance press, move and drag flags with their timestamps and points. hitsBounds and
 * hitsCameraBounds test a box against whichever shared ray they name, so the matching origin and
 * direction must be written before the test, and the result reflects the last values written
 * there.
 */
package com.c.a.touch;

import android.graphics.PointF;

/**
 * hold the state of the current pick operation
 */
public class PickState {

	/**
	 * 将要指向场景的射线起点
	 */
	public static com.zenveza.Vector3 rayOrigin = new com.zenveza.Vector3(0, 0, 0);

	/**
	 * 将要指向场景的射线终点
	 */
	public static com.zenveza.Vector3 rayEnd = new com.zenveza.Vector3(0, 0, 0);

	/**
	 * 指向场景的射线的方向
	 */
	public static com.zenveza.Vector3 rayDirection = new com.zenveza.Vector3(0, 0, 0);

	/**
	 * 射线放的方向将要从摄像机的位置
	 */
	public static com.zenveza.Vector3 cameraOrigin = new com.zenveza.Vector3(0, 0, 0);

	/**
	 * 射线放的方向将要到场景摄像机指定
	 */
	public static com.zenveza.Vector3 cameraEnd = new com.zenveza.Vector3(0, 0, 0);

	/**
	 * 指向场景的摄像机射线的方向
	 */
	public static com.zenveza.Vector3 cameraDirection = new com.zenveza.Vector3(0, 0, 0);

	/**
	 * 是否按着
	 */
	private boolean pressed;
	/**
	 * 是否移动
	 */
	private boolean moving;
	/**
	 * 是否拖动
	 */
	private boolean dragging;
	/**
	 * 按下的开始时间
	 */
	private long pressStartMs = 0;
	/**
	 * 最后按的时间
	 */
	private long lastPressMs = 0;
	/**
	 * 最后释放的时间
	 */
	private long lastReleaseMs = 0;
	/**
	 * 移动的开始时间
	 */
	private long moveStartMs = 0;

	/**
	 * 按下操作时，初始的点坐标
	 */
	private PointF downPoint = new PointF(0, 0);

	/**
	 * 按下操作结束，最后的点坐标
	 */
	private PointF lastPoint = new PointF(0, 0);

	/**
	 * 触屏是否可用
	 */
	private boolean enabled = true;
	/**
	 * 最后点击屏幕的时间
	 */
	private long lastTapMs = 0;

	private long lastUpMs = 0;

	/**
	 * 是否按下状态
	 */
	public boolean isPressed() {
		return pressed;
	}

	/**
	 * 是否移动状态
	 */
	public boolean isMoving() {
		return moving;
	}

	/**
	 * 是否拖动状态
	 */
	public boolean isDragging() {
		return dragging;
	}

	/**
	 * Returns false for a null box rather than throwing.
	 */
	public boolean hitsBounds(BoundingBox boundingBox) {

		boolean isHit = false;

		if (null != boundingBox) {

			// rayHitDistance returns the segment parameter t, where 1 is the ray's end point.
			// Below 1 means the box is entered before the end, 0 means the origin is already
			// inside, and a miss returns positive infinity, which fails the comparison.
			isHit = boundingBox.rayHitDistance(rayOrigin, rayDirection, null) < 1;
		}

		return isHit;
	}

	public boolean hitsCameraBounds(BoundingBox boundingBox) {

		boolean isHit = false;

		if (null != boundingBox) {

			// Same test on the camera ray. A direction that is all zeros only hits a box that
			// already contains the origin.
			isHit = boundingBox.rayHitDistance(cameraOrigin, cameraDirection,
					null) < 1;
		}

		return isHit;
	}
}
