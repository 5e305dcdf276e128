/*
 * Opens a full-screen image preview when a thumbnail in the adapter is tapped.
 */
package com.norbelor.launcher.theme.icon;

import android.view.View;
import android.view.ViewGroup;

import com.norbelor.launcher.component.themes.theme.page.ThemePreviewImageView;
import com.norbelor.launcher.theme.res.R;

class PreviewClickListener implements View.OnClickListener {
    final PreviewAdapter owner;
    final int position;

    PreviewClickListener(PreviewAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Each click inflates a new preview view and stores it in activity.previewView. The view
        // starts at the tapped position and is added on top of the content at match_parent size.
        owner.activity.previewView = (ThemePreviewImageView) owner.inflater.inflate(R.layout.theme_online_preview_image_page, null);
        owner.activity.previewView.setInitIndex(position);
        owner.activity.addContentView(owner.activity.previewView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
