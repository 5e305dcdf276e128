package com.norbelor.launcher.widget.clockweather.glview.flip;

/**
 * All callbacks are empty; offsetX keeps the last value the update listener wrote.
 */
class BounceListener implements com.e.b.a.b {
	final BounceRunnable bounce;

	BounceListener(BounceRunnable bounce) {
		this.bounce = bounce;
	}

	@Override
	public void a(com.e.b.a.a animation) {
	}

	@Override
	public void b(com.e.b.a.a animation) {
	}

	@Override
	public void c(com.e.b.a.a animation) {
	}

	@Override
	public void d(com.e.b.a.a animation) {
	}
}
