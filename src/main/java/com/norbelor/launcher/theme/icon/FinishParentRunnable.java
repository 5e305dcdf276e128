/*
 * Runnable that finishes the parent activity of the given ThemesActivity, not the activity itself.
 */
package com.norbelor.launcher.theme.icon;

class FinishParentRunnable implements Runnable {
    final ThemesActivity activity;

    FinishParentRunnable(ThemesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getParent().finish();
    }
}
