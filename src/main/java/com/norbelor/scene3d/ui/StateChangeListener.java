/*
 * Callback that receives the pager's paging flag and swipe-active flag in one call.
 */
package com.norbelor.scene3d.ui;

public interface StateChangeListener {

	public void onStateChanged(boolean paging, boolean isSwipeActive);
}
