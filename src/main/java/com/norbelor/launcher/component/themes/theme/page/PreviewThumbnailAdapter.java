/*
 * Supplies gallery item views for the preview's theme list, reusing a recycled view when one is
 * passed in. Each view is tagged with its theme string and sends clicks to the preview itself. Its
 * image comes from the activity's bitmap cache for that position and theme.
 */
package com.norbelor.launcher.component.themes.theme.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.norbelor.launcher.theme.ic.util.BitmapUtils;
import com.norbelor.launcher.theme.res.R;

import java.util.List;

class PreviewThumbnailAdapter extends ArrayAdapter {
    final ThemePreviewImageView preview;
    final LayoutInflater inflater;
    
    PreviewThumbnailAdapter(ThemePreviewImageView preview, Context context, 
    		int textViewResourceId, List objects, LayoutInflater inflater) {
        super(context, textViewResourceId, objects);
        this.preview = preview;
        this.inflater = inflater;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        
        if (view == null) {
            // Inflated against the gallery without attaching, so the view's layout params come
            // from the gallery and the adapter's caller adds it.
            view = inflater.inflate(R.layout.theme_online_preview_item, this.preview.gallery, false);
        }
        // The theme is read from the preview's themes list by position, not from this adapter's
        // items, so a position past the end of that list would throw.
        String theme = (String)this.preview.themes.get(position);
        view.setTag(theme);
        view.setOnClickListener(this.preview);
        Bitmap bitmap = this.preview.activity.getCachedBitmap(position, theme);
        // Without a usable bitmap the image view is cleared.
        if (BitmapUtils.isUsable(bitmap)) {
        	((ImageView)view.findViewById(R.id.image)).setImageBitmap(bitmap);
        } else {
        	((ImageView)view.findViewById(R.id.image)).setImageDrawable(null);
        }
        return view;
    }
}
