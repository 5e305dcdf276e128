package com.norbelor.scene3d.animation.blink;

import com.norbelor.scene3d.AppState;

class HideScreenListener extends com.e.b.a.c {
    final SlidingStack stack;
    final int position;

    HideScreenListener(final SlidingStack stack, final int position) {
        super();
        this.stack = stack;
        this.position = position;
    }

    @Override
    public void a(final com.e.b.a.a animator) {
        // Only position 0 passes false, and the position is passed on with 200 added.
        AppState.launcher.showScreen(position != 0, position + 200);
    }

    @Override
    public void d(final com.e.b.a.a animator) {
        super.d(animator);
        // Only this callback snaps to outToOffset. Both end up in finishTransition.
        stack.currentOffset = stack.outToOffset;

        finishTransition();
    }

    @Override
    public void c(final com.e.b.a.a animator) {
        super.c(animator);
        finishTransition();
    }

    /**
     * Hides the view before finishScroll runs.
     */
    private void finishTransition() {
        stack.boundView.setVisible(false);
        stack.finishScroll();
    }
}
