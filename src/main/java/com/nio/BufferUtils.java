package com.nio;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BufferUtils {

	/**
	 * Writes from the current position, then rewinds to 0; an array longer than the remaining
	 * space throws BufferOverflowException.
	 */
	public static void fill(ShortBuffer buffer, short[] array) {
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
		// GL reads client buffers in native byte order.
		byteBuffer.order(ByteOrder.nativeOrder());
		ShortBuffer ret = byteBuffer.asShortBuffer();
		for (int i = 0; i < input.length; i++) {
			ret.put(input[i]);
		}
		((Buffer) ret).position(0);
		return ret;
	}

	public static FloatBuffer createFloatBuffer(float input[]) {
		ByteBuffer byteBuffer = ByteBuffer
				.allocateDirect(input.length * Float.SIZE >> 3);
		byteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer ret = byteBuffer.asFloatBuffer();
		for (int i = 0; i < input.length; i++) {
			ret.put(input[i]);
		}
		((Buffer) ret).position(0);
		return ret;
	}

	/**
	 * The buffer is zero-filled and positioned at 0.
	 */
	public static FloatBuffer createFloatBuffer(int size) {
		ByteBuffer byteBuffer = ByteBuffer
				.allocateDirect(size * Float.SIZE >> 3);
		byteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer ret = byteBuffer.asFloatBuffer();
		((Buffer) ret).position(0);
		return ret;
	}

}
