/*
 * Completes a deferred click on the UI thread. It first detaches the listener from the animator,
 * then either reports a plugin item click to the folder layout or passes the view to the plugin
 * transfer.
 */
package com.norbelor.scene3d.ui;

import com.c.a.animation.AnimationListener;
import com.gl.engine.view.GLBaseView;
import com.norbelor.launcher.themes.plugin.PluginTransfer;

class ClickActionRunnable implements Runnable {
      final ClickActionCallback parent;
      ClickActionRunnable(ClickActionCallback pParent) {
        parent = pParent;
      }
    public void run() {
                  parent.animator.setListener((AnimationListener)null);

                  //startApp
                  if(parent.intent != null) {
                     // The intent only selects this branch; the call itself uses the target and
                     // data. So data must be non-null whenever intent is.
                     parent.owner.notifyPluginItemClick((GLBaseView)parent.target, parent.data.getItemInfo());
                  } else if(parent.view != null){
                      PluginTransfer.handleClickMainVew(parent.view);
                  }
                }
}
