/*
 * Implemented by the app and handed to AdConfig.init. AdConfig forwards its questions here and
 * uses defaults until one is set.
 */
package com.norbelor.launcher.theme.ic.support.ad.core;

import android.app.Application;
import android.content.Context;

import com.norbelor.launcher.theme.ic.support.ad.nativead.NativeAdHolder;

import java.util.List;
import java.util.Map;

/**
 * What the app tells the ad code: placements, ids, delays and key order.
 */
public interface AdEnvironment {
    boolean isEnabled(Context context);

    Application getApplication();

    Map getWeightOverrides();

    List getPoolTypes(String placement);

    String getDefaultId(Context context);

    String getChannel(Context context);

    String getSubId(Context context);

    int[] getSlotTypes(String placement);

    String getSlotCode(String placement);

    String resolveId(String type, String defId);

    long getDelay(String type);

    /**
     * AdConfig.getPendingKeys copies this list as the order of keys to try, but only while
     * isEnabled is true for getApplication().
     */
    List getStrategyTypes(String placement);

    boolean isValid(NativeAdHolder holder);
}
