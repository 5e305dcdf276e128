package com.welrovan.engine.view.widget;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.e.b.a.al;

/**
 * Replaces the icon's scaleAnimator with a new one from startScale to endScale, easing in and out.
 */
class IconScaleTask implements Runnable {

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
			icon.scaleAnimator.b();
		}
		icon.scaleAnimator = al.b(startScale, endScale);
		icon.scaleAnimator.d(500L);
		icon.scaleAnimator.a(new ScaleUpdateListener(this));
		icon.scaleAnimator.a(new AccelerateDecelerateInterpolator());
		icon.scaleAnimator.a(new ScaleAnimatorListener(this));
		icon.scaleAnimator.a();
	}
}
