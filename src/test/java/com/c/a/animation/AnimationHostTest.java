/*
 * Tests AnimationHost, which holds GLAnimation objects by integer id, and a NineOldAndroids
 * ValueAnimator run by Robolectric's main looper. ProgressAnimation records every value it is
 * given and, once a value reaches 1, stops its own id through the host of the sprite it is bound
 * to. With it the first test follows one run from notifyAnimation to the end listener. The next
 * two check that starting another id or removing the current one leaves the right animation
 * current. The last test idles the looper past the animator's duration and checks the start and
 * end events and the final value.
 */
package com.c.a.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.c.a.f.shape.BitmapSprite;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// the engine runs inside the host launcher, not under this app's Application class
@Config(application = Application.class)
public class AnimationHostTest {

    /** Runs until its value reaches 1, then ends itself through the host, as the scene effects do. */
    static class ProgressAnimation extends GLAnimation {
        final List<Float> values = new ArrayList<Float>();

        ProgressAnimation(int id) {
            super(id, 0);
        }

        @Override
        public void setValues(float... v) {
            // Holds the starting value, which arrives through setValues, and applyValues below
            // adds each later update, so the list shows the whole sequence in order.
            values.add(v[0]);
        }

        @Override
        public void applyValues(float... v) {
            values.add(v[0]);
            if (v[0] >= 1f) {
                // The stop happens inside the host's own update call, so the run ends during the
                // update that delivers 1, which the end count and the null current animation in
                // the first test rely on.
                boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
            }
        }

        @Override public void onInit() { }
        @Override public void onBind(BitmapSprite view) { }
        @Override public void onRelease() { }
    }

    @Test
    public void keyedAnimationStartsAndItsEndIsHeard() {
        BitmapSprite sprite = new BitmapSprite();
        AnimationHost host = new AnimationHost();
        sprite.setHostProvider(host);
        ProgressAnimation animation = new ProgressAnimation(775);
        animation.bind(sprite);
        // The same id, 775, is given to the animation, the host and notifyAnimation, and the
        // sprite reaches the host through setHostProvider.
        host.addAnimation(775, animation);
        final int[] ends = new int[1];
        host.setListener(() -> ends[0]++);

        // Starts the animation at 0.25 and attaches it to the sprite, as the two asserts below
        // check.
        AnimationUtils.notifyAnimation(Collections.singletonList(sprite), 775, 0.25f);
        assertTrue(animation.isRunning());
        assertSame(animation, sprite.getGLAnimationView());

        host.updateCurrentValues(0.5f);
        // 0.5 is only recorded, but 1 triggers the stop, so the listener counts exactly one end.
        host.updateCurrentValues(1f);
        assertEquals(1, ends[0]);
        assertFalse(animation.isRunning());
        assertNull(host.getCurrentAnimation());
        assertEquals(List.of(0.25f, 0.5f, 1f), animation.values);
    }

    @Test
    public void startingAnotherIdStopsTheCurrentOne() {
        AnimationHost host = new AnimationHost();
        ProgressAnimation first = new ProgressAnimation(1);
        ProgressAnimation second = new ProgressAnimation(2);
        host.addAnimation(1, first);
        host.addAnimation(2, second);
        host.startAnimation(1);
        host.startAnimation(2);
        assertFalse(first.isRunning());
        assertTrue(second.isRunning());
        // Id 3 was never added, yet starting it still stops the running second animation and
        // leaves none current.
        host.startAnimation(3);
        assertFalse(second.isRunning());
        assertNull(host.getCurrentAnimation());
    }

    @Test
    public void removingTheCurrentAnimationLeavesNoneCurrent() {
        AnimationHost host = new AnimationHost();
        ProgressAnimation first = new ProgressAnimation(1);
        host.addAnimation(1, first);
        host.startAnimation(1);
        host.removeAnimation(1);
        assertNull(host.getCurrentAnimation());
        // The removed animation gets no update, so its list stays empty, because nothing had been
        // recorded before removal either.
        host.updateCurrentValues(0.5f);
        assertTrue(first.values.isEmpty());
    }

    @Test
    public void valueAnimatorDrivenByTheLooperReportsValuesAndEnd() {
        final List<Float> values = new ArrayList<Float>();
        final List<String> events = new ArrayList<String>();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                values.add((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                events.add("start");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                events.add("end");
            }
        });
        animator.start();
        // Idling 500 ms lets the looper run frames well past the 200 ms duration so that the end
        // fires. AnimationStateReset clears animations left by earlier tests, which would
        // otherwise stop this animator from getting frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals(List.of("start", "end"), events);
        // More than two values means the animator produced frames between its start and end
        // values.
        assertTrue(values.size() > 2);
        // The last update must be exactly 1, with zero tolerance.
        assertEquals(1f, values.get(values.size() - 1), 0f);
    }
}
