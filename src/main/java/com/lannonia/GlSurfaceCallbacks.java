/*
 * The three GL surface callbacks, with the same signatures as GLSurfaceView.Renderer, implemented
 * by GlRenderer.
 */
package com.lannonia;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public interface GlSurfaceCallbacks
{
    void onDrawFrame(GL10 gl);
    
    void onSurfaceChanged(GL10 gl, int width, int height);
    
    void onSurfaceCreated(GL10 gl, EGLConfig config);
}
