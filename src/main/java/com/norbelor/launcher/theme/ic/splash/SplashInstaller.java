/*
 * Inflates the splash layout into the activity's content view. addSplashView attaches the splash
 * in entry mode at once. showSplash runs the callback immediately when the shared ad pool has no
 * ad. Otherwise it switches the view to exit mode before attaching it, so the attach loads the
 * splash_out ad, and makes close run the callback.
 */
package com.norbelor.launcher.theme.ic.splash;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norbelor.launcher.theme.res.R;
import com.norbelor.launcher.theme.ic.support.ad.AdPool;

public class SplashInstaller {
	public static void addSplashView(Activity activity) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		SplashView sv = (SplashView) LayoutInflater.from(activity).inflate(R.layout.splash, parent, false);
		parent.addView(sv);
	}
	
	public static void showSplash(final Activity activity, Runnable callback) {
		AdPool adManager = SplashView.getAdManager(activity);
		if (!adManager.hasAd()) {
			callback.run();
		} else {
			ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
			SplashView sv = (SplashView) LayoutInflater.from(activity).inflate(R.layout.splash, parent, false);
			// This must come before addView, because onAttachedToWindow reads exiting to choose
			// between the progress animation and the exit ad.
			sv.finishSplash();
			sv.setCloseCallback(callback);
			parent.addView(sv);
		}
	}
}
