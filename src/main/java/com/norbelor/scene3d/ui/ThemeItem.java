/*
 * A theme list entry: a theme wrapping a TransferTheme, or a button with its own icon and title
 * resource id; selected marks the theme in use.
 */
package com.norbelor.scene3d.ui;

import android.graphics.drawable.Drawable;

import com.norbelor.launcher.themes.plugin.TransferTheme;

public class ThemeItem {
	ThemeItemType type;
	TransferTheme theme;
	Drawable icon;
	int titleId;
	boolean selected = false;
	
	protected ThemeItem() {}
	
	static ThemeItem ofTheme(TransferTheme theme) {
		ThemeItem item = new ThemeItem();
		item.type = ThemeItemType.THEME;
		item.theme = theme;
		return item;
	}
	
	static ThemeItem ofButton() {
		ThemeItem item = new ThemeItem();
		item.type = ThemeItemType.BUTTON;
		return item;
	}
}
