/*
 * Builds the effect registered for id 1286 with value 0 on a laid-out sprite, adds it to the
 * sprite's AnimationHost under the same id, and starts it through the host. Frames are stepped by
 * calling onRelease directly, up to 100 times. The test checks that the effect is a ZoomView,
 * stops within that bound after more than 10 frames, and reports its end exactly once.
 */
package com.norbelor.scene3d.animation.fade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.c.a.animation.AnimationHost;
import com.c.a.animation.AnimationListener;
import com.c.a.animation.GLAnimation;
import com.c.a.f.shape.BitmapSprite;
import com.evtadex.engine.animation.factory.AnimatorRegistry;
import com.lannonia.GlMatrixManager;
import com.norbelor.scene3d.animation.factory.ZoomAnimationFactory;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Remove item: 1286/0 shrinks the item with ZoomView, and its end reaches the host's listener. */
@RunWith(RobolectricTestRunner.class)
public class ZoomViewTest {

    @Before
    public void setUp() {
        GlMatrixManager.initialize(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        GlMatrixManager.release();
    }

    @Test
    public void removeItemShrinksThenTellsTheListener() {
        AnimatorRegistry.register(1286, ZoomAnimationFactory.getInstance());
        BitmapSprite item = new BitmapSprite();
        item.layout(0, 0, 100, 100);
        item.setHostProvider(new AnimationHost());
        GLAnimation zoom = AnimatorRegistry.create(item, 1286, 0);
        // The animation is added under 1286 before startAnimation(1286), which starts whatever the
        // host holds for that id.
        item.getAnimationHostProvider().addAnimation(1286, zoom);
        final int[] ends = new int[1];
        item.getAnimationHostProvider().setListener(new AnimationListener() {
            @Override
            public void onChanged() {
                ends[0]++;
            }
        });

        item.getAnimationHostProvider().startAnimation(1286);
        assertTrue(zoom instanceof ZoomView);
        assertTrue(zoom.isRunning());
        int frames = 0;
        // The cap of 100 frames stops a stuck effect from looping forever; hitting it leaves
        // isRunning true and fails the next assertion.
        while (zoom.isRunning() && frames < 100) {
            zoom.onRelease();
            frames++;
        }
        assertFalse(zoom.isRunning());
        assertTrue("shrinks over about 300 ms of frames, was " + frames, frames > 10);
        assertEquals(1, ends[0]);
    }
}
