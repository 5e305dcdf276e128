package com.norbelor.scene3d.dragdrop;

import com.e.b.a.a;
import com.e.b.a.b;

/**
 * Shows the panel and releases showPanel's guard once the slide stops.
 */
class PanelAnimationListener implements b {
    final DropHintPanel panel;

    PanelAnimationListener(DropHintPanel panel) {
        this.panel = panel;
    }

	@Override
	public void a(a config) {
        panel.setVisible(true);
	}

	@Override
	public void b(a config) {
		
	}

	@Override
	public void c(a config) {
        // Clearing this allows showPanel to start a new slide.
        panel.slideAnimator = null;
	}

	@Override
	public void d(a config) {
        panel.slideAnimator = null;
	}
}
