package com.norbelor.scene3d.ui;

import com.e.b.a.al;

class StartAnimRunnable implements Runnable {
	final HideAppsDialog dialog;
	final al animator;

	StartAnimRunnable(HideAppsDialog d1, al a) {
		dialog = d1;
		animator = a;
	}

	@Override
	public void run() {
		// Runs from the runnable posted in animateAlpha.
		animator.a();
	}

}
