/*
 * Builds anti-aliased, left-aligned TextPaint objects for drawing text. Every convenience overload
 * ends in the four-argument createPaint, which fills in the default font path and no shadow where
 * none is given. Text size is either the caller's size scaled by Camera.scale or, for a
 * non-positive size, the shared IconLayoutMetrics icon text size. A non-blank font path is
 * resolved through TypefaceCache with GlMatrixManager.appContext.
 */
package com.norbelor.scene3d.ui.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.nio.TextShadow;
import com.nio.TypefaceCache;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.norbelor.scene3d.IconLayoutMetrics;
import com.norbelor.scene3d.utils.DisplayUtils;

public class PaintFactory {
	private static String defaultFont = "";

	public static void init(Context context) {
	}

	public static final TextShadow defaultShadow = new TextShadow(3, 0, DisplayUtils.isCompact() ? 1 : 2, 0x7f000000);

	public static TextPaint defaultPaint() {
		// Passes 0 so createPaint takes the metric size when it is set; with iconTextSize -1 it
		// passes 13 instead, which gives 13 × Camera.scale.
		return createPaint(IconLayoutMetrics.getInstance().iconTextSize < 0 ? 13 : 0, Color.WHITE, defaultFont);
	}

	public static TextPaint createPaint(float size, int color) {
		return createPaint(size, color, defaultFont);
	}

	public static TextPaint createPaint(float size, int color, TextShadow shadow) {
		return createPaint(size, color, defaultFont, shadow);
	}

	public static TextPaint createPaint(float size, int color, String fontPath) {
		return createPaint(size, color, fontPath, null);
	}

	public static TextPaint createPaint(float size, int color, String fontPath, TextShadow shadow) {
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		// The metric size is applied without Camera.scale; a non-positive size with a negative
		// metric falls through and is multiplied by scale, so 0 gives 0.
		if (!(size > 0) && IconLayoutMetrics.getInstance().iconTextSize >= 0) {
			paint.setTextSize(IconLayoutMetrics.getInstance().iconTextSize);
		} else {
			paint.setTextSize(size * Camera.scale);
		}
		paint.setAntiAlias(true);
		if (color != -1) {
			paint.setColor(color);
		} else {
			paint.setColor(0xffffffff);
		}
		if (shadow != null) {
			paint.setShadowLayer(shadow.radius, shadow.dx, shadow.dy, shadow.color);
		}
		paint.setTextAlign(Paint.Align.LEFT);
		Typeface font = null;
		// Null or blank paths skip the lookup, and a null typeface from the cache leaves the
		// paint's default in place.
		if (fontPath != null && !"".equals(fontPath.trim())) {
			font =  TypefaceCache.getTypeface(GlMatrixManager.appContext, 3, fontPath, "");
		}
		if (font != null) {
			paint.setTypeface(font);
		}
		return paint;
	}
}
