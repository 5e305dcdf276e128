/*
 * Hooks through which PageSelector obtains page views and page widths, and reports previews,
 * releases, moves, commits and selections.
 */
package com.norbelor.scene3d.ui.text;

import com.norbelor.scene3d.ui.StateChangeListener;

public interface PageSelectorCallback {

	/**
	 * PageSelector passes min(pageCount + 1, 6) and pageCount.
	 */
	void onPageChanged(int maxVisible, int minVisible);

	float getPageWidth();

	void onPageMoved(int targetIndex, float touchX, float touchY, Object scrollTarget);

	boolean canSelectPage(Object scrollTarget, int targetIndex);

	StateChangeListener obtainPageView(int targetIndex, Object scrollTarget);

	void onPagePreview(int targetIndex);

	void onPageRelease(int targetIndex);

	void onPageCommitted(int targetIndex, Object scrollTarget);

	void onPageSelected(int targetIndex, Object scrollTarget);
}
