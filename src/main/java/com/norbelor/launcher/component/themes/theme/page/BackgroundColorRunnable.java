package com.norbelor.launcher.component.themes.theme.page;

/**
 * Sets the preview view's background to opaque black when run.
 */
class BackgroundColorRunnable implements Runnable {
	final ThemePreviewImageView view;

	BackgroundColorRunnable(ThemePreviewImageView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// The alpha byte is ff, so the colour is fully opaque with zero red, green and blue.
		view.setBackgroundColor(0xff000000);

	}

}
