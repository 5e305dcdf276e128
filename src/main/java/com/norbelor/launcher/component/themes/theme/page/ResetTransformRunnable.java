package com.norbelor.launcher.component.themes.theme.page;

import android.support.v4.view.cm;

import com.e.d.a_2;

class ResetTransformRunnable implements Runnable {
	final PageChangeListener parent;
	final cm listener;
	ResetTransformRunnable(PageChangeListener parent, cm listener){
		this.parent = parent;
		this.listener = listener;
	}
	@Override
	public void run() {
		// The listener is removed first so the reset runs once. Then the transformer is dropped
		// and both page views get the transformer's settled values.
		parent.pager.setOnPageChangeListener(null);
		((ThemeViewPager) parent.pager).setPageTransformer(false, null);
		a_2.b(parent.secondActivity.getFirstPageView(), 0);
		a_2.b(parent.secondActivity.getSecondPageView(), 0);
		a_2.a(parent.secondActivity.getFirstPageView(), 1f);
		a_2.a(parent.secondActivity.getSecondPageView(), 1f);
	}

}
