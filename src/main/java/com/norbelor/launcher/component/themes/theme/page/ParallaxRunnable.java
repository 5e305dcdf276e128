package com.norbelor.launcher.component.themes.theme.page;

class ParallaxRunnable implements Runnable {
	final ParallaxListener parent;
	final com.e.a.u value;
	ParallaxRunnable(ParallaxListener parent, com.e.a.u value){
		this.parent = parent;
		this.value = value;
	}
	@Override
	public void run() {
		// Scroll x is minus the animated value times position; 0.5 and 200 give -100.
		parent.pager.scrollTo(-(int)((Float)value.f() * parent.position), 0);
		parent.pager.invalidate();
	}

}
