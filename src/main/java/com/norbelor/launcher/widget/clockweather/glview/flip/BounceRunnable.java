package com.norbelor.launcher.widget.clockweather.glview.flip;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.e.b.a.al;

class BounceRunnable implements Runnable {
	final FlipDigitSprite sprite;
	final float targetOffset;

	BounceRunnable(FlipDigitSprite sprite, float targetOffset) {
		this.sprite = sprite;
		this.targetOffset = targetOffset;
	}

	@Override
	public void run() {
		// Starts from offsetX as read when this runs, not when it was requested. A target of 4
		// gives 4.4, 3.6, then 4.
		al animator = al.b(new float[] {
				this.sprite.offsetX, this.targetOffset * 1.1F,
				this.targetOffset * 0.9F, this.targetOffset });
		animator.d(600L);
		animator.a(new AccelerateDecelerateInterpolator());
		animator.a(new BounceUpdateListener(this));
		animator.a(new BounceListener(this));
		animator.a();
	}
}
