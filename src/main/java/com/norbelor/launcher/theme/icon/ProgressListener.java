/*
 * Single-method callback that receives progress as an int screen value.
 */
package com.norbelor.launcher.theme.icon;

public abstract interface ProgressListener {

	public abstract void onProgress(int screen);
}
