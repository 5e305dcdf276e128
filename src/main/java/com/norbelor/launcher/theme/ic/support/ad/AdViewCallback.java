/*
 * Callback for ad rendering: one method passes an affiliate source together with a view object,
 * the other passes a holder with its root view and the views that should take clicks.
 */
package com.norbelor.launcher.theme.ic.support.ad;

import android.view.View;

import com.norbelor.launcher.theme.ic.support.ad.nativead.NativeAdHolder;
import com.norbelor.launcher.theme.ic.support.ad.core.source.AffSource;

import java.util.List;

public interface AdViewCallback {

  void onSourceReady(AffSource source, com.d.a.a.a.c nativeAppView);

  void onAdViewReady(NativeAdHolder ad, View adView, List clickView);
}
