/*
 * Runs on the UI thread and marks the scroll as inbound before starting the scroll-in, so
 * onRelease uses forward order from the first frame.
 */
package com.norbelor.scene3d.animation.blink;

class ScrollInRunnable implements Runnable {
	
	final FolderScrollView scrollView;
	
	ScrollInRunnable(FolderScrollView scrollView) {
		this.scrollView = scrollView;
	}
	
	@Override
	public void run() {
		scrollView.scrollingIn.set(true);
		scrollView.scrollInAnim.start();
	}
}
