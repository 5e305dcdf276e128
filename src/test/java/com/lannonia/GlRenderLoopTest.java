/*
 * Drives the engine's renderer callbacks by hand through GlTestHarness. setUp lays out a 50 by 50
 * sprite at (100, 100) and draws one frame. The tests then check hit testing, taps and long
 * presses sent as MotionEvents to CustomGLView, the switch to on-demand drawing after long
 * continuous rendering, the surface size after rotation, and rotation about a tilted axis. The
 * touch helper stamps each event with the current uptime and recycles it after dispatch.
 */
package com.lannonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bravotix.ShaderManager;
import com.bravotix.SimpleColorShader2;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.touch.TouchTarget;
import com.dravevel.core.view.CustomGLView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine as the scene joins it (GlTestHarness): frames, touches, the idle switch.
 */
@RunWith(RobolectricTestRunner.class)
// the engine runs inside the host launcher, not under this app's Application class
@Config(application = Application.class)
public class GlRenderLoopTest {

    private GlTestHarness scene;
    private CustomGLView view;
    private BitmapSprite sprite;

    @Before
    public void setUp() {
        scene = new GlTestHarness();
        view = scene.view;
        sprite = new BitmapSprite(scene.root);
        sprite.layout(100, 100, 50, 50);
        scene.drawFrame();
    }

    @After
    public void tearDown() {
        scene.release();
    }

    @Test
    public void frameDrawsTheSceneAndPlacesTheSprite() {
        assertEquals(1, scene.frames);
        assertTrue(ShaderManager.getCurrent() instanceof SimpleColorShader2);
        // layout takes x, y, width and height, so the box runs from 100 to 150 on both axes: 125
        // is inside it and 160 is past its right edge.
        assertEquals(new RectF(100, 100, 150, 150), sprite.getAABBPixRectF());
        assertTrue(sprite.isEventIn(125, 125));
        assertFalse(sprite.isEventIn(160, 125));
    }

    @Test
    public void tapReachesClickListenerAndHeldPressReachesLongPress() {
        final List<TouchTarget> clicks = new ArrayList<TouchTarget>();
        final List<TouchTarget> longPresses = new ArrayList<TouchTarget>();
        sprite.getHost().setClickListener(t -> clicks.add(t));

        touch(MotionEvent.ACTION_DOWN, 120, 120);
        touch(MotionEvent.ACTION_UP, 120, 120);
        // The harness gives the root's host a main-looper Handler, so the click is delivered only
        // once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks.size());
        assertSame(sprite, clicks.get(0));

        sprite.getHost().setContextualClickHandler(t -> longPresses.add(t));
        touch(MotionEvent.ACTION_DOWN, 120, 120);
        // Holding the press for 1000 ms of looper time lets the long press fire; clicks staying at
        // 1 shows that the release after a long press is not also a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        touch(MotionEvent.ACTION_UP, 120, 120);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, longPresses.size());
        assertEquals(1, clicks.size());
    }

    @Test
    public void touchOutsideTheSpriteClicksNothing() {
        final List<TouchTarget> clicks = new ArrayList<TouchTarget>();
        sprite.getHost().setClickListener(t -> clicks.add(t));
        // (300, 300) lies outside the sprite's 100..150 box, so no target takes the tap.
        touch(MotionEvent.ACTION_DOWN, 300, 300);
        touch(MotionEvent.ACTION_UP, 300, 300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clicks.isEmpty());
    }

    @Test
    public void idleSurfaceDrawsOnDemandUntilRenderingIsAskedFor() {
        // 21 s of continuous frames: the next frame switches the view to on-demand drawing
        GlMatrixManager.startTime = System.currentTimeMillis() - 21000L;
        GlMatrixManager.getRenderLoop().onDrawFrame(null);
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
        assertFalse(GlMatrixManager.isRendering());

        // Asking for rendering again sets the view back to continuous drawing.
        GlMatrixManager.startRendering();
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());
        assertTrue(GlMatrixManager.isRendering());
    }

    @Test
    public void rotatedSurfaceGivesTheSceneTheRotatedSize() {
        int w = Camera.screenWidth;
        int h = Camera.screenHeight;
        // Width and height are passed swapped, as a rotated surface reports them, and the Camera
        // statics must follow.
        GlMatrixManager.getRenderLoop().onSurfaceChanged(null, h, w);
        assertEquals(h, Camera.screenWidth);
        assertEquals(w, Camera.screenHeight);
    }

    @Test
    public void rotationAboutATiltedAxisKeepsItsPivotInPlace() {
        // The push/pop pair keeps this test's identity and rotation out of the shared matrix
        // stack.
        GlMatrixManager.pushMatrix();
        GlMatrixManager.loadIdentity();
        // The axis (0.6, 0.8, 0) has unit length, since 0.36 + 0.64 = 1, and the turn is 90
        // degrees about the pivot (1, 0, 1).
        GlMatrixManager.rotateAroundAxis(1, 0, 1, 0.6f, 0.8f, 0, 90);
        // The asserts read the matrix column-major with translation in m[12..14]: applied to (1,
        // 0, 1, 1), x is m[0] + m[8] + m[12], because the m[4] term vanishes with y = 0.
        float[] m = GlMatrixManager.getModelMatrix();
        // the pivot (1, 0, 1) maps onto itself
        assertEquals(1f, m[0] + m[8] + m[12], 1e-5f);
        assertEquals(0f, m[1] + m[9] + m[13], 1e-5f);
        assertEquals(1f, m[2] + m[10] + m[14], 1e-5f);
        GlMatrixManager.popMatrix();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        e.setLocation(x, y);
        view.onTouchEvent(e);
        // recycle hands the event back to the platform pool, so the view must be done with it once
        // onTouchEvent returns.
        e.recycle();
    }
}
