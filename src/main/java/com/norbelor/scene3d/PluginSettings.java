/*
 * Decides whether the home screens wrap around. It asks the host through PluginTransfer first and
 * falls back to the pref_loop_home_screen preference, which defaults to true.
 */
package com.norbelor.scene3d;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lannonia.GlMatrixManager;
import com.norbelor.launcher.themes.plugin.PluginTransfer;

public class PluginSettings extends PluginTransfer {

	/**
	 * 是否允许Loop模式
	 * */
    public static boolean canLoopHomeScreen() {
	boolean canLoop;
	try {
	    canLoop = isCanLoopHomeScreen(GlMatrixManager.activity);
	} catch (Throwable e) {
	    canLoop = readLoopPreference();
	}
	return canLoop;
    }

    private static boolean readLoopPreference() {
	boolean canLoop = true;
	try {
	    SharedPreferences sp = PreferenceManager
		    .getDefaultSharedPreferences(GlMatrixManager.activity);
	    canLoop = sp.getBoolean("pref_loop_home_screen", true);
	} catch (Exception e) {
	}
	return canLoop;
    }
}
