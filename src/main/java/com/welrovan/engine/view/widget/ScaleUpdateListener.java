package com.welrovan.engine.view.widget;

import com.e.b.a.al;
import com.e.b.a.at;

class ScaleUpdateListener implements at {
	final IconScaleTask task;

	ScaleUpdateListener(IconScaleTask task) {
		this.task = task;
	}

	@Override
	public void a(al animation) {
		// scale3 takes the animation's current value, cast to Float.
		task.icon.scale3 = (Float) animation.l();
	}
}
