/*
 * Copies short and float arrays into direct, native-order NIO buffers, or refills existing ones,
 * and rewinds each to position 0 so reads start at the first element.
 */
package com.nio;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BufferUtils {

	public static void fill(ShortBuffer buffer, short[] array) {
		// Writes from the buffer's current position; more elements than remaining room throws
		// BufferOverflowException, and the limit is left as it was.
		for (int i = 0; i < array.length; ++i) {
			buffer.put(array[i]);
		}
		((Buffer) buffer).position(0);
	}

	public static void fill(FloatBuffer buffer, float[] array) {
		for (int i = 0; i < array.length; ++i) {
			buffer.put(array[i]);
		}
		((Buffer) buffer).position(0);
	}

	public static ShortBuffer createShortBuffer(short input[]) {
		ByteBuffer byteBuffer = ByteBuffer
				.allocateDirect(input.length * Short.SIZE >> 3);
		// The view takes the byte order at creation, so it is set first.
		byteBuffer.order(ByteOrder.nativeOrder());
		ShortBuffer result = byteBuffer.asShortBuffer();
		for (int i = 0; i < input.length; i++) {
			result.put(input[i]);
		}
		((Buffer) result).position(0);
		return result;
	}

	public static FloatBuffer createFloatBuffer(float input[]) {
		ByteBuffer byteBuffer = ByteBuffer
				.allocateDirect(input.length * Float.SIZE >> 3);
		byteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer result = byteBuffer.asFloatBuffer();
		for (int i = 0; i < input.length; i++) {
			result.put(input[i]);
		}
		((Buffer) result).position(0);
		return result;
	}

	public static FloatBuffer createFloatBuffer(int size) {
		ByteBuffer byteBuffer = ByteBuffer
				.allocateDirect(size * Float.SIZE >> 3);
		byteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer result = byteBuffer.asFloatBuffer();
		((Buffer) result).position(0);
		return result;
	}

}
