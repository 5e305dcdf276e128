package com.norbelor.launcher.theme.ic.splash;

/**
 * Runs once the splash is attached: it goes in front of whatever was added after it.
 */
class AttachRunnable implements Runnable {
    final SplashView owner;

    AttachRunnable(SplashView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.attached) {
            owner.bringToFront();
        }
    }
}
