/*
 * A wallpaper list entry: a local wallpaper, or the store entry, which gets an icon and title
 * resource id from WallpaperLoader.
 */
package com.norbelor.scene3d.ui;

import android.graphics.drawable.Drawable;

import com.norbelor.launcher.themes.plugin.TransferLocalWallpaper;

public class WallpaperItem {
	WallpaperItemType type;
	TransferLocalWallpaper wallpaper;
	Drawable icon;
	int titleId;
	
	protected WallpaperItem() {}
	
	static WallpaperItem ofWallpaper(TransferLocalWallpaper wallpaper) {
		WallpaperItem item = new WallpaperItem();
		item.type = WallpaperItemType.WALLPAPER;
		item.wallpaper = wallpaper;
		return item;
	}
	
	static WallpaperItem ofStore() {
		WallpaperItem item = new WallpaperItem();
		item.type = WallpaperItemType.STORE;
		return item;
	}
}
