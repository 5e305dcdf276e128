/*
 * Builds the theme list for a picker in two stages: a store button with the built-in themes, then
 * the downloaded themes appended after them. load resumes from state, so a call cut short through
 * setStopped redoes only the unfinished stage. Each stage builds its list in a copy and swaps it
 * into items under the loader's lock. A theme whose isInUsing is true becomes selected and gets
 * its flag set.
 */
package com.norbelor.scene3d.ui;

import android.content.Context;
import android.util.Log;

import com.zenveza.ResourceIds;
import com.lannonia.GlMatrixManager;
import com.norbelor.launcher.themes.plugin.TransferTheme;
import com.norbelor.scene3d.PluginSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class SysThemeLoader {
	final String logTag = "SysThemeContent";
	ArrayList items = new ArrayList();
	Context context;
	private SysThemeState state = SysThemeState.NONE;
	private ThemeItem selected;
	/**
	 * Number of built-in themes from the last finished built-in stage, or -1 until one finishes.
	 */
	private int builtinCount = -1;
	private boolean stopped = false;
	
	SysThemeLoader(Context context) {
		this.context = context;
	}
	
	/**
	 * Clears the flag on the previously selected item and records item; item's own flag is left
	 * unchanged.
	 */
	void select(ThemeItem item) {
		if (selected != null) {
			selected.selected = false;
		}
		selected = item;
	}

	@SuppressWarnings("unchecked")
	protected void load() {
		ArrayList sysList;
		Collection sysThemes;

		switch (state) {
		case NONE:
			sysList = new ArrayList(items);
			ThemeItem storeItem = ThemeItem.ofButton();
			storeItem.icon = context.getResources().getDrawable(
					ResourceIds.getDrawableId(GlMatrixManager.activity, "screen_edit_system_theme"));
			storeItem.titleId = ResourceIds.getStringId(GlMatrixManager.activity, "screenedit_menu_theme_store");
			sysList.add(storeItem);
			
			sysThemes = PluginSettings.BuiltinTheme_getAll(context);
			int count = sysThemes.size();
			ArrayList packedThemes = new ArrayList(count);
			if (sysThemes != null) {
				int i = 0;
				for (Iterator itr = sysThemes.iterator(); itr.hasNext();) {
					// A stop here returns before state changes, so the next load starts again from
					// NONE.
					if (isStopped()) {
						Log.d(logTag, "stop loading bultin theme at " + i + " in " + count);
						return;
					}
					ThemeItem item = ThemeItem.ofTheme((TransferTheme) itr.next());
					if (item.theme.isInUsing()) {
						selected = item;
						item.selected = true;
					}
					packedThemes.add(item);
					i++;
				}
			}
			synchronized (this) {
				sysList.addAll(packedThemes);
				builtinCount = count;
				items.clear();
				items.addAll(sysList);
				state = SysThemeState.BUILTIN;
			}
			// falls through to load the downloaded themes
		case BUILTIN:
			// Keeps the store button and the built-ins and drops downloaded entries from an
			// earlier run; with builtinCount 3 the list is cut back to 4 entries.
			sysList = new ArrayList(items);
			while (sysList.size() > builtinCount + 1) {
				sysList.remove(sysList.size() - 1);
			}
			if (isStopped()) {
				return;
			}
			sysThemes = PluginSettings.DownloadedTheme_getAll(context);
			if (sysThemes != null) {
				int i = 0;
				for (Iterator itr = sysThemes.iterator(); itr.hasNext();) {
					if (isStopped()) {
						Log.d(logTag, "stop loading download theme at " + i + " in " + sysThemes.size());
						return;
					}
					ThemeItem item = ThemeItem.ofTheme((TransferTheme) itr.next());
					if (item.theme.isInUsing()) {
						selected = item;
						item.selected = true;
					}
					sysList.add(item);
					i++;
				}
			}
			synchronized (this) {
				items.clear();
				items.addAll(sysList);
				state = SysThemeState.DOWNLOAD;
			}
		}
		
		// A stop during the download stage leaves state at BUILTIN or DOWNLOAD, so the next call
		// resumes there. DONE is set only when loading was not stopped.
		if (!isStopped()) {
			state = SysThemeState.DONE;
		}
	}
	
	private synchronized boolean isStopped() {
		return stopped;
	}
	public synchronized void setStopped(boolean stopped) {
		this.stopped = stopped;
	}
}
