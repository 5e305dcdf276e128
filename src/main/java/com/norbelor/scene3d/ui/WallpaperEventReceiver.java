/*
 * Resets ThemeGridView's lastRefreshTime to 0 and clears reloading for each action it handles; any
 * other action changes nothing. downloadFilter covers download completion, wallpaper change and
 * theme zip added or removed. packageFilter covers added packages and needs the package data
 * scheme, because those intents carry a package URI.
 */
package com.norbelor.scene3d.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

class WallpaperEventReceiver extends BroadcastReceiver {
    public IntentFilter downloadFilter = new IntentFilter("wallpaper_download_done");
    public IntentFilter packageFilter;
    
    final ThemeGridView owner;
    
    public WallpaperEventReceiver (ThemeGridView widget) {
        super();
        owner = widget;
    	
        downloadFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        downloadFilter.addAction("theme_zip_added");
        downloadFilter.addAction("theme_zip_removed");
		packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addDataScheme("package");
    }

	@Override
	public void onReceive(Context context, Intent intent) {
        Log.d("GL.WALLPAPER", "this receiver is alive :" + intent.getAction());
        
        // The three custom actions share one early-return branch; the two system actions below
        // perform the same two resets.
        if ("wallpaper_download_done".equals(intent.getAction()) || 
        		"theme_zip_added".equals(intent.getAction()) ||
        		"theme_zip_removed".equals(intent.getAction()))  {
        	owner.lastRefreshTime = 0;
	 		owner.reloading = false;
	 		
        	return;
        }
        
        if (Intent.ACTION_WALLPAPER_CHANGED.equals(intent.getAction())) {
			owner.lastRefreshTime = 0;
	 		owner.reloading = false;
		} else if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			owner.lastRefreshTime = 0;
	 		owner.reloading = false;
		}
	}
}
