/*
 * Waits for the folder's click-effect flash sprite to stop. It then hides the effect, detaches
 * itself from the sprite and carries out the click. The click branches the same way as
 * ClickActionRunnable: with an intent it reports a plugin item click, otherwise it hands a
 * non-null view to the plugin transfer.
 */
package com.norbelor.scene3d.ui;

import android.content.Intent;
import android.view.View;

import com.c.a.touch.TouchTarget;
import com.gl.engine.view.GLBaseView;
import com.norvetra.cache.FlashListener;
import com.norvetra.cache.FlashSprite;
import com.norbelor.launcher.themes.plugin.PluginTransfer;
import com.norbelor.scene3d.appinfo.GlAppInfo;

class ClickAnimationListener implements FlashListener {
    final FolderLayout owner;
    final Intent intent;
    final TouchTarget target;
    final GlAppInfo data;
    final View view;
    ClickAnimationListener(FolderLayout pOwner, Intent pIntent, TouchTarget pTarget, GlAppInfo pData, View pView) {
      this.owner = pOwner;
      this.intent = pIntent;
      this.target = pTarget;
      this.data = pData;
      this.view = pView;
    }

    @Override
    public void onLoaded(FlashSprite pItem) {
    }

    @Override
    public void onProgress(FlashSprite pItem, int pCurrentFrame, int pFrameCount) {
    }

    /**
     * Only a stop triggers the click. The load, progress and finish callbacks do nothing, so a
     * flash that never stops never opens the item.
     */
    @Override
    public void onStop(FlashSprite pItem) {
      owner.clickEffect.setVisible(false);
    	owner.clickEffect.setListener(null);
      if(intent != null) {
        owner.notifyPluginItemClick((GLBaseView)target, data.getItemInfo());
      } else if(view != null){
          PluginTransfer.handleClickMainVew(view);
      }
    }

    @Override
    public void onFinish(FlashSprite pItem) {
    }
  }
