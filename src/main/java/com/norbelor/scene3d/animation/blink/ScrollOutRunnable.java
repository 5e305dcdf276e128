/*
 * Runs on the UI thread and switches onRelease to reverse order and a negative step before
 * starting the scroll-out animator.
 */
package com.norbelor.scene3d.animation.blink;

class ScrollOutRunnable implements Runnable {
	
	final FolderScrollView scrollView;
	
	ScrollOutRunnable(FolderScrollView scrollView) {
		this.scrollView = scrollView;
	}
	
	@Override
	public void run() {
		scrollView.scrollingIn.set(false);
		scrollView.scrollOutAnim.start();
	}
}
