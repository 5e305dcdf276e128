/*
 * Runs on the overview's handler once a cover load finishes. It hands the bitmap to the overview
 * only while the target view still holds the caller's tag, and otherwise reports a failed load.
 */
package com.norbelor.launcher.component.themes.theme.ui;

import com.norbelor.launcher.theme.ic.view.FixHeightImageView;

class CoverImageUpdater implements Runnable {
    final DailyOverviewLoadTask task;
    
    CoverImageUpdater (DailyOverviewLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Reference comparison: a view reused for another item holds a different tag object, so
        // its stale cover is not applied.
        if (this.task.target.getTag() == this.task.callerTag) {
            this.task.overview.onCoverLoaded((FixHeightImageView)this.task.target, this.task.bitmap);
        } else {
            this.task.overview.onCoverLoadFailed((FixHeightImageView)this.task.target);
        }
    }
}
