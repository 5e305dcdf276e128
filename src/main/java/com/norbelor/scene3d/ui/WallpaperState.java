/*
 * Stages of WallpaperLoader.load, in the order a load passes through them.
 */
package com.norbelor.scene3d.ui;

enum WallpaperState {
	NONE, SYSTEM, AUTO, WALLPAPER, DONE;
}
