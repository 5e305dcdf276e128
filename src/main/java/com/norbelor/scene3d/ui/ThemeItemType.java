/*
 * Kinds of ThemeItem: a theme entry or a button.
 */
package com.norbelor.scene3d.ui;

enum ThemeItemType {
	THEME, BUTTON
}
