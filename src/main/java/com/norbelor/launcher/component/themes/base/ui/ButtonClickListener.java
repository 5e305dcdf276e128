/*
 * Callback that RetryClickListener invokes when the error panel's refresh button is clicked.
 */
package com.norbelor.launcher.component.themes.base.ui;

public interface ButtonClickListener {
	public void onRetry();
}
