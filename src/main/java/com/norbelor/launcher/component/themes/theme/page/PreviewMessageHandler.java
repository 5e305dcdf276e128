/*
 * Handles messages for a ThemePreviewImageView on this handler's looper thread. Message 0 builds
 * the preview's gallery, then its indicator, then its adapter, in that order, and message 5 drops
 * any pending message 4 from the preview's own handler.
 */
package com.norbelor.launcher.component.themes.theme.page;

import android.os.Handler;
import android.os.Message;

class PreviewMessageHandler extends Handler {
    final ThemePreviewImageView preview;
    
    PreviewMessageHandler(ThemePreviewImageView preview) {
    	this.preview = preview;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            this.preview.initGallery();
            this.preview.initIndicator();
            this.preview.setupAdapter();
            break;
        
        case 5:
        	this.preview.handler.removeMessages(4);
        	break;
        }
    }
}
