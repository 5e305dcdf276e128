package com.norbelor.launcher.theme.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.norbelor.launcher.theme.ic.ui.IndexOverviewItem;
import com.norbelor.launcher.theme.res.R;

import java.util.List;

/**
 * The gallery pages of ThemesActivity: "ad" is the ad page, "placeholder" the daily theme page, any
 * other name a preview image that opens full screen when tapped. The first preview shown also gives
 * the screen its blurred background.
 */
class PreviewAdapter extends ArrayAdapter {
    final ThemesActivity activity;
    final LayoutInflater inflater;

    PreviewAdapter(ThemesActivity activity, Context context, int textViewResourceId, List objects, LayoutInflater inflater) {
        super(context, textViewResourceId, objects);
        this.activity = activity;
        this.inflater = inflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String name = (String) getItem(position);
        if ("ad".equals(name)) {
            return activity.bindAdView(convertView);
        }
        if ("placeholder".equals(name)) {
            return activity.bindDailyOverview(convertView);
        }
        IndexOverviewItem item;
        if (convertView instanceof IndexOverviewItem) {
            item = (IndexOverviewItem) convertView;
        } else {
            item = (IndexOverviewItem) inflater.inflate(R.layout.theme_overview_item, parent, false);
        }
        Bitmap bitmap = activity.getCachedBitmap(position, name);
        item.setImage(bitmap);
        activity.setBackground(bitmap);
        item.setOnClickListener(new PreviewClickListener(this, position));
        return item;
    }
}
