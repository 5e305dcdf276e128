package com.norbelor.scene3d.animation.blink;

import com.e.b.a.al;
import com.e.b.a.at;

class ScrollInUpdater implements at {
	
	final FolderScrollView scrollView;
	
	ScrollInUpdater(FolderScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void a(al animation) {
		// currentOffset is the angle the next onRelease draws from.
		scrollView.currentOffset = (Float)animation.l();
	}
}
