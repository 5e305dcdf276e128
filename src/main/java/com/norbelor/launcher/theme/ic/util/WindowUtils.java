/*
 * Turns on hardware acceleration for a window on Ice Cream Sandwich or later, returning whether
 * the flag was added.
 */
package com.norbelor.launcher.theme.ic.util;

import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {

	public static boolean addHardwareFlag(Window window) {
		if (VersionUtils.isIcsOrLater() && window != null) {
			window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
				
			return true;
		}
		
		return false;
	}

}
