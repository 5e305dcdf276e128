/*
 * A frame layout that binds one native ad holder into itself and can take a background drawable. A
 * single AdPool for the "theme" placement is created on first request and kept in a static field.
 * destroy releases the held holder and forgets it, so a second call does nothing.
 */
package com.norbelor.launcher.theme.ic.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.norbelor.launcher.theme.ic.support.ad.AdPool;
import com.norbelor.launcher.theme.ic.support.ad.AdViewBinder;
import com.norbelor.launcher.theme.ic.support.ad.nativead.NativeAdHolder;

/**
 * The ad page of the theme gallery, over a blurred copy of the last preview.
 */
public class AdViewInTheme extends FrameLayout {
    private static AdPool adLoader;
    private NativeAdHolder holder;

    public AdViewInTheme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The pool of the "theme" placement, shared by every gallery.
     */
    public static AdPool getAdLoader(Context context) {
        if (adLoader == null) {
            // Built from the application context rather than the caller's, since the static pool
            // outlives any one view or activity.
            adLoader = new AdPool(context.getApplicationContext(), "theme");
        }
        return adLoader;
    }

    public void setNativeAd(NativeAdHolder holder) {
        this.holder = holder;
        // A null holder is stored but nothing is bound.
        if (holder != null) {
            AdViewBinder.bindAdView(getContext(), holder, this, 0, false);
        }
    }

    public void setAdBackground(Drawable drawable) {
        setBackgroundDrawable(drawable);
    }

    public void destroy() {
        if (holder != null) {
            holder.destroy();
            holder = null;
        }
    }
}
