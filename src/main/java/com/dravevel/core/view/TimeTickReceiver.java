package com.dravevel.core.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;

import com.lannonia.GlMatrixManager;

/**
 * Brings the view back to continuous rendering when a broadcast arrives.
 */
class TimeTickReceiver extends BroadcastReceiver {

    final CustomGLView view;

    TimeTickReceiver(CustomGLView customGLView) {
        view = customGLView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Acts only when GlMatrixManager reports that rendering is stopped, so ticks that arrive
        // while it is already rendering change nothing.
        if (!GlMatrixManager.isRendering()) {
            GlMatrixManager.setRendering(true);
            GlMatrixManager.resetFrameTime();
            view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
    }
}
