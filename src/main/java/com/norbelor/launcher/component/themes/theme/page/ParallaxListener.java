package com.norbelor.launcher.component.themes.theme.page;

import android.support.v4.view.ViewPager;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Animator update listener that hands each frame to a ParallaxRunnable on the activity's handler.
 */
class ParallaxListener implements ValueAnimator.AnimatorUpdateListener {
	final MainActivity activity;
	final ViewPager pager;
	final int position;
	ParallaxListener(MainActivity activity, ViewPager pager, int position){
		this.activity = activity;
		this.pager = pager;
		this.position = position;
	}
	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		// Each update posts a new runnable holding the animator, which reads the animated value
		// when it runs.
		activity.handler.post(new ParallaxRunnable(this, animator));
	}

}
