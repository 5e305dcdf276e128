/*
 * Forwards page scrolling from the preview pager to the preview's indicator, so the highlighted
 * dot follows the scrolled position; page selection itself is ignored.
 */
package com.norbelor.launcher.component.themes.theme.page;

import com.norbelor.launcher.theme.ic.view.OnPageChangeListener;

class PreviewPageListener implements OnPageChangeListener {
	final ThemePreviewImageView preview;

	PreviewPageListener(ThemePreviewImageView preview) {
		this.preview = preview;
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrolled(int position) {
		if (this.preview.indicator != null) {
			this.preview.indicator.setCurrentIndex(position);
		}
	}

}
