/*
 * Holds one ripple layer as five-point float buffers for coordinates, alpha, scale and time.
 * RippleEffect passes these to its shader together with pointCount.
 */
package com.norbelor.scene3d.wobble;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class RippleWave {
	final RippleEffect owner;
	protected float pointCount;
	protected FloatBuffer coordBuffer;
	protected FloatBuffer alphaBuffer;
	protected FloatBuffer scaleBuffer;
	protected FloatBuffer timeBuffer;

	/**
	 * Leaves pointCount at 0 and all buffers null, so a subclass using this constructor must fill
	 * them before the wave is drawn.
	 */
	RippleWave(RippleEffect effect) {
		owner = effect;
	}

	RippleWave(RippleEffect effect, float offset) {
		owner = effect;
		pointCount = 5.0f;
		// The offset moves the two middle coordinates: offset 0.32 gives 0.62 and 0.92, while
		// offset 0 gives 0.3 and 0.6.
		float coords[] = new float[] { 0.0f, 0.0f, 0.3f + offset, 0.6f + offset, 1.0f };
		float alphas[] = new float[] { 0.0f, 0.0f, 1.0f, 1.7f, 0.0f };
		float scales[] = new float[] { 0.0f, 0.0f, 0.6f, 0.0f, 0.0f };
		float times[] = new float[] { 0.0f, 0.0f, 3.0f, 3.0f, 0.0f };
		// 4 bytes per float times 5 points gives 20 bytes per buffer. position(0) after put
		// rewinds the buffer so reads start at the first value.
		coordBuffer = ByteBuffer.allocateDirect((int) (4f * pointCount))
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		coordBuffer.put(coords).position(0);
		alphaBuffer = ByteBuffer.allocateDirect((int) (4f * pointCount))
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		alphaBuffer.put(alphas).position(0);
		scaleBuffer = ByteBuffer.allocateDirect((int) (4f * pointCount))
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		scaleBuffer.put(scales).position(0);
		timeBuffer = ByteBuffer.allocateDirect((int) (4f * pointCount))
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		timeBuffer.put(times).position(0);
	}

}
