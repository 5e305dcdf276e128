package com.welrovan.engine.view.widget;

class ScaleAnimatorListener implements com.e.b.a.b {
	final IconScaleTask task;

	ScaleAnimatorListener(IconScaleTask task) {
		this.task = task;
	}

	@Override
	public void a(com.e.b.a.a animation) {
	}

	@Override
	public void b(com.e.b.a.a animation) {
	}

	@Override
	public void c(com.e.b.a.a animation) {
		// Only state 2 returns to idle; state 1 stays so the enlarged icon keeps drawing.
		if (task.icon.animState == 2) {
			task.icon.animState = 0;
		}
	}

	@Override
	public void d(com.e.b.a.a animation) {
	}
}
