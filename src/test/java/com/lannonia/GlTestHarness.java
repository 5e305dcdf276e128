package com.lannonia;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.c.a.f.shape.FboViewGroup;
import com.c.a.touch.TouchEvent;
import com.c.a.touch.TouchInterceptor;
import com.dravevel.core.view.CustomGLView;

import org.robolectric.Robolectric;

/**
 * Starts the engine as the scene does (initialize, CustomGLView, an overlay drawing a root group
 * and taking the touches) and drives the renderer callbacks on the main thread, since Robolectric
 * gives the GL thread no surface.
 */
public class GlTestHarness implements RenderListener, TouchInterceptor {

    public final CustomGLView view;
    public final FboViewGroup root;
    public int frames;

    public GlTestHarness() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlMatrixManager.appContext = activity.getApplicationContext();
        GlMatrixManager.initialize(activity);
        view = new CustomGLView(activity);
        root = new FboViewGroup();
        root.getHost().handler = new Handler(Looper.getMainLooper());
        root.layout(0, 0, Camera.screenWidth, Camera.screenHeight);
        GlMatrixManager.setOverlay(this, false);
        GlMatrixManager.setCurrentScene(this);
        GlSurfaceCallbacks renderer = GlMatrixManager.getRenderLoop();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, Camera.screenWidth, Camera.screenHeight);
    }

    public void drawFrame() {
        GlMatrixManager.getRenderLoop().onDrawFrame(null);
    }

    public void release() {
        GlMatrixManager.release();
    }

    @Override public void setViewport(int x, int y, int width, int height) { }
    @Override public void releaseScene() { }
    @Override public void startLauncher() { }
    @Override public boolean isReady() { return true; }

    /** The frame: the scene tree draws. */
    @Override
    public void onDrawFrame() {
        frames++;
        root.onDraw();
    }

    @Override
    public boolean onTouchDispatch(TouchEvent event) {
        return root.getHost().dispatchTouchEvent(event);
    }

    @Override public void onPressChanged(boolean pressed) { }
}
