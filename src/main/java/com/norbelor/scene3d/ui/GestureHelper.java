/*
 * Turns integer gesture codes into named gestures and hands them, with the current activity, to
 * the theme plugin.
 */
package com.norbelor.scene3d.ui;

import com.lannonia.GlMatrixManager;
import com.norbelor.launcher.themes.plugin.PluginTransfer;

public class GestureHelper {
	public static void sendGesture(int gesture) {
		// plugin api
		switch (gesture) {
		// Codes other than 0, 1 and 2 are ignored.
		case 0:
			dispatchGesture("UP");
			break;
		case 1:
			dispatchGesture("DOWN");
			break;
		case 2:
			dispatchGesture("DOUBLE_CLICK");
			break;
		}
		
	}

	private static void dispatchGesture(String type) {
		PluginTransfer.handleGesture(GlMatrixManager.activity, type);
	}
}
