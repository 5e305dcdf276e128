/*
 * Kinds of WallpaperItem: a local wallpaper or the store entry.
 */
package com.norbelor.scene3d.ui;

enum WallpaperItemType {
	WALLPAPER, STORE;
}
