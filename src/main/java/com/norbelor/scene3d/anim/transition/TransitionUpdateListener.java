package com.norbelor.scene3d.anim.transition;

import com.norbelor.scene3d.ui.CellLayout;

class TransitionUpdateListener implements com.e.b.a.at {
    final SlideTransitionAnimation owner;
    final CellLayout view;

    TransitionUpdateListener(SlideTransitionAnimation owner, CellLayout view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void a(com.e.b.a.al animator) {
        // The source page fades opposite to progress; e.g. 0.25 gives alpha 0.75.
        owner.progress = animator.n();
        view.setAlpha(1 - owner.progress);
    }
}
