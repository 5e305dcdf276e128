/*
 * Loads the wallpaper list shown in a picker and handles clicks on its entries. load moves state
 * through NONE, SYSTEM, AUTO and WALLPAPER, falling through the cases, so one call can go from an
 * empty list to a store entry followed by every local wallpaper. Each list is built in a copy and
 * swapped into items under the loader's lock. Clicking a wallpaper starts a WallpaperApplyThread,
 * and clicking the store entry opens FolderDialog.
 */
package com.norbelor.scene3d.ui;

import android.content.Context;
import android.util.Log;

import com.gl.engine.view.GLBaseView;
import com.zenveza.ResourceIds;
import com.lannonia.GlMatrixManager;
import com.norbelor.launcher.themes.plugin.TransferLocalWallpaper;
import com.norbelor.scene3d.PluginSettings;
import com.norbelor.scene3d.ui.text.FolderDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WallpaperLoader {
	ArrayList items = new ArrayList();
	private Context context;
	private WallpaperState state = WallpaperState.NONE;
	
	public WallpaperLoader(Context context) {
		this.context = context;
	}
	
	private synchronized boolean isCancelled() {
		return false;
	}
	
	protected void onItemClick(GLBaseView v) {
		if (null == v.getTag() || !(v.getTag() instanceof WallpaperItem)) return ;
		switch (((WallpaperItem)v.getTag()).type) {
		case WALLPAPER:
			// A click is dropped while Workspace.resetPending is set, and setting it here makes
			// further clicks drop until it is reset.
			if (!Workspace.resetPending) {
				Workspace.resetPending = true;
				applyWallpaper(((WallpaperItem)v.getTag()).wallpaper);
			}
			break;
		case STORE:
			openStore();
			break;
		}
	}
	
	void applyWallpaper(TransferLocalWallpaper wallpaper) {
		new WallpaperApplyThread(this, wallpaper).start();
	}
	
	protected void openStore() {
		FolderDialog.open(context);
	}

	@SuppressWarnings("unchecked")
	protected void load() {
		Log.d("Launcher.ScreenEdit.Wallpaper", "wallpaper load state " + state);
		
		ArrayList newItems;
		List wallpapers;
		switch (state) {
		case NONE:
			newItems = new ArrayList(items);
			WallpaperItem storeItem = WallpaperItem.ofStore();
			storeItem.icon = context.getResources().getDrawable(
					ResourceIds.getDrawableId(GlMatrixManager.activity, "screen_edit_system_wallpaper"));
			storeItem.titleId = ResourceIds.getStringId(GlMatrixManager.activity, "screenedit_menu_wallpaper_store");
			newItems.add(storeItem);
			synchronized (this) {
				items.clear();
				items.addAll(newItems);
				state = WallpaperState.SYSTEM;
			}
		// There is no break: NONE falls into SYSTEM, which moves straight on to AUTO.
		case SYSTEM:
			if (isCancelled()) {
				return;
			}
			state = WallpaperState.AUTO;
		case AUTO:
			newItems = new ArrayList(items);
			
			// keep only the store entry before reloading the wallpapers
			while (newItems.size() > 1) {
				newItems.remove(newItems.size() - 1);
			}
			if (!isCancelled()) {
				wallpapers = PluginSettings.LocalWallpaper_getAll(context);
				int i = 0;
				for (Iterator itr = wallpapers.iterator(); itr.hasNext();) {
					if (isCancelled()) {
						Log.d("Launcher.ScreenEdit.Wallpaper", "stop load wallpaper at " + i + " in " + wallpapers.size());
						return;
					}
					TransferLocalWallpaper wallpaper = (TransferLocalWallpaper) itr.next();
					newItems.add(WallpaperItem.ofWallpaper(wallpaper));
					i++;
				}
				if (!isCancelled()) {
					synchronized (this) {
						items.clear();
						items.addAll(newItems);
						state = WallpaperState.WALLPAPER;
					}
				} else {
					return;
				}
			} else {
				return;
			}
		// A call made when state is already WALLPAPER or DONE loads nothing and only ends at DONE.
		default:
			break;
		}
		
		if (!isCancelled()) {
			state = WallpaperState.DONE;
		}
	}
}
