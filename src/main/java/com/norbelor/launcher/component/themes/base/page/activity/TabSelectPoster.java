/*
 * Queues a TabSelectRunner on the activity's pager, so the switch to index happens one pager
 * message later, without animation.
 */
package com.norbelor.launcher.component.themes.base.page.activity;

class TabSelectPoster implements Runnable {
    final AbsTabFragmentActivity activity;
    final int index;

    TabSelectPoster(AbsTabFragmentActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public void run() {
        activity.pager.post(new TabSelectRunner(this));
    }
}
