package com.norbelor.scene3d;

class ActionThenRunnable implements Runnable {
    final Launcher launcher;
    final AppInfo target;
    final Runnable callback;
    
    ActionThenRunnable(Launcher launcher, AppInfo target, Runnable callback) {
        this.launcher = launcher;
        this.target = target;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        // The app is hidden before the optional callback runs, so the callback sees it already
        // gone.
        launcher.addHiddenApp(target);
        if (callback != null) {
            callback.run();
        }
    }
}
