package com.norbelor.launcher.component.themes.theme.page;

import android.support.v4.view.ViewPager;

/**
 * Watches the pager and, once scrolling settles exactly on the target page, posts the transform
 * cleanup.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	final MainActivity activity;
	final int position;
	final ViewPager pager;
	final MainActivity secondActivity;
	PageChangeListener(MainActivity activity, int position, ViewPager pager, MainActivity secondActivity){
		this.activity = activity;
		this.position = position;
		this.pager = pager;
		this.secondActivity = secondActivity;
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int page, float offset, int offsetPixels) {
		// offset 0 means the page lies fully aligned, not part-way through a swipe. The listener
		// passes itself as both arguments of ResetTransformRunnable.
		if(page == position && offset == 0f) {
			activity.handler.post(new ResetTransformRunnable(this, this));
		}
	}

	@Override
	public void onPageSelected(int page) {
	}

}
