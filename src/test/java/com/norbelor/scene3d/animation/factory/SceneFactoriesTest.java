/*
 * Registers scene factories with AnimatorRegistry under numeric ids and checks what they build:
 * the class picked for each id and value, which indicator dots the scroll effect fades, and that
 * two curl effects keep running as onRelease drives their frames. The created helpers lay out a
 * 100x100 sprite, give it its own AnimationHost, and return the built class's name, or null when
 * the registry yields nothing. One test registers programs through EffectSetup, so shader programs
 * are released after each test along with the matrix manager.
 */
package com.norbelor.scene3d.animation.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextPaint;

import com.bravotix.ShaderManager;
import com.c.a.animation.AnimationHost;
import com.c.a.animation.GLAnimation;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.ProxySprite;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.evtadex.engine.animation.factory.AnimatorRegistry;
import com.lannonia.GlMatrixManager;
import com.norbelor.scene3d.factory.ViewFactory;
import com.norbelor.scene3d.shader2.EffectSetup;
import com.norbelor.scene3d.ui.indicator.PageIndicator;
import com.ui.folder.anim.FolderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each effect a scene job applies is built by the factory the scene registers for its id, and the
 * value picks the effect class.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneFactoriesTest {

    @Before
    public void setUp() {
        GlMatrixManager.initialize(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        // Programs registered during a test are dropped here so the next test starts without them.
        ShaderManager.releaseAll();
        GlMatrixManager.release();
    }

    /**
     * Shorthand for the usual case where a plain BitmapSprite is enough; the 1284 case passes a
     * ProxySprite through the other overload.
     */
    private static String created(int id, AnimatorFactory factory, int value) {
        return created(id, factory, value, new BitmapSprite());
    }

    private static String created(int id, AnimatorFactory factory, int value, BitmapSprite sprite) {
        // Each call registers its own id before creating, so each assertion line in
        // jobsGetTheirEffects sets up only what it needs.
        AnimatorRegistry.register(id, factory);
        sprite.layout(0, 0, 100, 100);
        sprite.setHostProvider(new AnimationHost());
        GLAnimation animation = AnimatorRegistry.create(sprite, id, value);
        // A null animation comes back as null, so the assertion reports a plain mismatch instead
        // of throwing a NullPointerException.
        return animation == null ? null : animation.getClass().getName();
    }

    @Test
    public void jobsGetTheirEffects() {
        // Full class names are compared because some simple names repeat: FadeEffect exists under
        // animation and under anim.shatter, and FadeWidget under effect and under animation.
        String p = "com.norbelor.scene3d.";
        assertEquals(p + "effect.FadeWidget", created(258, HeaderAnimationFactory.getInstance(), 4));
        assertEquals(p + "transition.SlideAnimation", created(259, JumpAnimationFactory.getInstance(), 0));
        assertEquals(p + "fling.FlingEffect", created(265, LayerAnimationFactory.getInstance(), 0));
        assertEquals(p + "anim.transition.FadeZoomAnimationBase", created(1281, TransitionAnimationFactory.getInstance(), 1));
        assertEquals(p + "a.transition.SpinTransitionView", created(1282, EffectAnimationFactory.getInstance(), 1));
        assertEquals(p + "animation3.ScrollFadeAnimation", created(1283, UnitAnimationFactory.getInstance(), 1));
        assertEquals(p + "animation.blink.AlternatingStack", created(1537, StackAnimationFactory.getInstance(), 258));
        assertEquals(p + "animation.RotateEffect", created(770, CoreAnimationFactory.getInstance(), 1));
        assertEquals(p + "animation.FadeEffect", created(775, SimpleAnimationFactory.getInstance(), 1));
        assertEquals(p + "animation.SlideEffect", created(776, ItemAnimationFactory.getInstance(), 1));
        assertEquals(p + "anim.shatter.FadeEffect", created(2, SlideFadeAnimationFactory.getInstance(), 4));
        assertEquals(p + "animation.move.RotateInEffect", created(1285, MoveAnimationFactory.getInstance(), 1));
        // This id is built on a ProxySprite instead of a plain BitmapSprite.
        assertEquals(p + "animation.transition.CylinderRotateAnimation", created(1284, TweenAnimationFactory.getInstance(), 2, new ProxySprite()));
        assertEquals(p + "animation.ScrollEffect", created(769, ScrollPopAnimationFactory.getInstance(), 1));
        assertEquals(p + "animation.FadeWidget", created(771, WidgetAnimationFactory.getInstance(), 1));
        assertEquals(p + "animation.PageFlipEffect", created(772, PageFlipCurlAnimationFactory.getInstance(), 1));
        assertEquals(p + "animation.SwayEffect", created(773, SwayRippleAnimationFactory.getInstance(), 1));
        assertEquals(p + "animation.ColorEffect", created(774, ColorSpinAnimationFactory.getInstance(), 1));
        assertEquals(p + "animation.fade.ZoomView", created(1286, ZoomAnimationFactory.getInstance(), 0));
        assertEquals(p + "a.zoom.FboZoomEffect", created(263, BadgeAnimationFactory.getInstance(), 2));
    }

    /** Showing the indicator, the scroll effect fades in only the first and last of its dots. */
    @Test
    public void indicatorScrollFadesInTheEndDots() {
        AnimatorRegistry.register(769, ScrollPopAnimationFactory.getInstance());
        StringBuilder faded = new StringBuilder();
        // Four dots of one four-page indicator, each with its own host and its own copy of the
        // effect.
        for (int i = 0; i < 4; i++) {
            PageIndicator dot = new PageIndicator();
            dot.setPageCount(4);
            dot.setDotIndex(i);
            dot.setHostProvider(new AnimationHost());
            GLAnimation animation = AnimatorRegistry.create(dot, 769, 1);
            // Alpha is read right after start, with no frame drawn, so only what start itself sets
            // is checked.
            animation.setValues(1);
            animation.start();
            // Each dot adds F when its alpha is 0 and - otherwise; the expected F--F marks dots 0
            // and 3 as faded and dots 1 and 2 as not.
            faded.append(dot.getAlpha() == 0 ? 'F' : '-');
        }
        assertEquals("F--F", faded.toString());
    }

    /** A folder curling in (1287/3) is drawn while its label has no rendered texture yet. */
    @Test
    public void folderCurlDrawsBeforeItsLabelIsRendered() {
        // The effect programs are registered before the curl is built.
        new EffectSetup().onProgramChanged();
        AnimatorRegistry.register(1287, ShatterAnimationFactory.getInstance());
        FolderView folder = new FolderView();
        folder.layout(0, 0, 100, 100);
        // The icon gets no bitmap and the label an empty text, so nothing has been rendered for
        // the label when the curl first runs.
        folder.setIcon(null, 40, 40, 50, 0);
        folder.setText("", 1, null, 0, new TextPaint(), false);
        GLAnimation curl = ViewFactory.applyAnimation(folder, 1287, 3);
        folder.getAnimationHostProvider().startAnimation(1287);
        // One onRelease call stands in for a frame; the curl must still be running after it.
        curl.onRelease();
        assertTrue(curl.isRunning());
    }

    /** Pages curling back (772/2) fold with their own lift: index 0 lifts though index 3 starts after it. */
    @Test
    public void reverseCurlKeepsEachPagesLift() throws InterruptedException {
        AnimatorRegistry.register(772, PageFlipCurlAnimationFactory.getInstance());
        final float[] lowest = new float[1];
        BitmapSprite first = new BitmapSprite() {
            @Override
            public void drawSelf() {
                // Element 13 of a column-major 4x4 model matrix is the y translation; the lowest
                // value seen over all draws is kept, starting from 0.
                lowest[0] = Math.min(lowest[0], GlMatrixManager.getModelMatrix()[13]);
            }
        };
        BitmapSprite last = new BitmapSprite();
        // The second page is given 3 through setWhat, while the first keeps its default.
        last.setWhat(3);
        GLAnimation curl = null;
        for (BitmapSprite page : new BitmapSprite[]{first, last}) {
            page.layout(0, 0, 100, 100);
            GLAnimation animation = ViewFactory.applyAnimation(page, 772, 2);
            animation.setValues(1f);
            page.getAnimationHostProvider().startAnimation(772);
            // Only the first page's animation is kept, so the wait loop ends when page 0's curl
            // stops.
            curl = curl == null ? animation : curl;
        }
        // Frames run until the curl stops or 3 s of wall time pass; the sleep lets time advance
        // between frames.
        long deadline = System.currentTimeMillis() + 3000;
        while (curl.isRunning() && System.currentTimeMillis() < deadline) {
            curl.onRelease();
            Thread.sleep(10);
        }
        assertFalse(curl.isRunning());
        // A y below 0 in at least one draw shows page 0 was moved, which is its lift, even though
        // page 3 started after it.
        assertTrue(lowest[0] < 0);
    }
}
