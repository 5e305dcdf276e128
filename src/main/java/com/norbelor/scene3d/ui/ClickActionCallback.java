/*
 * Waits for an animation host to report a change, then handles the click on the UI thread. The
 * fields carry everything the click needs: the folder owner, the animator, the intent, the touched
 * target, the app data and the view.
 */
package com.norbelor.scene3d.ui;

import android.content.Intent;
import android.view.View;

import com.c.a.animation.AnimationHost;
import com.c.a.animation.AnimationListener;
import com.lannonia.GlMatrixManager;
import com.c.a.touch.TouchTarget;
import com.norbelor.scene3d.appinfo.GlAppInfo;

class ClickActionCallback implements AnimationListener {
  final FolderLayout owner;
  final AnimationHost animator;
  final Intent intent;
  final TouchTarget target;
  final GlAppInfo data;
  final View view;
  ClickActionCallback(FolderLayout pOwner, AnimationHost pAnimator, Intent pIntent, TouchTarget pTarget, GlAppInfo pData, View pView) {
    this.owner = pOwner;
    this.animator = pAnimator;
    this.intent = pIntent;
    this.target = pTarget;
    this.data = pData;
    this.view = pView;
  }

  @Override
  public void onChanged() {
    // Posts the work to the UI thread instead of running it inside the animation callback, passing
    // this object so the runnable reads its fields.
    GlMatrixManager.runOnUiThread(new ClickActionRunnable(this));
  }
}
