/*
 * Copies every animated frame value into the icon's scale3, where drawIcon reads it on the next GL
 * draw.
 */
package com.welrovan.engine.view.widget;

import com.nineoldandroids.animation.ValueAnimator;

class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final IconScaleTask task;

	ScaleUpdateListener(IconScaleTask task) {
		this.task = task;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		task.icon.scale3 = (Float) animation.getAnimatedValue();
	}
}
