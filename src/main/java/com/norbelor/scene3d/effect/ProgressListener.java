package com.norbelor.scene3d.effect;

import com.e.b.a.al;
import com.e.b.a.at;

class ProgressListener implements at {
	final FboAnimWidget owner;

	ProgressListener(FboAnimWidget animWidget) {
		owner = animWidget;
	}

	@Override
	public void a(al anim) {
		if (!this.owner.isRunning()) {
			return;
		}
		// Values that arrive after the widget stopped are dropped, so progress keeps its last
		// value.
		float progressVal = (Float) anim.l();
		this.owner.progress = progressVal;
	}
}
