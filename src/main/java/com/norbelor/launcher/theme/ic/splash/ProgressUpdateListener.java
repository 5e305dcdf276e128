package com.norbelor.launcher.theme.ic.splash;

import android.widget.ProgressBar;

import com.nineoldandroids.animation.ValueAnimator;
import com.norbelor.launcher.theme.res.R;

class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final SplashView owner;
	ProgressUpdateListener(SplashView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		ProgressBar progressBar = (ProgressBar)owner.loadLayout.findViewById(R.id.progress);
		// setupLoadingView set the bar's max to MAX_PROGRESS, so a value of 1.0 from
		// getAnimatedFraction() fills the bar; the cast truncates.
		progressBar.setProgress((int) (animation.getAnimatedFraction() * ProgressBarDrawable.MAX_PROGRESS));
	}
}
