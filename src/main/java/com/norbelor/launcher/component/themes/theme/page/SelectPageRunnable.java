package com.norbelor.launcher.component.themes.theme.page;

/**
 * Switches the activity's pager to page 1 with no scroll animation.
 */
class SelectPageRunnable implements Runnable {

	final MainActivity activity;

	SelectPageRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.viewPager.setCurrentItem(1, false);
	}

}
