package com.ui.folder.anim;

import com.evtadex.engine.animation.animator.UpdateListener;

/**
 * Writes each animated value straight into iconScale, which drawIcon reads on the next frame.
 */
class ScaleUpdateListener implements UpdateListener {
    final FolderView owner;

    ScaleUpdateListener(FolderView folderView) {
        this.owner = folderView;
    }

    @Override
    public void onUpdate(float fraction) {
        this.owner.iconScale = fraction;
    }
}
