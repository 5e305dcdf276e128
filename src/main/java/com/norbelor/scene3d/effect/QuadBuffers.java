/*
 * Builds seven static direct float buffers of five values each and hands them, with a progress
 * value and size, to a shader program. init must run before apply, since apply passes the buffer
 * fields as they are.
 */
package com.norbelor.scene3d.effect;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import com.bravotix.ShaderProgram;

class QuadBuffers {
	/**
	 * Held as a float so apply can pass it in the vertex data; it is cast to int for array and
	 * buffer sizes.
	 */
	private static float vertexCount;
	private static FloatBuffer alphaRampBuffer;
	private static FloatBuffer scaleXBuffer;
	private static FloatBuffer scaleYBuffer;
	private static FloatBuffer rotationBuffer;
	private static FloatBuffer zeroBuffer;
	private static FloatBuffer offsetBuffer;
	private static FloatBuffer tailBuffer;

	static void init() {
		vertexCount = 5.0f;
		// Entries not assigned keep Java's default of 0, so xScale ends with 0, rotation and
		// offset end with zeros, zBuffer is all zeros and stateBuffer is 1 followed by four zeros.
		float[] alphaBuffer = new float[(int) vertexCount];
		alphaBuffer[0] = 0.0f;
		alphaBuffer[1] = 0.3f;
		alphaBuffer[2] = 0.6f;
		alphaBuffer[3] = 0.9f;
		alphaBuffer[4] = 1.0f;
		float[] xScaleBuffer = new float[(int) vertexCount];
		xScaleBuffer[0] = 1.0f;
		xScaleBuffer[1] = 0.7f;
		xScaleBuffer[2] = 1.3f;
		xScaleBuffer[3] = 1.0f;
		float[] yScaleBuffer = new float[(int) vertexCount];
		yScaleBuffer[0] = 1.0f;
		yScaleBuffer[1] = 1.0f;
		yScaleBuffer[2] = 1.0f;
		yScaleBuffer[3] = 1.0f;
		yScaleBuffer[4] = 1.0f;
		float[] rotationBufferVal = new float[(int) vertexCount];
		rotationBufferVal[0] = 1.0f;
		rotationBufferVal[1] = 1.5f;
		float[] offsetBufferVal = new float[(int) vertexCount];
		offsetBufferVal[0] = 1.0f;
		offsetBufferVal[1] = 1.0f;
		offsetBufferVal[2] = 1.0f;
		float[] zBuffer = new float[(int) vertexCount];
		float[] stateBuffer = new float[(int) vertexCount];
		stateBuffer[0] = 1.0f;
		// Each buffer takes 4 bytes per float, 20 bytes here, in native byte order as GL reads
		// client memory, and is rewound to position 0 after filling so reads start at the first
		// value.
		alphaRampBuffer = ByteBuffer.allocateDirect(4 * ((int) vertexCount))
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		alphaRampBuffer.put(alphaBuffer).position(0);
		scaleXBuffer = ByteBuffer.allocateDirect(4 * ((int) vertexCount))
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		scaleXBuffer.put(xScaleBuffer).position(0);
		scaleYBuffer = ByteBuffer.allocateDirect(4 * ((int) vertexCount))
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		scaleYBuffer.put(yScaleBuffer).position(0);
		rotationBuffer = ByteBuffer.allocateDirect(4 * ((int) vertexCount))
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		rotationBuffer.put(rotationBufferVal).position(0);
		zeroBuffer = ByteBuffer.allocateDirect(4 * ((int) vertexCount))
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		zeroBuffer.put(zBuffer).position(0);
		offsetBuffer = ByteBuffer.allocateDirect(4 * ((int) vertexCount))
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		offsetBuffer.put(offsetBufferVal).position(0);
		tailBuffer = ByteBuffer.allocateDirect(4 * ((int) vertexCount))
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		tailBuffer.put(stateBuffer).position(0);
	}

	static void apply(float progress, ShaderProgram shader, float width,
			float height) {
		// Vertex data is progress, the count 5, width, height and 0.
		shader.setVertexData(new float[]{progress, vertexCount, width, height,
				0.0f});
		// The buffer order differs from the field order: offset comes before zero.
		shader.setBuffers(new Buffer[]{alphaRampBuffer, scaleXBuffer,
				scaleYBuffer, rotationBuffer, offsetBuffer, zeroBuffer,
				tailBuffer});
	}
}
