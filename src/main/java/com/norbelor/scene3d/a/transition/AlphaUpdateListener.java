package com.norbelor.scene3d.a.transition;

import com.e.b.a.al;
import com.e.b.a.at;
import com.norbelor.scene3d.ui.CellLayout;

class AlphaUpdateListener implements at {
	final ShrinkSpinView owner;
	final CellLayout cellLayout;

	AlphaUpdateListener(ShrinkSpinView owner, CellLayout cellLayout) {
		this.owner = owner;
		this.cellLayout = cellLayout;
	}

	@Override
	public void a(al animation) {
		// The animated value arrives boxed as a Float. With progress 0.3, the layout alpha is 0.7.
		this.owner.progress = ((Float) animation.l()).floatValue();
		this.cellLayout.setAlpha(1.0F - this.owner.progress);
	}
}
