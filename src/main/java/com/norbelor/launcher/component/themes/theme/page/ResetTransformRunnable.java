package com.norbelor.launcher.component.themes.theme.page;

import android.support.v4.view.ViewPager;

import com.nineoldandroids.view.ViewHelper;

/**
 * Undoes the pager's transition effect: it detaches the page listener and transformer, then resets
 * both page views.
 */
class ResetTransformRunnable implements Runnable {
	final PageChangeListener parent;
	final ViewPager.OnPageChangeListener listener;
	ResetTransformRunnable(PageChangeListener parent, ViewPager.OnPageChangeListener listener){
		this.parent = parent;
		this.listener = listener;
	}
	@Override
	public void run() {
		// The listener is removed first, so later scroll callbacks do not post this cleanup again.
		parent.pager.setOnPageChangeListener(null);
		((ThemeViewPager) parent.pager).setPageTransformer(false, null);
		// Resets translation and alpha in case the last frame left the pages shifted or faded.
		ViewHelper.setTranslationX(parent.secondActivity.getFirstPageView(), 0);
		ViewHelper.setTranslationX(parent.secondActivity.getSecondPageView(), 0);
		ViewHelper.setAlpha(parent.secondActivity.getFirstPageView(), 1f);
		ViewHelper.setAlpha(parent.secondActivity.getSecondPageView(), 1f);
	}

}
