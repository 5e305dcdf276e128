/*
 * Finishes a tween started by animateScale. On end it returns a collapsing folder (state 2) to
 * state 0, turns parent drawing of the left panel back on when drawFromParent is set, and drops
 * the owner's animator reference. On cancel it only drops that reference.
 */
package com.ui.folder.anim;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class FolderAnimEndListener implements AnimatorListener {

    final FolderView owner;

    FolderAnimEndListener(FolderView folderView) {
        this.owner = folderView;
    }

    @Override
    public void onStart(Animator animation) {
    }

    @Override
    public void onRepeat(Animator animation) {
    }

    @Override
    public void onEnd(Animator animation) {
        if (this.owner.state == 2) {
            this.owner.setState((byte) 0);
        }
        // Undoes drawSelf, which turns parent drawing of the left panel off while state is
        // non-zero.
        if (!(!FolderView.drawFromParent || this.owner.leftPanel == null)) {
            this.owner.leftPanel.setIsAllowDrawFromParent(true);
        }
        this.owner.animator = null;
    }

    @Override
    public void onCancel(Animator animation) {
        this.owner.animator = null;
    }
}
