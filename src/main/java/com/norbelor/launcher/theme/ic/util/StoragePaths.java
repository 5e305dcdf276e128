/*
 * Builds paths under a holalaunchertheme folder at the external storage root; file names are
 * appended directly after its trailing slash.
 */
package com.norbelor.launcher.theme.ic.util;

import android.os.Environment;

public class StoragePaths {

	public static String getThemeDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/holalaunchertheme/";
	}

	public static String getThemeFilePath(String fileName) {
		return getThemeDirectory() + fileName;
	}
}
