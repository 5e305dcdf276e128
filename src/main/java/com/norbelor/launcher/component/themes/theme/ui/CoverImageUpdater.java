package com.norbelor.launcher.component.themes.theme.ui;

class CoverImageUpdater implements Runnable {
    final DailyOverviewLoadTask task;
    
    CoverImageUpdater (DailyOverviewLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Compares by reference. If the view was re-tagged for another request meanwhile, this
        // result is reported as a failure.
        if (this.task.view.getTag() == this.task.callerTag) {
            this.task.overview.onCoverLoaded((FixHeightCoverImage)this.task.view, this.task.result);
        } else {
            this.task.overview.onCoverLoadFailed((FixHeightCoverImage)this.task.view);
        }
    }
}
