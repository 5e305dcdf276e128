/*
 * UI-thread step posted by ThemeBitmapLoader: it sets the activity's blurred background bitmap as
 * the background of the view with id fill_parent.
 */
package com.norbelor.launcher.theme.icon;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.norbelor.launcher.theme.res.R;

class PreviewBackgroundUpdater implements Runnable {
    final ThemeBitmapLoader loader;

    PreviewBackgroundUpdater(ThemeBitmapLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        View rootView = loader.activity.findViewById(R.id.fill_parent);
        rootView.setBackgroundDrawable(new BitmapDrawable(loader.activity.getResources(), loader.activity.background));
    }
}
