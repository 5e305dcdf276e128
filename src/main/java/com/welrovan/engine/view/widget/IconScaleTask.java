/*
 * Runs on the UI thread and replaces the icon's scale animation. It cancels any running animator
 * so two animations never write scale3 at once, then starts a 500 ms ease-in-out animation between
 * the two captured scales.
 */
package com.welrovan.engine.view.widget;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

class IconScaleTask implements Runnable {

	/**
	 * Both scales are captured when the task is posted, not when it runs.
	 */
	final float startScale;
	final FolderIcon icon;
	final float endScale;

	IconScaleTask(FolderIcon icon, float start, float end) {
		this.icon = icon;
		startScale = start;
		endScale = end;
	}

	@Override
	public void run() {
		if (icon.scaleAnimator != null) {
			icon.scaleAnimator.cancel();
		}
		icon.scaleAnimator = ValueAnimator.ofFloat(startScale, endScale);
		icon.scaleAnimator.setDuration(500L);
		icon.scaleAnimator.addUpdateListener(new ScaleUpdateListener(this));
		icon.scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		icon.scaleAnimator.addListener(new ScaleAnimatorListener(this));
		icon.scaleAnimator.start();
	}
}
