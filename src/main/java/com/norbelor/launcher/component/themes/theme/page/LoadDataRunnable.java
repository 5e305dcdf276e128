package com.norbelor.launcher.component.themes.theme.page;

/**
 * Runs the fragment's loadData when taken off the handler queue.
 */
class LoadDataRunnable implements Runnable {
	final DailyRecommendFragment fragment;
	LoadDataRunnable(DailyRecommendFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void run() {
		fragment.loadData();
	}

}
