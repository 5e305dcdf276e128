package com.norbelor.launcher.component.themes.theme.page;

/**
 * Returns the pager's scroll to the origin, undoing the offset that ParallaxRunnable applied.
 */
class ScrollResetRunnable implements Runnable {
	final ScrollResetListener parent;
	ScrollResetRunnable(ScrollResetListener parent){
		this.parent = parent;
	}
	@Override
	public void run() {
		parent.pager.scrollTo(0, 0);
		parent.pager.invalidate();
	}

}
