/*
 * Checks that the effect the registry builds for id 774 with value 1 runs under an AnimationHost
 * and is advanced by the main looper's clock. It must land on its end values and report its end
 * exactly once to the host's listener. GlMatrixManager is initialized from a throwaway activity
 * before the test and released after it.
 */
package com.norbelor.scene3d.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.c.a.animation.AnimationHost;
import com.c.a.animation.AnimationListener;
import com.c.a.animation.GLAnimation;
import com.c.a.f.shape.BitmapSprite;
import com.evtadex.engine.animation.factory.AnimatorRegistry;
import com.lannonia.GlMatrixManager;
import com.norbelor.scene3d.animation.factory.ColorSpinAnimationFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Theme gallery page (774/1): ColorEffect turns and fades the page on the tween library, then tells
 * the host it is done.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorEffectTest {

    @Before
    public void setUp() {
        GlMatrixManager.initialize(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        GlMatrixManager.release();
    }

    @Test
    public void pageTurnsAndFadesThenTellsTheHost() {
        AnimatorRegistry.register(774, ColorSpinAnimationFactory.getInstance());
        BitmapSprite page = new BitmapSprite();
        page.layout(0, 0, 100, 100);
        AnimationHost host = new AnimationHost();
        page.setHostProvider(host);
        GLAnimation animation = AnimatorRegistry.create(page, 774, 1);
        host.addAnimation(774, animation);
        // A one-element array lets the anonymous listener change the count; a value of 1 means the
        // end was reported exactly once.
        final int[] ends = new int[1];
        host.setListener(new AnimationListener() {
            @Override
            public void onChanged() {
                ends[0]++;
            }
        });

        // After the run, progress equals 90 and the page alpha equals 0.25, so the second and
        // fourth values are the final turn and alpha.
        animation.setValues(0f, 90f, 1f, 0.25f);
        host.startAnimation(774);
        assertTrue(animation.isRunning());
        // Idling the main looper for 600 ms runs the tween's frames; here nothing calls onRelease
        // by hand, unlike the other effect tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        ColorEffect color = (ColorEffect) animation;
        assertFalse(color.isRunning());
        assertEquals(90f, color.progress, 0.001f);
        assertEquals(0.25f, page.getAlpha(), 0.001f);
        assertEquals(1, ends[0]);
    }
}
