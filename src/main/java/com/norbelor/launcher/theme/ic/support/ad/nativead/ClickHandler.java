package com.norbelor.launcher.theme.ic.support.ad.nativead;

import android.view.View;

import java.util.List;

/**
 * Clicks on the registered views of a holder that handles its clicks itself: reported like a click
 * of the ad.
 */
class ClickHandler implements View.OnClickListener {
    final NativeAdHolder holder;
    final View anchorView;
    final List<View> clickViews;

    ClickHandler(NativeAdHolder holder, View anchorView, List<View> clickViews) {
        this.holder = holder;
        this.anchorView = anchorView;
        this.clickViews = clickViews;
    }

    @Override
    public void onClick(View v) {
        if (holder.nativeAd != null && !holder.destroyed) {
            holder.adCallback.onAdClicked(holder.nativeAd);
        }
    }
}
