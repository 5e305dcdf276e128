/*
 * Seconds indicator for a clock: a tick sprite and two smaller trail copies, which the group
 * rotates about a target sprite's centre by 6 degrees per second. setValue anchors the second
 * count to the wall clock. Each drawSelf reads the clock, and updateTime starts a one-second sweep
 * animator whenever a new second arrives. A repeating pulse animator makes the trail copies drift
 * and fade whenever no trail is showing. init must run before layoutRing, and until it does
 * drawSelf only draws the children.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

import android.text.format.Time;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.FrameAnimator;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.engine.core.loader.TextureLoader;
import com.gl.Texture;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;

public class RotatingRing extends FboViewGroup
{
    private BitmapSprite target;
    private Animator sweepAnimator;
    private Animator pulseAnimator;
    private BitmapSprite tickSprite;
    private BitmapSprite trailFar;
    private BitmapSprite trailNear;
    /**
     * Last value passed to setValue; it stays -1 until the first setValue.
     */
    private int currentValue;
    /**
     * Second, stored modulo 60, that the ring last moved to; updateTime acts only on a larger
     * count.
     */
    private int lastSecond;
    /**
     * fromAngle and targetAngle bound the current sweep in degrees. currentAngle is the drawn
     * angle, which can be negative just after a minute wraps.
     */
    private float fromAngle;
    private float currentAngle;
    private float targetAngle;
    /**
     * Wall-clock time in ms that counts as second 0 of the current minute.
     */
    private long baseTime;
    /**
     * True when the sweep jumps two seconds or more, or goes backwards; such a sweep is drawn as a
     * fade out and back in rather than a turn.
     */
    private boolean wrapAround;
    private boolean ready;
    private boolean firstUpdate;
    /**
     * Offset in GL units that the pulse moves the trail sprites by, computed from the radius in
     * init and in layoutRing.
     */
    private float pivotDx;
    private float pivotDy;
    
    public RotatingRing(final FboViewGroup parent) {
        super(parent);
        // The sweep lasts 1000 ms, one second of the clock; the pulse lasts 500 ms with a repeat
        // count of -1.
        this.sweepAnimator = new FrameAnimator().setDuration(1000);
        this.pulseAnimator = new FrameAnimator().setDuration(500).setRepeatCount(-1);
        this.currentValue = -1;
        this.lastSecond = 0;
        this.wrapAround = false;
        this.ready = false;
        this.firstUpdate = true;
    }
    
    /**
     * Loads gl_tick.png once and gives that same texture to the tick sprite and both trail
     * sprites.
     */
    public void init(final BitmapSprite target, final float radius) {
        this.target = target;
        Texture tex = TextureLoader.loadTexture("gl_tick.png", 0);
        if (tex != null) {
            tex.setKeepBitmap(true);
            tex.setRecycleOnChange(true);
        }
        this.trailFar = new BitmapSprite(this);
        this.trailFar.setTexture(tex);
        this.trailNear = new BitmapSprite(this);
        this.trailNear.setTexture(tex);
        this.tickSprite = new BitmapSprite(this);
        this.tickSprite.setTexture(tex);
        // pivotDx and pivotDy are the negated sine and versine offsets of an arc of 0.15707964 rad
        // on a circle of the given radius, converted to GL units. A radius of 100 px gives about
        // 15.64 px and 1.23 px before conversion.
        this.pivotDx = -Camera.pixelsToGl((float)(radius * Math.sin(0.15707964f)));
        this.pivotDy = -Camera.pixelsToGl((float)(radius * (1.0 - Math.cos(0.15707964f))));
        this.ready = true;
    }
    
    /**
     * Centres the three sprites on one point: the target's pixel centre with y reduced by radius.
     * The tick is full size, trailFar two thirds and trailNear one half, so a size of 14 gives 14,
     * about 9.33 and 7. init must run first because it creates the sprites.
     */
    public void layoutRing(final BitmapSprite target, final float radius, final float scale) {
        this.target = target;
        final float cx = Camera.toPixelX(target.getCenterX());
        final float cy = Camera.toPixelY(target.getCenterY()) - radius;
        float size = Camera.applyUnitScale(14.0f * scale);
        this.trailFar.layout(cx - size / 3.0f, cy - size / 3.0f, size / 1.5f, size / 1.5f);
        this.trailNear.layout(cx - size / 4.0f, cy - size / 4.0f, size / 2.0f, size / 2.0f);
        this.tickSprite.layout(cx - size / 2.0f, cy - size / 2.0f, size, size);
        this.pivotDx = -Camera.pixelsToGl((float)(radius * Math.sin(0.15707964f)));
        this.pivotDy = -Camera.pixelsToGl((float)(radius * (1.0 - Math.cos(0.15707964f))));
    }
    
    /**
     * The first change anchors baseTime to the current wall-clock second and sweeps there; 30 s
     * past the minute, for example, aims at 180 degrees. Every later change calls updateTime with
     * 60, which sends the ring to second 0 and restarts the count from now.
     */
    public void setValue(final int newValue) {
        if (newValue != this.currentValue) {
            this.currentValue = newValue;
            final long now = System.currentTimeMillis();
            if (this.firstUpdate) {
                this.firstUpdate = false;
                final Time time = new Time();
                time.set(now);
                // Elapsed time starts at exactly second·1000 ms, so later seconds tick at
                // whole-second steps from this call, not on the wall clock's own second
                // boundaries.
                this.baseTime = now - time.second * 1000;
                this.updateTime(now, time.second);
                this.pulseAnimator.start();
            }
            else {
                // 60 is larger than any stored lastSecond (0 to 59), so this always restarts the
                // minute: lastSecond and targetAngle become 0 and baseTime becomes now.
                this.updateTime(now, 60);
            }
        }
    }
    
    /**
     * Runs every frame; it moves the ring only once the whole seconds since baseTime exceed
     * lastSecond.
     */
    private void updateFromClock() {
        final long now = System.currentTimeMillis();
        final long sec = (now - this.baseTime) / 1000L;
        this.updateTime(now, (int)sec);
    }
    
    // Starts a sweep to the new second; after a full minute the base time is moved forward
    private void updateTime(final long nowMs, final int totalSeconds) {
        if (totalSeconds > this.lastSecond) {
            this.sweepAnimator.cancel();
            // lastSecond is kept modulo 60, so 61 elapsed seconds target second 1, at 6 degrees.
            this.lastSecond = totalSeconds % 60;
            this.targetAngle = this.lastSecond * 6.0f;
            if (totalSeconds >= 60) {
                // Moves baseTime so the elapsed count restarts at totalSeconds − 60 and drops the
                // part below one second: 61.4 s elapsed becomes exactly 1 s.
                this.baseTime = nowMs - (totalSeconds - 60) * 1000;
                // Rewrites currentAngle into the 360 degrees just below the target so the sweep
                // keeps moving forward. A current angle of 354 and a target of 0 give (0 − 354 +
                // 360) % 360 = 6, so currentAngle becomes −6.
                this.currentAngle = this.targetAngle - (this.targetAngle - this.currentAngle + 360.0f) % 360.0f;
            }
            this.fromAngle = this.currentAngle;
            // One second is 6 degrees. A step of 12 or more, or any backward target, takes the
            // fade path; the first update, from 0 to 180 degrees, is one example.
            this.wrapAround = (this.targetAngle - this.fromAngle >= 12.0f || this.targetAngle < this.fromAngle);
            this.sweepAnimator.start();
        }
    }
    
    @Override
    public void drawSelf() {
        if (!this.ready) {
            super.drawSelf();
            return;
        }
        // Each frame checks the clock, so a new second starts its sweep on the first frame after
        // it arrives.
        this.updateFromClock();
        // baseAlpha starts from the group's own alpha and scales every sprite alpha set below.
        float baseAlpha = this.alpha;
        float visibleRatio = 1.0f;
        if (this.sweepAnimator.isRunning()) {
            final float progress = this.sweepAnimator.getValue();
            // On the fade path the first half turns at most 3 degrees past fromAngle and the
            // second half starts 3 degrees short of the target. Alpha is full at both ends and 0
            // at progress 0.5; progress 0.25, for example, gives fromAngle + 1.5 at half alpha.
            if (this.wrapAround) {
                // Large jumps fade out at the start and back in at the target
                this.currentAngle = ((progress > 0.5f) ? (this.targetAngle + (progress - 1.0f) * 6.0f) : (this.fromAngle + 6.0f * progress));
                baseAlpha = Math.abs(progress - 0.5f) / 0.5f * baseAlpha;
            }
            else {
                this.currentAngle = this.fromAngle + progress * (this.targetAngle - this.fromAngle);
            }
            // The trail shows only while (currentAngle + 360) % 360 lies strictly between 0 and 6.
            // At 3 degrees visibleRatio is 0.5, and from 6 degrees up it is 1.
            final float degrees = (this.currentAngle + 360.0f) % 360.0f;
            visibleRatio = Math.min(degrees / 6.0f, 1.0f);
        }
        final boolean showTrail = visibleRatio > 0.0f && visibleRatio < 1.0f;
        // At whole turns the push and the rotation are skipped; the same flag guards the pop
        // below.
        final boolean rotating = (this.currentAngle % 360.0f == 0.0f) ? false : true;
        if (rotating) {
            GlMatrixManager.pushMatrix();
            GlMatrixManager.rotateAroundAxis(this.target.getCenterX(), this.target.getCenterY(), this.target.getZ(), 0.0f, 0.0f, -1.0f, this.currentAngle);
            ShaderManager.refreshCurrent();
        }
        this.tickSprite.setAlpha(baseAlpha);
        // Unless the trail is showing, the pulse moves trailNear twice as far as trailFar and
        // fades both. At phase 0.5, trailNear sits at the full pivot offset with alpha 0.5, and
        // trailFar at a quarter of it with alpha 0.75.
        if (this.pulseAnimator.isRunning() && !showTrail) {
            final float pulsePhase = this.pulseAnimator.getValue();
            this.trailNear.translateCanvasTo(this.pivotDx * 2.0f * pulsePhase, this.pivotDy * 2.0f * pulsePhase);
            this.trailNear.setAlpha(Math.max(1.0f - 2.0f * pulsePhase * pulsePhase, 0.0f) * baseAlpha);
            this.trailFar.translateCanvasTo(this.pivotDx * pulsePhase * pulsePhase, this.pivotDy * pulsePhase * pulsePhase);
            this.trailFar.setAlpha((1.0f - pulsePhase * pulsePhase) * baseAlpha);
        }
        else {
            // Otherwise both trail sprites sit on the tick at full baseAlpha.
            this.trailFar.translateCanvasTo(0.0f, 0.0f);
            this.trailFar.setAlpha(baseAlpha);
            this.trailNear.translateCanvasTo(0.0f, 0.0f);
            this.trailNear.setAlpha(baseAlpha);
        }
        if (showTrail) {
            this.drawTrail(visibleRatio, baseAlpha);
        }
        super.drawSelf();
        if (rotating) {
            GlMatrixManager.popMatrix();
            ShaderManager.refreshCurrent();
        }
    }
    
    /**
     * Stamps trailFar three times and trailNear four times by moving each sprite and calling
     * onDraw. The copies are spread by offset times the mean width of trailFar and the tick. Their
     * alphas fall as offset nears 1: an offset of 0.5 gives trailFar 0.4 and trailNear 0.45 of
     * baseAlpha.
     */
    private void drawTrail(final float offset, final float baseAlpha) {
        this.trailFar.setAlpha((1.0f - offset) * baseAlpha * 0.8f);
        final float size = (this.trailFar.getWidthUnit() + this.tickSprite.getWidthUnit()) / 2.0f;
        this.trailFar.translateCanvasTo(-0.25f * size * offset * offset, 0.75f * size * offset * offset);
        this.trailFar.onDraw();
        this.trailFar.translateCanvasTo(-size * offset, -size * offset);
        this.trailFar.onDraw();
        this.trailFar.translateCanvasTo(0.8f * size * offset, -0.8f * size * offset);
        this.trailFar.onDraw();
        this.trailNear.setAlpha((1.0f - offset * offset) * baseAlpha * 0.6f);
        this.trailNear.translateCanvasTo(-size * offset, -0.5f * size * offset);
        this.trailNear.onDraw();
        this.trailNear.translateCanvasTo(-0.16f * size * offset, 1.2f * size * offset);
        this.trailNear.onDraw();
        this.trailNear.translateCanvasTo(size * offset * offset, size * offset * offset);
        this.trailNear.onDraw();
        this.trailNear.translateCanvasTo(size * offset, -0.5f * size * offset);
        this.trailNear.onDraw();
    }
}
