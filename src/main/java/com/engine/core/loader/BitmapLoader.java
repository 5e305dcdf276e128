/*
 * Decodes Bitmaps from external files, packaged assets, app resources or Drawables, using
 * StreamOpener for the streams and GlMatrixManager.appContext when no context is passed.
 * loadBitmap is the dispatcher: it can first try a resource named after the file stem, then picks
 * file or asset loading from the from code and the form of the name. A load that cannot open or
 * decode its source gives a null Bitmap.
 */
package com.engine.core.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;

import com.zenveza.ResourceIds;
import com.lannonia.GlMatrixManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

	/**
	 * openDataStream puts the external storage root in front of the path unless the path already
	 * starts with it, and gives null when no such file exists, so this returns null too.
	 */
	public static Bitmap loadFromFile(String path) {
		Bitmap bmp = null;
		DataInputStream in = StreamOpener.openDataStream(path);
		if (in != null) {
			bmp = BitmapFactory.decodeStream(in);
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bmp;
	}

	/**
	 * Any Throwable while opening or decoding leaves the result null, and the finally block still
	 * closes a stream that was opened.
	 */
	public static Bitmap loadFromStorage(String name) {
		InputStream in = null;
		Bitmap bmp = null;
		try {
			in = StreamOpener.openStream(name, GlMatrixManager.appContext);
			if (in == null)
				return null;
			bmp = BitmapFactory.decodeStream(in);
		} catch (Throwable e) {
			// failures leave the result null
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return bmp;
	}

	/**
	 * With tryResource, a resource whose name is the file stem is tried first: from == 1 looks for a
	 * drawable, any other value for a raw resource. resIdOut[0] is set only when that resource decodes.
	 */
	public static Bitmap loadBitmap(String name, boolean tryResource, int from,
			int[] resIdOut) {
		Bitmap bmp = null;
		if (tryResource) {
			// For example, "img/button.png" becomes "button". A leading dot, as in ".cfg", is kept
			// because only cutIndex > 0 strips the extension.
			String fileName = name;
			int cutIndex = fileName.lastIndexOf("/");
			if (cutIndex >= 0)
				fileName = fileName.substring(cutIndex + 1);
			cutIndex = fileName.lastIndexOf(".");
			if (cutIndex > 0)
				fileName = fileName.substring(0, cutIndex);

			int foundId;
			if (from == 1)
				foundId = ResourceIds.getDrawableId(GlMatrixManager.appContext, fileName);
			else
				foundId = ResourceIds.getRawId(GlMatrixManager.appContext, fileName);

			// getIdentifier returns 0 when no resource has that name. A resource that is found but
			// fails to decode falls through to file or asset loading below.
			if (foundId != 0) {
				try {

					bmp = BitmapFactory.decodeResource(GlMatrixManager.appContext.getResources(), foundId);
					if (bmp != null) {
						if (resIdOut != null)
							resIdOut[0] = foundId;
						return bmp;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// from 3 always reads a file and from 2 always reads an asset. Any other value, 1
		// included, reads a file only when the name starts with "/", "\\" or the storage root. For
		// example, "/maps/a.png" goes to loadFromFile and "maps/a.png" goes to the assets.
		if ((from == 3)
				|| ((from != 2) && (name.startsWith("/") || name
						.startsWith("\\") || name
						.startsWith(Environment.getExternalStorageDirectory()
								.getAbsolutePath()))))
			bmp = loadFromFile(name);
		else
			bmp = loadFromAssets(GlMatrixManager.appContext, name);
		return bmp;
	}

	public static Bitmap loadFromAssetsDefault(String name) {
		return loadFromAssets(GlMatrixManager.appContext, name);
	}

	/**
	 * Gives null when ctx or name is null or the asset cannot be opened, because openAssetStream
	 * returns null in those cases.
	 */
	public static Bitmap loadFromAssets(Context ctx, String name) {
		Bitmap bmp = null;
		DataInputStream in = StreamOpener.openAssetStream(ctx, name);
		if (in != null) {
			bmp = BitmapFactory.decodeStream(in);
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bmp;
	}

	public static Bitmap loadResource(int resId) {
		return decodeResource(GlMatrixManager.appContext, resId);
	}

	public static Bitmap decodeResource(Context ctx, int resId) {
		Resources res = ctx.getResources();
		return BitmapFactory.decodeResource(res, resId);
	}

	/**
	 * A BitmapDrawable hands back its own Bitmap. If that Bitmap is null, the result is null. A
	 * nine-patch is drawn at its intrinsic size, as RGB_565 when opaque and ARGB_8888 otherwise.
	 * Any other drawable is drawn at its intrinsic size as ARGB_8888.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;

		if (drawable == null) {
			bitmap = null;
		} else if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if (bitmapDrawable.getBitmap() != null) {
				return bitmapDrawable.getBitmap();
			}
		} else if (drawable instanceof NinePatchDrawable) {
			bitmap = Bitmap
					.createBitmap(
							drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight(),
							drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
									: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}

		return bitmap;
	}

}
