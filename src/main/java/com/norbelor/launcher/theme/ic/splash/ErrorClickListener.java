package com.norbelor.launcher.theme.ic.splash;

import android.view.View;

/**
 * A tap on the error of the exit ad tries to load it again.
 */
class ErrorClickListener implements View.OnClickListener {
    final SplashView owner;

    ErrorClickListener(SplashView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.loadAd(SplashView.getAdManager(owner.getContext()), "splash_out");
    }
}
