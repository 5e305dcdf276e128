/*
 * Handler that runs AdManager's refresh check when message 1 arrives; the no-argument super
 * constructor binds it to the Looper of the thread that builds AdManager.
 */
package com.norbelor.launcher.theme.ic.support.ad;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
  final AdManager manager;

  RefreshHandler(AdManager manager) {
    super();
    this.manager = manager;
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == 1) {
      manager.refreshIfNeeded();
    }
  }
}
