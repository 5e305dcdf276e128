/*
 * Loads typefaces from a file path or from app assets and caches each success by path in one
 * table, with every lookup locked on it.
 */
package com.nio;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public abstract class TypefaceCache {

	public static final int TYPE_INSIDE = 1; // 内部文件夹
	public static final int TYPE_EXTERNAL = 3; // 外部存储（如sdcard）

	private static final Hashtable typefaceMap = new Hashtable();

	private static boolean lastFailed = false;
	private static String lastFailPath = null;

	public static Typeface getTypeface(Context context, int type,
			String fontPath, String pID) {
		Typeface value = null;
		synchronized (typefaceMap) {
			// 字体没载入过
			if (!typefaceMap.containsKey(fontPath)) {
				// Only the latest failure is remembered and lastFailed never resets, so that path
				// returns null at once until another path fails.
				if (lastFailed && lastFailPath != null) {
					if (fontPath.equals(lastFailPath)) {
						return value;
					}
				}
				try {
					// Any type other than TYPE_EXTERNAL reads assets and needs a context.
					if (type == TYPE_EXTERNAL) {
						value = Typeface.createFromFile(fontPath);
					} else {
						value = Typeface.createFromAsset(context.getAssets(),
								fontPath);
					}
				} catch (Exception e) {
					lastFailed = true;
					lastFailPath = fontPath;
				}

				// Failed loads aren't stored; the last failed path is remembered and skipped.
				if (value != null) {
					typefaceMap.put(fontPath, value);
				}
			}
			value = (Typeface) typefaceMap.get(fontPath);
			return value;
		}
	}
}
