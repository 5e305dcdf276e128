/*
 * Builds anti-aliased, left-aligned TextPaint objects from a size, a color, an optional shadow
 * layer and an optional font loaded through TypefaceCache. The four-argument form uses a shared
 * default shadow made on first use, whose third argument is 1 when Camera.scale is at most 1 and 2
 * otherwise; the five-argument form takes the shadow directly, null meaning none.
 */
package com.nio;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.TextPaint;
import android.util.Log;

import com.lannonia.Camera;

public class TextPaintFactory {

	/**
	 * Size 13, white, no shadow and the default typeface.
	 */
	public static final TextPaint defaultPaint = createTextPaint(null, 13f, -1,
			null, null);
	public static TextShadow defaultShadow = null;

	private static void initDefaultShadow() {
		defaultShadow = new TextShadow(3f, 0f, isLowDensity() ? 1 : 2,
				0x7f000000);
	}

	private static boolean isLowDensity() {
		return Camera.scale <= 1.0F;
	}

	public static TextPaint createTextPaint(Context context, float size,
			int color, String fontPath) {
		if (defaultShadow == null) {
			initDefaultShadow();
		}
		return createTextPaint(context, size, color, fontPath,
				defaultShadow);
	}

	public static TextPaint createTextPaint(Context context, float size,
			int color, String fontPath, TextShadow shadow) {
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size);
		paint.setAntiAlias(true);
		// -1 selects white; any other value is used as given.
		if (color == -1) {
			paint.setColor(Color.WHITE);
		} else {
			paint.setColor(color);
		}
		if (shadow != null) {
			paint.setShadowLayer(shadow.radius, shadow.dx, shadow.dy,
					shadow.color);
		}
		paint.setTextAlign(Paint.Align.LEFT);

		Typeface typeface = null;
		if (fontPath != null && !"".equals(fontPath.trim())) {
			try {
				boolean isExternalPath = false;
				// A path starting with a slash, a backslash or the external storage path is read
				// as a file, e.g. "/fonts/a.ttf" gets the external storage path prepended;
				// anything else is read from assets.
				if (fontPath.startsWith("/") || fontPath.startsWith("\\")
						|| fontPath.startsWith(Environment
								.getExternalStorageDirectory().getAbsolutePath())) {
					isExternalPath = true;
				}
				if (isExternalPath) {
					if (!fontPath.startsWith(Environment
							.getExternalStorageDirectory() + "")) {
						fontPath = Environment.getExternalStorageDirectory()
								+ fontPath;
					}
					typeface = TypefaceCache.getTypeface(context,
							TypefaceCache.TYPE_EXTERNAL, fontPath, null);
				} else {
					typeface = TypefaceCache.getTypeface(context,
							TypefaceCache.TYPE_INSIDE, fontPath, null);
				}
			} catch (Exception e) {
				// On failure the paint keeps the default typeface.
				Log.e("WXXXXXX", "createTextPaint fail: " + fontPath);
				e.printStackTrace();
				typeface = null;
			}
		}
		if (typeface != null) {
			paint.setTypeface(typeface);
		}
		return paint;
	}
}
