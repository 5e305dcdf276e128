/*
 * Moves the preview gallery's selection to the index reported through onProgress, such as the page
 * index ScreenIndicator reports when a different dot is tapped.
 */
package com.norbelor.launcher.component.themes.theme.page;

import com.norbelor.launcher.theme.icon.ProgressListener;

class PreviewSelectionListener implements ProgressListener {
	final ThemePreviewImageView preview;

	PreviewSelectionListener(ThemePreviewImageView preview) {
		this.preview = preview;
	}

	@Override
	public void onProgress(int i) {
		this.preview.gallery.setSelection(i);
	}
}
