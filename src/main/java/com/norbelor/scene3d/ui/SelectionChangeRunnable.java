/*
 * Reports a page change to the folder's scroll animator. A settled swipe only resets the swipe
 * flag. Otherwise the anchor moves to fromIndex and the scroll and tab animation run. Stop events
 * go to the source page and to the destination page or the partly revealed neighbour, and
 * page-switched is reported when no neighbour exists.
 */
package com.norbelor.scene3d.ui;

/**
 * Drives the scroll animator for a move from fromIndex to toIndex. Every call to it is skipped
 * when scrollAnimator is null.
 */
class SelectionChangeRunnable implements Runnable {
	final FolderPageView owner;
	final int fromIndex; final int toIndex;
	SelectionChangeRunnable(FolderPageView folder, int from, int to) {
		owner = folder;
		fromIndex = from;
		toIndex = to;
	}

	@Override
	public void run() {
		if (owner.scrollAnimator != null) {
			owner.scrollAnimator.onPageSwitching(fromIndex, toIndex);
		}
		// An active swipe is consumed here: the flag is reset and the anchor, scroll and tab steps
		// are skipped.
		if (!owner.isSwipeActive) {
			owner.anchorIndex = fromIndex;
			if (owner.scrollAnimator != null) {
				owner.scrollAnimator.onScrolled(fromIndex, toIndex);
				owner.animateTabs(owner.tabViews,
						1284, owner.anchorIndex);
			}
		} else {
			owner.isSwipeActive = false;
		}
		
		
		// valid is 1 only for a real move to a page. For example, 2 to 3 gives 1, while 2 to 2 or
		// 2 to -1 gives 0.
		int valid = fromIndex != toIndex && toIndex != -1 ? 1 : 0;
		int pageIndex = toIndex;
		if (fromIndex >= 0 && fromIndex < owner.pageViews.size()) {
			FolderContent page = (FolderContent)owner.pageViews.get(fromIndex);
			if (owner.scrollAnimator != null) {
				owner.scrollAnimator
				.onScrollToStop(page, valid, fromIndex == toIndex ? 0 :
					fromIndex < toIndex ? 1 : -1);
			}
		}
		if (fromIndex != toIndex) {
			if (toIndex >= 0 && toIndex < owner.pageViews.size()) {
				FolderContent page = (FolderContent)owner.pageViews.get(toIndex);
				if (owner.scrollAnimator != null) {
					owner.scrollAnimator
					.onScrollToStop(page, valid, fromIndex < toIndex ? 1 : -1);
				}
			}
		} else {
			// With the same index, a leftover horizontal offset shows which neighbour is partly
			// revealed: positive means the next page, negative the previous one.
			if (owner.scrollOffsetX != 0) {
				int offset = fromIndex;
				if (owner.scrollOffsetX > 0) {
					offset = fromIndex + 1;
				} else {
					offset = fromIndex - 1;
				}
				// An out-of-range neighbour, such as page -1 from index 0, reports page-switched
				// instead.
				if (offset >= 0 && offset < owner.pageViews.size()) {
					FolderContent page = (FolderContent)owner.pageViews.get(offset);
					if (owner.scrollAnimator != null) {
						owner.scrollAnimator
						.onScrollToStop(page, valid, fromIndex < offset ? 1 : -1);
					}
				} else {
					pageIndex = toIndex;
					if (owner.scrollAnimator != null) {
						owner.scrollAnimator.onPageSwitched(fromIndex, toIndex);
					}
				}
			} else {
				if (owner.scrollAnimator != null) {
					owner.scrollAnimator.onPageSwitched(fromIndex, toIndex);
				}
			}
		}
	}

}
