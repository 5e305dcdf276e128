package com.norbelor.launcher.component.themes.theme.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norbelor.launcher.component.themes.theme.data.model.ThemeInfo;
import com.norbelor.launcher.theme.ic.util.BitmapUtils;

import java.util.Map;

/**
 * One cell of the recommend list: the cover of a theme.
 */
public class ThemeDailyRecommendThemeItem extends ImageView {
    private ThemeInfo theme;

    public ThemeDailyRecommendThemeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * Shows the theme's cover if it is among the bitmaps at hand; otherwise the cell stays empty
     * until setImage brings it.
     */
    public void bind(Map helper, ThemeInfo theme) {
        this.theme = theme;
        Bitmap cover = helper == null ? null : (Bitmap) helper.get("cover");
        setImageBitmap(BitmapUtils.isUsable(cover) ? cover : null);
    }

    public void setImage(String tag, Bitmap bitmap) {
        if (BitmapUtils.isUsable(bitmap)) {
            setImageBitmap(bitmap);
        }
    }
}
