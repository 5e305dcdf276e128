/*
 * Progress listener that passes each reported screen index to the activity's slide view as its
 * selection.
 */
package com.norbelor.launcher.theme.icon;

class SelectionListener implements ProgressListener {
    final ThemesActivity activity;

    SelectionListener(ThemesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int screen) {
        activity.slideView.setSelection(screen);
    }
}
