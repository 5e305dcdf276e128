package com.norbelor.scene3d.ui;

import com.c.a.animation.AnimationListener;
import com.gl.engine.view.GLBaseView;
import com.norbelor.launcher.themes.plugin.PluginTransfer;

class PluginClickTask implements Runnable {
    final ActionCallback owner;
    
    PluginClickTask (ActionCallback task) {
        owner = task;
    }
    
	@Override
	public void run() {
		 // The listener is detached first. An intent sends the target view to CellLayout;
		 // otherwise a target view goes to PluginTransfer; with neither, nothing happens.
		 owner.animationHost.setListener((AnimationListener)null);
		 if (owner.intent != null) {
			 CellLayout.callHandlePluginClick(owner.owner, (GLBaseView)owner.target, owner.item);
		} else if (owner.targetView != null){
			PluginTransfer.handleClickMainVew(owner.targetView);
		}
	}
}
