/*
 * Runs one local wallpaper's apply call on its own thread, so the click handler that starts it
 * does not wait.
 */
package com.norbelor.scene3d.ui;

import com.norbelor.launcher.themes.plugin.TransferLocalWallpaper;

class WallpaperApplyThread extends Thread {
	final WallpaperLoader owner;
	final TransferLocalWallpaper wallpaper;
	
	WallpaperApplyThread(WallpaperLoader owner, TransferLocalWallpaper wallpaper) {
		this.owner = owner;
		this.wallpaper = wallpaper;
	}
	
	@Override
	public void run() {
		if (wallpaper.apply()) {
		}
	}
}
