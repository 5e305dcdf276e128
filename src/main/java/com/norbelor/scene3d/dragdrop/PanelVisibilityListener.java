package com.norbelor.scene3d.dragdrop;

import com.e.b.a.a;
import com.e.b.a.c;

/**
 * Makes the panel visible in a and hides it in c and d.
 */
class PanelVisibilityListener extends c {
    final DropHintPanel panel;

    PanelVisibilityListener(DropHintPanel panel) {
        this.panel = panel;
    }

	@Override
	public void a(a config) {
        panel.setVisible(true);
	}

	@Override
	public void c(a config) {
		super.c(config);
        // Hiding here lets the next showPanel pass its isVisible check.
        panel.setVisible(false);
	}

	@Override
	public void d(a config) {
		super.d(config);
        panel.setVisible(false);
	}
}
