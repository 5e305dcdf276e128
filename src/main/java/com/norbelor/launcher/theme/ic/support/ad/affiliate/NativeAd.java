package com.norbelor.launcher.theme.ic.support.ad.affiliate;

import android.view.View;

import java.util.List;

/**
 * One ad from one source. Its sources implement the request side (requestAd, getTitle2, ...);
 * NativeAdHolder reads it through the second set of names, which hand on to the first.
 */
public interface NativeAd {
    void requestAd();

    boolean isValid();

    boolean isDisplayable();

    boolean isSupported();

    boolean isExpired();

    void destroy();

    void setListener(AdListener listener);

    void registerViews(View root, List clickables);

    CharSequence getTitle2();

    CharSequence getText2();

    CharSequence getCta2();

    String getIconUrl();

    String getImageUrl();

    String getPlacementId();

    String getUniqueId();

    default void load() {
        requestAd();
    }

    default boolean isAvailable() {
        return isSupported() && isValid();
    }

    default String getSourceType() {
        return getClass().getSimpleName();
    }

    default String getId() {
        return getUniqueId();
    }

    default CharSequence getTitle() {
        return getTitle2();
    }

    default CharSequence getDescription() {
        return getText2();
    }

    /**
     * The call to action, shown where the source would be named.
     */
    default CharSequence getSource() {
        return getCta2();
    }

    default String getCoverUrl() {
        return getImageUrl();
    }

    default boolean hasClickArea() {
        return isDisplayable();
    }

    default void registerView(View root, List clickables) {
        registerViews(root, clickables);
    }

    /**
     * The source hands over addresses, not bitmaps, so the holder downloads the images.
     */
    default boolean isImageless() {
        return true;
    }
}
