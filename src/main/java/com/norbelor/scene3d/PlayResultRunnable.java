package com.norbelor.scene3d;

import com.norbelor.launcher.themes.plugin.PluginTransfer;

import java.util.HashMap;

class PlayResultRunnable implements Runnable {
    final Launcher launcher;
    final HashMap results;
    
    PlayResultRunnable(Launcher launcher, HashMap results) {
        this.launcher = launcher;
        this.results = results;
    }
    
    @Override
    public void run() {
        // Passes the results map unchanged, with the host activity, to the plugin.
        PluginTransfer.playPackageResult(launcher.hostActivity, results);
    }

}
