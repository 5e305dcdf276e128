package com.norbelor.launcher.theme.ic.splash;

import android.widget.ProgressBar;

import com.e.a.ab;
import com.e.a.u;
import com.norbelor.launcher.theme.res.R;

class ProgressUpdateListener implements ab {
	final SplashView owner;
	ProgressUpdateListener(SplashView owner) {
		this.owner = owner;
	}

	@Override
	public void a(u animation) {
		ProgressBar progressBar = (ProgressBar)owner.loadLayout.findViewById(R.id.progress);
		// setupLoadingView set the bar's max to MAX_PROGRESS, so a value of 1.0 from g() fills the
		// bar; the cast truncates.
		progressBar.setProgress((int) (animation.g() * ProgressBarDrawable.MAX_PROGRESS));
	}
}
