/*
 * Uploads Android bitmaps as OpenGL ES 2.0 textures and returns the texture name, or 0 when
 * nothing was uploaded. With retain set, the bitmap is first redrawn at power-of-two sides, capped
 * at 1024, through scaleBitmap. It is then bound to the given or a newly generated name, given
 * linear filtering and the caller's wrap modes, and uploaded at level 0.
 */
package com.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * 纹理管理，只供GL线程更新使用
 */
public class GlTextures {
	public static void releaseTextures(int[] texs) {
	}

	public static void flush() {
	}

	public static void recordTextures(int[] texs) {
	}

	public static int loadTexture(Bitmap bmp, boolean retain, boolean toGl,
			int wrapS, int wrapT) {
		return loadTexture(bmp, 0, retain, toGl, wrapS, wrapT);
	}

	/**
	 * @param textureID
	 *            图片对应的texture ID，如果没有，可以填0。
	 */
	public static int loadTexture(Bitmap bmp, int textureID, boolean retain,
			boolean toGl, int wrapS, int wrapT) {
		if (bmp.isRecycled()) {
			return 0;
		}
		if (retain) {
			// 先把位图缩放为二的幂整倍数，再传入
			int newWidth = nextPowerOfTwo(bmp.getWidth());
			int newHeight = nextPowerOfTwo(bmp.getHeight());
			try {
				if (bmp.getWidth() != newWidth
						|| bmp.getHeight() != newHeight) {
					bmp = scaleBitmap(bmp, newWidth, newHeight, toGl);
				}
			} catch (OutOfMemoryError e) {
				System.gc();
				System.runFinalization();
				System.gc();
				return 0;
			} catch (Throwable e) {
				return 0;
			}
		}
		// A nonzero ID is reused and its image replaced.
		if (textureID == 0) {
			int texNames[] = new int[1];
			GLES20.glGenTextures(1, texNames, 0);
			textureID = texNames[0];
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
				GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
				wrapS);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
				wrapT);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

		// Recycles whatever was uploaded, which is the scaled copy when one was made; in that case
		// scaleBitmap has already recycled the caller's original only if toGl is set.
		if (retain || toGl) {
			bmp.recycle();
		}

		return textureID;
	}

	/**
	 * 返回不小于size的2的次方（至少为2），最大为1024
	 */
	public static int nextPowerOfTwo(int size) {
		// Starting at 2 makes 0 and 1 give 2; e.g. 3 gives 4, and 1500 gives 2048, which is
		// clamped to 1024.
		int power = 2;
		while (power < size) {
			power <<= 1;
		}
		if (power <= 1024) {
			return power;
		}
		return 1024;
	}

	private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
			| Paint.FILTER_BITMAP_FLAG);

	/**
	 * Scales each axis separately, so the aspect ratio can change, and always produces a new
	 * ARGB_8888 bitmap.
	 */
	private static Bitmap scaleBitmap(Bitmap bmp, int w, int h, boolean toGl) {
		Canvas canvas = new Canvas();
		Bitmap scaled = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas.setBitmap(scaled);

		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.postScale(w / (float) bmp.getWidth(), h / (float) bmp.getHeight());
		canvas.save();
		canvas.drawBitmap(bmp, matrix, paint);
		canvas.restore();
		if (toGl) {
			bmp.recycle();
		}
		return scaled;
	}

}
