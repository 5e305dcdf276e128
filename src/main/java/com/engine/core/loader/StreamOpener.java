/*
 * Opens input streams for named data from raw resources, the app's assets or files under external
 * storage. openStreamOrResource tries a raw resource named by the stem, then falls back to
 * openStream, which picks assets or a file from the name's prefix. openDataStream and
 * openAssetStream wrap file and asset streams in a DataInputStream. Failures are printed and
 * return null, and the caller must close any stream it gets back.
 */
package com.engine.core.loader;

import android.content.Context;
import android.os.Environment;

import com.zenveza.ResourceIds;
import com.lannonia.GlMatrixManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class StreamOpener {

	/**
	 * With tryResource, a raw resource named by the file stem is tried first, e.g. "data/level.bin"
	 * gives "level". A name with no dot is used whole as the stem.
	 */
	public static InputStream openStreamOrResource(String name,
			boolean tryResource) {
		InputStream in = null;
		try {
			if (tryResource) {
				String fileName = name;
				int cutIndex = fileName.lastIndexOf("/");
				if (cutIndex >= 0)
					fileName = fileName.substring(cutIndex + 1);
				cutIndex = fileName.lastIndexOf(".");
				// The test here is cutIndex >= 0, so a name starting with a dot is cut at index 0,
				// unlike in BitmapLoader.loadBitmap.
				if (cutIndex >= 0)
					fileName = fileName.substring(0, cutIndex);
				int foundId = ResourceIds.getRawId(GlMatrixManager.appContext, fileName);
				if (foundId != 0) {
					try {
						InputStream resourceStream = GlMatrixManager.appContext.getResources()
								.openRawResource(foundId);
						if (resourceStream != null)
							return resourceStream;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			in = openStream(name, GlMatrixManager.appContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return in;
	}

	public static InputStream openStream(String name, Context ctx) {
		try {
			boolean loadFromOuter = name.startsWith("/")
					|| name.startsWith("\\")
					|| name.startsWith(Environment.getExternalStorageDirectory()
							.getAbsolutePath());
			if (!loadFromOuter)
				return ctx.getAssets().open(name);
			else {
				String path = "";
				// A name that does not start with the storage root gets the root put in front of
				// it with no separator added. For example, "/data/x.bin" becomes the root followed
				// by "/data/x.bin".
				if (!name.startsWith("" + Environment.getExternalStorageDirectory()))
					path = Environment.getExternalStorageDirectory() + name;
				else
					path = name;
				File f = new File(path);
				return new FileInputStream(f);
			}
		} catch (FileNotFoundException fnf) {
			fnf.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static DataInputStream openDataStream(String name) {
		DataInputStream in = null;
		if (name == null)
			return null;
		try {
			String path = "";
			// This method prefixes every name not already under the storage root, relative ones
			// included. It opens nothing and returns null when the resolved file does not exist.
			if (!name.startsWith("" + Environment.getExternalStorageDirectory()))
				path = Environment.getExternalStorageDirectory() + name;
			else
				path = name;
			File f = new File(path);
			if (f != null) {
				if(f.exists())
					in = new DataInputStream(new FileInputStream(f));	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return in;
	}

	public static DataInputStream openAssetStream(Context ctx, String name) {
		DataInputStream in = null;
		// A null ctx or name returns null before the assets are touched. A missing asset prints
		// the exception and also gives null.
		if (name == null || ctx == null)
			return null;
		try {
			in = new DataInputStream(ctx.getAssets().open(name));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return in;
	}
}
