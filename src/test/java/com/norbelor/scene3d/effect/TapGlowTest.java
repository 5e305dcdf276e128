/*
 * Applies the effect for id 258 with value 4 to a laid-out icon through ViewFactory and starts it
 * through the icon's AnimationHost. Frames are driven by onRelease every 10 ms for up to 3 s. Once
 * the glow stops, the listener must have been called once and the host must no longer hold an
 * animation under 258.
 */
package com.norbelor.scene3d.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.c.a.animation.AnimationHost;
import com.c.a.animation.AnimationListener;
import com.c.a.animation.GLAnimation;
import com.c.a.f.shape.BitmapSprite;
import com.evtadex.engine.animation.factory.AnimatorRegistry;
import com.lannonia.GlMatrixManager;
import com.norbelor.scene3d.animation.factory.HeaderAnimationFactory;
import com.norbelor.scene3d.factory.ViewFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Tap glow (258/4): the glow runs over the tapped icon, and its end reaches the host's listener,
 * which is what launches the app.
 */
@RunWith(RobolectricTestRunner.class)
public class TapGlowTest {

    @Before
    public void setUp() {
        GlMatrixManager.initialize(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        GlMatrixManager.release();
    }

    @Test
    public void glowEndReachesTheListener() throws InterruptedException {
        AnimatorRegistry.register(258, HeaderAnimationFactory.getInstance());
        BitmapSprite icon = new BitmapSprite();
        icon.layout(0, 0, 100, 100);
        // No setHostProvider call is made here; the host read on the next line is whatever the
        // icon holds after applyAnimation.
        GLAnimation glow = ViewFactory.applyAnimation(icon, 258, 4);
        AnimationHost host = icon.getAnimationHostProvider();
        final int[] ends = new int[1];
        host.setListener(new AnimationListener() {
            @Override
            public void onChanged() {
                ends[0]++;
            }
        });

        host.startAnimation(258);
        assertTrue(glow instanceof FadeWidget);
        assertTrue(glow.isRunning());
        long deadline = System.currentTimeMillis() + 3000;
        while (glow.isRunning() && System.currentTimeMillis() < deadline) {
            glow.onRelease();
            Thread.sleep(10);
        }
        assertFalse(glow.isRunning());
        assertEquals(1, ends[0]);
        // The finished glow is gone from the host's table under 258, not just stopped.
        assertNull(host.getAnimation(258));
    }
}
