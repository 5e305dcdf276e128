package com.norbelor.launcher.component.themes.theme.page;

import android.support.v4.view.ViewPager;

/**
 * When this callback fires, it posts a reset of the pager scroll to the activity handler.
 */
class ScrollResetListener extends com.e.a.c {
	final MainActivity activity;
	final ViewPager pager;
	ScrollResetListener(MainActivity activity, ViewPager pager){
		this.activity = activity;
		this.pager = pager;
	}
	@Override
	public void a(com.e.a.a animation) {
		activity.handler.post(new ScrollResetRunnable(this));
	}

}
