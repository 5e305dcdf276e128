/*
 * Sets the workspace's needsUpdate flag from screen broadcasts. Screen on sets it, unless a
 * preview is active, in which case it is left unchanged. Screen off sets it only when the
 * workspace is visible and no edit mode, overview, open folder or preview is present, and clears
 * backPressed. In that case it also restarts the root animation at the safe page index and
 * activates the page indicator.
 */
package com.norbelor.scene3d.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.c.a.animation.AnimationUtils;

class ScreenStateReceiver extends BroadcastReceiver {
    final Workspace owner;
    
    ScreenStateReceiver(Workspace workspace) {
        owner = workspace;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            if (!owner.previewActive) {
                owner.needsUpdate = true;
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            if (Workspace.editMode || Workspace.inOverview || !owner.isVisible() || owner.openFolder != null || owner.previewActive) {
                owner.needsUpdate = false;
            } else {
            	owner.needsUpdate = true;
            }
    		Workspace.backPressed = false;
    		try {
    	        if (owner.needsUpdate) {
    	            owner.switchRootAnimation(owner.getSafeIndex(), 1);
    	            if (owner.pageIndicator != null) {
    	            	AnimationUtils.activateAnimation(owner.pageIndicator, 2);
    	            }
    	        }
    		} catch (Exception e) {}
        }
    }
}
