package com.norbelor.launcher.component.themes.theme.page;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Scrolls the pager horizontally by the animator's current value times the listener's position.
 */
class ParallaxRunnable implements Runnable {
	final ParallaxListener parent;
	final ValueAnimator value;
	ParallaxRunnable(ParallaxListener parent, ValueAnimator value){
		this.parent = parent;
		this.value = value;
	}
	@Override
	public void run() {
		// The animated value must be a Float, or the cast throws. For a value of 0.5 and position
		// 200, the call is scrollTo(-100, 0).
		parent.pager.scrollTo(-(int)((Float)value.getAnimatedValue() * parent.position), 0);
		parent.pager.invalidate();
	}

}
