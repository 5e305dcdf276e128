package com.norbelor.scene3d.animation.blink;

import com.norbelor.scene3d.AppState;

class ShowScreenListener extends com.e.b.a.c {
    final SlidingStack stack;

    ShowScreenListener(final SlidingStack stack) {
        super();
        this.stack = stack;
    }

    @Override
    public void a(final com.e.b.a.a animator) {
        // The current screen is hidden before the stack's view is made visible.
        AppState.launcher.hideCurrentScreen();

        stack.boundView.setVisible(true);
    }

    @Override
    public void d(final com.e.b.a.a animator) {
        super.d(animator);
        stack.boundView.setTranslateCanvasDefaultValue();

        // Snaps to shownOffset so the resting layout does not depend on the last value the offset
        // listener copied.
        stack.currentOffset = stack.shownOffset;
    }

    @Override
    public void c(final com.e.b.a.a animator) {
        super.c(animator);
        // Resets the canvas translation but leaves currentOffset where it was.
        stack.boundView.setTranslateCanvasDefaultValue();
    }
}
