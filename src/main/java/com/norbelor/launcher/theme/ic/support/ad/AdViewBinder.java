/*
 * Copies the holder's title, description, icon bitmap and cover bitmap into the four views found
 * by id in adView, then hands the title, icon and image to the holder so that taps on them count
 * as ad clicks. adView must contain all four ids.
 */
package com.norbelor.launcher.theme.ic.support.ad;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbelor.launcher.theme.ic.support.ad.nativead.NativeAdHolder;
import com.norbelor.launcher.theme.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills an ad layout (title, content, icon, image) from a loaded holder and registers its views
 * for clicks.
 */
public class AdViewBinder {
    public static void bindAdView(Context context, NativeAdHolder holder, View adView, int style, boolean small) {
        TextView title = (TextView) adView.findViewById(R.id.title);
        TextView content = (TextView) adView.findViewById(R.id.content);
        ImageView icon = (ImageView) adView.findViewById(R.id.icon);
        ImageView image = (ImageView) adView.findViewById(R.id.image);
        title.setText(holder.getTitle());
        content.setText(holder.getDescription());
        icon.setImageBitmap(holder.getIconBitmap());
        image.setImageBitmap(holder.getCoverBitmap());
        // The content text is filled but left out of the click list, so tapping it is not an ad
        // click.
        List<View> clickViews = new ArrayList<View>();
        clickViews.add(title);
        clickViews.add(icon);
        clickViews.add(image);
        holder.registerClickViews(adView, clickViews);
    }
}
