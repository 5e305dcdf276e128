// Stand-in for the host launcher's icon widget view (host program, not available here): the view the
// host builds for an icon widget type (all apps, themes, quick access...): a label over an icon.
package com.norbelor.launcher.themes.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.norbelor.launcher.view.TextView;

public class IconWidgetView extends TextView {
    final int type;
    final Object cellTag;
    Bitmap iconBitmap;
    boolean resumed;
    boolean screenOn;
    boolean added;
    boolean onScreen;

    IconWidgetView(Context context, int type, String label, Drawable icon, int iconSize, Object cellTag) {
        super(context);
        this.type = type;
        this.cellTag = cellTag;
        setText(label);
        setGravity(Gravity.CENTER_HORIZONTAL);
        iconBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(iconBitmap);
        icon.setBounds(0, 0, iconSize, iconSize);
        icon.draw(canvas);
        setCompoundDrawables(null, icon, null, null);
    }

    public int getType() {
        return type;
    }
}
