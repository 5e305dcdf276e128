/*
 * Forwards each GLSurfaceView renderer callback to the render loop GlMatrixManager currently
 * holds, and does nothing when it holds none.
 */
package com.dravevel.core.view;

import android.opengl.GLSurfaceView;

import com.lannonia.GlMatrixManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FrameRenderer implements GLSurfaceView.Renderer {
    @Override
    public void onDrawFrame(GL10 gl) {
        // Runs on the GL thread once per frame, and the frame is skipped when no loop is set.
        if (GlMatrixManager.getRenderLoop() != null) {
            GlMatrixManager.getRenderLoop().onDrawFrame(gl);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (GlMatrixManager.getRenderLoop() != null) {
            GlMatrixManager.getRenderLoop().onSurfaceChanged(gl, width, height);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (GlMatrixManager.getRenderLoop() != null) {
            GlMatrixManager.getRenderLoop().onSurfaceCreated(gl, config);
        }
    }
}
