/*
 * Stages of SysThemeLoader.load, in the order a load passes through them.
 */
package com.norbelor.scene3d.ui;

enum SysThemeState {
	NONE,
	BUILTIN,
	DOWNLOAD,
	DONE;
}
