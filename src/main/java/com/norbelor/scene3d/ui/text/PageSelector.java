/*
 * Turns the horizontal position of a dragged item into a page slot in a row of at most six. When
 * the item sits near a slot's center it highlights that slot's page view; otherwise it previews,
 * releases or commits pages through PageSelectorCallback. Each position method uses the drag
 * view's bounding-box center in place of the touch X when one exists. A drag runs startScroll,
 * then onScrollStep or updatePage for each move, then commitPage, which ends with endScroll to
 * clear the highlight and the indices.
 */
package com.norbelor.scene3d.ui.text;

import android.graphics.RectF;

import com.lannonia.Camera;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.ui.StateChangeListener;

public class PageSelector {
	private int pageCount;
	private StateChangeListener activeItem;
	private final int maxVisible = 6;
	private final float snapRatio = 0.65f;
	private int pinnedIndex = -1;
	private int currentPage = -1;
	private int activeIndex = -1;
	private boolean locked = false;
	private PageSelectorCallback callback;

	public PageSelector(PageSelectorCallback callback) {
		this.callback = callback;
	}

	public void startScroll(int startPageIndex, int totalPages) {
		if (locked) {
			return;
		}
		pinnedIndex = startPageIndex;
		currentPage = pinnedIndex;
		// With a start page, the stored count is one lower than totalPages.
		pageCount = startPageIndex >= 0 ? totalPages - 1 : totalPages;
	}

	public void endScroll() {
		clearHighlight();
		currentPage = -1;
		pinnedIndex = -1;
		locked = false;
	}

	public void onScrollStep(Object scrollTarget, float touchX, float touchY) {
		++pageCount;
		updatePage(scrollTarget, touchX, touchY);
	}

	public void onScrollEnd() {
		--pageCount;
		currentPage = -1;
		clearHighlight();
		callback.onPageChanged(Math.min(pageCount + 1, maxVisible), pageCount);
	}

	public void updatePage(Object scrollData, float touchX, float touchY) {
		RectF rect = AppState.sceneRenderer.getSceneLayout().getTouchDispatcher().getDragView().getAABBPixRectF();

		if (rect != null) {
			touchX = rect.centerX();
			rect.centerY();
		}

		// When no page is previewed, one fewer slot is counted.
		int pages = currentPage < 0 ? pageCount - 1 : pageCount;

		// Slot position in 0..min(pages,6). With 4 pages, width 1080 and X 700, pos is 2.59, the
		// slot is 2, and delta 0.09 is the offset from that slot's center.
		float pos = Math.min(pages, maxVisible) * touchX / Camera.screenWidth;
		int targetIndex = (int) pos;
		// Nothing changes while the item stays over the page that is already previewed.
		if (targetIndex == currentPage) {
			return;
		}

		float screenPageWidth = 1.0f * Camera.screenWidth / pages;

		float delta = pos - targetIndex - 0.5f;

		boolean highlighted = false;

		// Distance from the slot center as a fraction of the callback's page width. 270 * 0.09 * 2
		// / 270 = 0.18 is under 0.65, so the slot is highlighted.
		float ratio = screenPageWidth * Math.abs(delta) * 2.0f / callback.getPageWidth();

		if (pageCount > 1 && ratio < snapRatio) {
			if (targetIndex != activeIndex) {
				clearHighlight();
			}

			activeItem = callback.obtainPageView(targetIndex, scrollData);
			if (activeItem != null) {
				activeItem.onStateChanged(true, false);
				activeIndex = targetIndex;
				highlighted = true;
			}
		}

		if (!highlighted) {
			if (isLimited()) {

				int scrollVelocity = targetIndex - currentPage;
				// A one-slot move switches the preview only after the item passes the new slot's
				// center in the direction of travel; going from 2 to 3 needs delta above 0. Jumps
				// of two or more slots, or having no preview, switch at once.
				if (currentPage < 0 || Math.abs(scrollVelocity) > 1 || scrollVelocity > 0 && delta > 0 || scrollVelocity < 0 && delta < 0) {
					currentPage = targetIndex;
					callback.onPagePreview(targetIndex);
				}
			} else {
				callback.onPageRelease(targetIndex);
			}
		}
	}

	/**
	 * Always accepts while limited. Otherwise it accepts when a page view can be obtained near a
	 * slot center, and else defers to canSelectPage.
	 */
	public boolean acceptsPage(Object scrollData, float touchX, float touchY) {
		if (isLimited()) {
			return true;
		}
		RectF rect = AppState.sceneRenderer.getSceneLayout().getTouchDispatcher().getDragView().getAABBPixRectF();

		if (rect != null) {
			touchX = rect.centerX();
			rect.centerY();
		}

		int pages = currentPage < 0 ? pageCount - 1 : pageCount;

		float pos = Math.min(pages, maxVisible) * touchX / Camera.screenWidth;
		int targetPage = (int) pos;
		float screenPageWidth = 1.0f * Camera.screenWidth / pages;
		float delta = pos - targetPage - 0.5f;
		float ratio = screenPageWidth * Math.abs(delta) * 2.0f / callback.getPageWidth();

		if (ratio < snapRatio && currentPage != targetPage) {
			StateChangeListener pageView = callback.obtainPageView(targetPage, scrollData);
			if (pageView != null) {
				return true;
			}
		}
		return callback.canSelectPage(scrollData, targetPage);
	}

	public void commitPage(Object scrollData, float touchX, float touchY) {
		RectF rect = AppState.sceneRenderer.getSceneLayout().getTouchDispatcher().getDragView().getAABBPixRectF();
		if (rect != null) {
			touchX = rect.centerX();
			touchY = rect.centerY();
		}

		int pages = currentPage < 0 ? pageCount - 1 : pageCount;

		float pos = Math.min(pages, maxVisible) * touchX / Camera.screenWidth;
		int targetIndex = (int) pos;
		float screenPageWidth = 1.0f * Camera.screenWidth / pages;
		float delta = pos - targetIndex - 0.5f;
		float ratio = screenPageWidth * Math.abs(delta) * 2.0f / callback.getPageWidth();

		boolean handled = false;
		if (ratio < snapRatio && currentPage != targetIndex) {
			clearHighlight();
			StateChangeListener pageView = callback.obtainPageView(targetIndex, scrollData);
			if (pageView != null) {
				callback.onPageMoved(targetIndex, touchX, touchY, scrollData);
				handled = true;
			}
		}
		if (!handled) {
			if (isLimited()) {
				int scrollVelocity = targetIndex - currentPage;

				// This is the negation of updatePage's switch test; when the test fails, the drop
				// goes to the page that is already previewed.
				if (currentPage >= 0 && Math.abs(scrollVelocity) <= 1 && (scrollVelocity <= 0 || !(delta > 0)) && (scrollVelocity >= 0 || !(delta < 0))) {
					callback.onPageCommitted(currentPage, scrollData);
				} else {
					callback.onPageCommitted(targetIndex, scrollData);
				}
			} else {
				callback.onPageSelected(targetIndex, scrollData);
			}
		}
		endScroll();
	}

	private boolean isLimited() {
		// Limited when there are six pages or fewer, or when a start page was given.
		return pageCount <= maxVisible || pinnedIndex >= 0;
	}

	private void clearHighlight() {
		if (activeItem != null) {
			activeItem.onStateChanged(false, false);
			activeItem = null;
		}
		activeIndex = -1;
	}
}
