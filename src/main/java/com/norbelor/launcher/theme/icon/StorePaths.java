/*
 * Holds four directory paths under the theme "store" storage path, computed once in the static
 * initializer when the class is first used.
 */
package com.norbelor.launcher.theme.icon;

import com.norbelor.launcher.theme.ic.util.StoragePaths;

public class StorePaths
{

    public static final String bannerDir;
    public static final String coverDir;
    public static final String previewDir;
    public static final String wallpaperOriginDir;

    public StorePaths()
    {
    }

    static 
    {
        // Each path ends with a slash, so file names can be appended directly. If getThemeFilePath
        // returns X, previewDir is X/preview/.
        previewDir = (new StringBuilder()).append(StoragePaths.getThemeFilePath("store")).append("/preview/").toString();
        coverDir = (new StringBuilder()).append(StoragePaths.getThemeFilePath("store")).append("/cover/").toString();
        bannerDir = (new StringBuilder()).append(StoragePaths.getThemeFilePath("store")).append("/banner/").toString();
        wallpaperOriginDir = (new StringBuilder()).append(StoragePaths.getThemeFilePath("store")).append("/wallpaper_origin/").toString();
    }
}
