/*
 * Builds a ripple layer whose five-point coordinate, alpha, scale and time buffers hold fixed
 * values rather than offset-based ones. RippleEffect draws it after the three plain waves.
 */
package com.norbelor.scene3d.wobble;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class GlowRippleWave extends RippleWave {

	final RippleEffect owner2;

	GlowRippleWave(RippleEffect effect) {
		super(effect);

		owner2 = effect;
		pointCount = 5.0F;
		float coords[] = new float[] { 0.0F, 0.15F, 0.3F, 1.0F, 1.0F };
		float alphas[] = new float[] { 1.0F, 0.8F, 1.0F, 1.0F, 1.0F };
		float scales[] = new float[] { 1.0F, 1.0F, 1.0F, 1.0F, 1.0F };
		float times[] = new float[] { 1.0F, 1.0F, 0.0F, 0.0F, 0.0F };

		// Float.SIZE is 32 bits, so each buffer gets 32 * 5 / 8 = 20 bytes, exactly the five
		// floats put below.
		coordBuffer = ByteBuffer
				.allocateDirect(Float.SIZE * (int) pointCount / 8)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		coordBuffer.put(coords).position(0);

		alphaBuffer = ByteBuffer
				.allocateDirect(Float.SIZE * (int) pointCount / 8)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		alphaBuffer.put(alphas).position(0);

		scaleBuffer = ByteBuffer
				.allocateDirect(Float.SIZE * (int) pointCount / 8)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		scaleBuffer.put(scales).position(0);

		timeBuffer = ByteBuffer
				.allocateDirect(Float.SIZE * (int) pointCount / 8)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		timeBuffer.put(times).position(0);
	}
}
