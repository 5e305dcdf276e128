package com.engine.core.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gl.NinePatchTexture;
import com.gl.Texture;
import com.gl.TextureCache;
import com.lannonia.GlMatrixManager;

public class TextureLoader {
	/**
	 * A cached texture is retained and returned as is. Otherwise resId 0 means the id is found by
	 * looking up the file stem as a drawable, and that id is stored on the texture.
	 */
	public static Texture loadTexture(String fileName, int resId) {
		Texture cachedTexture = TextureCache.getTexture(fileName);
		if (cachedTexture != null)
			cachedTexture.retain();

		else {

			Bitmap bitmap = null;
			if (resId != 0) {
				bitmap = BitmapFactory.decodeResource(GlMatrixManager.appContext
						.getResources(), resId);
			} else {
				int[] foundResId = new int[1];
				bitmap = BitmapLoader.loadBitmap(fileName, true, 1, foundResId);
				resId = foundResId[0];
			}
			if (bitmap == null)
				return null;
			cachedTexture = new Texture(fileName);
			cachedTexture.setBitmap(bitmap);
			cachedTexture.setResource(true, 1, resId);
			TextureCache.put(fileName, cachedTexture);
			// Every newly cached texture gets one release after put, in all three factory methods.
			cachedTexture.release();

		}
		return cachedTexture;
	}

	/**
	 * On a cache hit, bitmap and keepBitmap are ignored. With no entry and a null bitmap, the
	 * result is null.
	 */
	public static Texture createTexture(String name, Bitmap bitmap, boolean keepBitmap) { 
		Texture texture = TextureCache.getTexture(name);
		if (texture != null)
			texture.retain();

		else {
			if (bitmap == null)
				return null;
			texture = new Texture(name);
			texture.setBitmap(bitmap);
			texture.setKeepBitmap(keepBitmap);
			TextureCache.put(name, texture);
			texture.release();
		}
		return texture;
	}

	public static NinePatchTexture loadIndexedTexture(String fileName, int resId) {
		NinePatchTexture texture = null;
		try {
			// A cached entry of another Texture type throws on the cast. It is then loaded again
			// and put under the same name.
			texture = (NinePatchTexture) TextureCache.getTexture(fileName);
			if (texture != null) {
				texture.retain();
				return texture;
			}
		} catch (Throwable e) {
			// an unusable cache entry is replaced by a freshly loaded texture
			texture = null;
		}

		try {
			Bitmap bitmap = null;
			if (resId != 0) {
				bitmap = BitmapFactory.decodeResource(
						GlMatrixManager.appContext.getResources(), resId);
			} else {
				int[] foundResId = new int[1];
				bitmap = BitmapLoader.loadBitmap(fileName, true, 1, foundResId);
				resId = foundResId[0];
			}
			if (bitmap != null) {
				texture = new NinePatchTexture(fileName, resId);
				texture.setBitmap(bitmap);
				TextureCache.put(fileName, texture);
				texture.release();
			}
		} catch (Throwable e) {
			// failures return whatever texture was created so far
		}

		return texture;
	}
}
