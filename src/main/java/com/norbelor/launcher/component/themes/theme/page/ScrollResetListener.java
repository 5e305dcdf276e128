package com.norbelor.launcher.component.themes.theme.page;

import android.support.v4.view.ViewPager;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Posts a scroll reset to the activity's handler when the animation ends.
 */
class ScrollResetListener extends AnimatorListenerAdapter {
	final MainActivity activity;
	final ViewPager pager;
	ScrollResetListener(MainActivity activity, ViewPager pager){
		this.activity = activity;
		this.pager = pager;
	}
	@Override
	public void onAnimationEnd(Animator animation) {
		activity.handler.post(new ScrollResetRunnable(this));
	}

}
