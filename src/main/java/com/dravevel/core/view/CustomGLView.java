/*
 * A GLSurfaceView that sets up an OpenGL ES 2.0 context, hands all drawing to FrameRenderer, and
 * switches between continuous and on-demand rendering. Touches, resume and the minute time-tick
 * broadcast all put it back into continuous mode, marking GlMatrixManager as rendering and
 * resetting its frame time; pause drops it to on-demand. Package-visible fields such as running,
 * dirtyMode, surfaceReady, lockView, loopDelay, idleFrames and retryCount are read and written by
 * RenderLoop from its own thread. The time-tick receiver is registered when the surface is created
 * and unregistered when it is destroyed.
 */
package com.dravevel.core.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.lannonia.GlMatrixManager;
import com.lannonia.TouchListener;
import com.c.a.touch.MotionVelocityTracker;
import com.c.a.touch.PickState;

public class CustomGLView extends GLSurfaceView implements RenderController {
    /**
     * Static, so every instance of the view shares the most recently created surface holder.
     */
    static SurfaceHolder sharedHolder;
    int retryCount;
    int idleFrames;
    private long loopTime = 33L;
    private int loopSpeed = 1;
    /**
     * Sleep target for each RenderLoop pass, kept equal to loopTime * loopSpeed by updateDelay;
     * the defaults give 33 * 1 = 33 ms.
     */
    long loopDelay = loopTime;
    /**
     * True only while the render mode is RENDERMODE_WHEN_DIRTY, as set in setRenderMode.
     */
    boolean dirtyMode;
    private RenderLoop loopTask;
    private long lastTime = System.currentTimeMillis();
    private PickState pickState = new PickState();
    private int counter = 0;
    boolean surfaceReady;
    private PointF lastTouch = new PointF();
    float scale = 1;
    private BroadcastReceiver timeTickReceiver;
    private MotionVelocityTracker touchTracker;
    boolean running;
    boolean lockView = false;

    public CustomGLView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setEGLContextClientVersion(2);
        // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(new FrameRenderer());
        setZOrderOnTop(true);
        setRenderMode(RENDERMODE_CONTINUOUSLY);
        touchTracker = new MotionVelocityTracker(getContext(), true);
        GlMatrixManager.setRenderView(this);
        // If creating the receiver throws, timeTickReceiver stays null, and the surface callbacks
        // only touch it inside try blocks.
        try {
            timeTickReceiver = new TimeTickReceiver(this);
        } catch (Exception e) {
        }
    }

    public void setLockView(boolean lock) {
        this.lockView = lock;
    }

    @Override
    public void onPause() {
        GlMatrixManager.setRendering(false);
        // Clears the loop state before switching to on-demand; with WHEN_DIRTY, setRenderMode sets
        // dirtyMode and does not reset a second time.
        reset();
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        GlMatrixManager.setRendering(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setLoopSpeed(1);
        setRenderMode(RENDERMODE_CONTINUOUSLY);
        GlMatrixManager.resetFrameTime();
        GlMatrixManager.setRendering(true);
        // After 500 ms, ResumeTask forces continuous mode again if something has switched the view
        // to on-demand in the meantime.
        postDelayed(new ResumeTask(this), 500);
        if (!this.running){}
    }

    private void setRunning(boolean running) {
        this.running = running;
    }

    public void setLoopTime(long millis) {
        // Negative values are ignored; zero is accepted and makes loopDelay 0, so RenderLoop falls
        // back to its 5 ms minimum sleep.
        if (millis >= 0) {
            loopTime = millis;
            updateDelay();
        }
    }

    public void setLoopSpeed(int speed) {
        // Speed multiplies the delay, so with loopTime 33 a speed of 3 gives loopDelay 99; zero
        // and negative speeds are ignored.
        if (speed > 0) {
            loopSpeed = speed;
            updateDelay();
        }
    }

    private void updateDelay() {
        loopDelay = loopTime * loopSpeed;
    }

    public void reset() {
        // Clearing running makes RenderLoop's while condition false, so the loop ends after its
        // current sleep.
        setRunning(false);
        idleFrames = 0;
        retryCount = 0;
        loopTask = null;
        running = false;
    }

    @Override
    public void setRenderMode(int renderMode) {
        super.setRenderMode(renderMode);
        dirtyMode = renderMode == RENDERMODE_WHEN_DIRTY;
        // Leaving on-demand mode while a loop is running stops it, because RenderLoop only
        // requests renders in dirty mode.
        if (!dirtyMode && running) reset();
    }

    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        super.surfaceChanged(holder, format, w, h);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        if (sharedHolder == null || sharedHolder != holder) {
            sharedHolder = holder;
        }
        surfaceReady = true;
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIME_TICK);
            // Registered again on every surface creation for the system's once-a-minute
            // ACTION_TIME_TICK broadcast; failures are printed and ignored.
            getContext().registerReceiver(timeTickReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        surfaceReady = false;
        try {
            // Android throws if the receiver is not registered, which this catch absorbs.
            getContext().unregisterReceiver(timeTickReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The tracker takes in the event, is passed to the listener, and is then reset so this
        // event's state is gone before the next one.
        touchTracker.trackEvent(e);
        TouchListener listener = GlMatrixManager.getTouchListener();
        boolean state = false;
        if (listener == null) {
            state = false;
        } else {
            state = listener.onTouch(touchTracker);
        }
        touchTracker.reset();
        // Any new finger forces continuous rendering.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN || e.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            if (getRenderMode() == RENDERMODE_WHEN_DIRTY) {
                setRenderMode(RENDERMODE_CONTINUOUSLY);
                GlMatrixManager.setRendering(true);
            }
            GlMatrixManager.resetFrameTime();
        } else if (!GlMatrixManager.isRendering()) {
            GlMatrixManager.setRendering(true);
            GlMatrixManager.resetFrameTime();
            setRenderMode(RENDERMODE_CONTINUOUSLY);
        } else {
            GlMatrixManager.resetFrameTime();
        }
        // The listener's result is kept but unused, so the view consumes every touch event.
        return true;
    }
}
