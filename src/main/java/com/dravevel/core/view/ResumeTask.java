package com.dravevel.core.view;

import android.opengl.GLSurfaceView;

import com.lannonia.GlMatrixManager;

/*
* Switches the view back to continuous rendering shortly after resume.
*/
class ResumeTask implements Runnable {

    final CustomGLView view;

    ResumeTask(CustomGLView customGLView) {
        view = customGLView;
    }

    @Override
    public void run() {
        try {
            // Only acts if the view is still on-demand. Any exception is swallowed.
            if (view.getRenderMode() == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
                view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                GlMatrixManager.resetFrameTime();
                GlMatrixManager.setRendering(true);
            }
        } catch (Exception e) {

        }
    }
}
