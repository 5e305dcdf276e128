package com.norbelor.launcher.component.themes.theme.page;

import android.support.v4.view.ViewPager;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class ShowPageListener extends AnimatorListenerAdapter {
	final MainActivity activity;
	final ViewPager pager;
	final int position;
	
	ShowPageListener(MainActivity activity, ViewPager pager, int position){
		this.activity = activity;
		this.pager = pager;
		this.position = position;
	}
	@Override
	public void onAnimationEnd(Animator animation) {
		// Failures from the fake-drag calls are ignored so that the page switch below still happens.
		try {
			if(pager.isFakeDragging()) {
				pager.endFakeDrag();
			}
		}catch(Throwable e) {
		}
		pager.setCurrentItem(position, false);
	}

}
