/*
 * Listener with one notification for a gallery's start and one for its end.
 */
package com.norbelor.launcher.theme.ic.view;

public interface GalleryCallback {
	public void onGalleryStart();
	public void onGalleryEnd();
}
