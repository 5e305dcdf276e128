/*
 * Text version of the clock: five BlinkingColon sprites for hour tens, hour ones, colon, minute
 * tens and minute ones, laid out symmetrically about a centre point. layoutTime measures a digit
 * and the colon with the centre sprite, then places the others from those widths. setTime calls
 * showValue on each sprite only when the hour or minute has changed. Each sprite gets its own 300
 * ms decelerating FrameAnimator, with a start delay that grows by 80 ms from left to right.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

import android.text.TextPaint;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.evtadex.engine.animation.animator.FrameAnimator;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.TextSprite;
import com.lannonia.Camera;

public class TimeTextView extends FboViewGroup
{
    /**
     * One interpolator instance, shared by all five animators.
     */
    private static final Interpolator DECELERATE_INTERPOLATOR;
    private BlinkingColon hourTens;
    private BlinkingColon hourOnes;
    private BlinkingColon minuteTens;
    private BlinkingColon minuteOnes;
    private BlinkingColon colon;
    private boolean ready;
    private int lastHour;
    private int lastMinute;
    
    static {
        DECELERATE_INTERPOLATOR = (Interpolator)new DecelerateInterpolator();
    }
    
    public TimeTextView() {
        this.lastHour = -1;
        this.lastMinute = -1;
        this.initDigits();
    }
    
    public TimeTextView(final FboViewGroup parent) {
        super(parent);
        this.lastHour = -1;
        this.lastMinute = -1;
        this.initDigits();
    }
    
    private void initDigits() {
        // Creation order gives start delays of 0, 80, 160, 240 and 320 ms from left to right,
        // colon included, so the sprites' animators start one after another.
        this.hourTens = this.createDigit(0);
        this.hourOnes = this.createDigit(80);
        this.colon = this.createDigit(160);
        this.minuteTens = this.createDigit(240);
        this.minuteOnes = this.createDigit(320);
        // ready is set only after all five sprites exist, and setTime does nothing before that.
        this.ready = true;
    }
    
    private BlinkingColon createDigit(final int delay) {
        return new BlinkingColon(this, this, new FrameAnimator().setDuration(300).setInterpolator(TimeTextView.DECELERATE_INTERPOLATOR).setStartDelay((long)delay));
    }
    
    /**
     * Example: with a digit 20 wide and a colon 8 wide, the hour digits centre at cx − 14 and cx −
     * 34 and the minutes at cx + 14 and cx + 34; the group spans 88, starting at cx − 44.
     */
    public void layoutTime(final float cx, final float cy, final TextPaint paint) {
        this.layoutDigit(this.colon, cx, cy, paint);
        // Measure a digit and the colon to place the others around the center
        this.colon.setTextAndLoad("0");
        final float charWidth = Camera.roundToPixels(this.colon.getWidthUnit());
        final float charHeight = Camera.roundToPixels(this.colon.getHeightUnit());
        // The colon sprite is left showing ':' once the measuring is done; every size is rounded
        // to whole pixels before use.
        this.colon.setTextAndLoad(":");
        final float colonWidth = Camera.roundToPixels(this.colon.getWidthUnit());
        this.layoutDigit(this.hourOnes, cx - (colonWidth + charWidth) / 2.0f, cy, paint);
        this.layoutDigit(this.hourTens, cx - (colonWidth + charWidth) / 2.0f - charWidth, cy, paint);
        this.layoutDigit(this.minuteTens, (colonWidth + charWidth) / 2.0f + cx, cy, paint);
        this.layoutDigit(this.minuteOnes, (colonWidth + charWidth) / 2.0f + cx + charWidth, cy, paint);
        // The group's height comes from the digit '0'. cy is passed as the group's top while the
        // sprites are anchored at cy.
        this.layout(cx - colonWidth / 2.0f - charWidth * 2.0f, cy, charWidth * 4.0f + colonWidth, charHeight);
    }
    
    private void layoutDigit(final TextSprite digit, final float cx, final float cy, final TextPaint paint) {
        digit.setEllipsis((String)null);
        digit.setPaint(paint);
        digit.setMaxLines(1);
        digit.setCanTouch(true);
        digit.setAutoSize(true);
        // Padding is 2 scaled units above and that amount plus 2 below.
        final float offset = Camera.applyUnitScale(2.0f);
        digit.setPadding(0.0f, offset, 0.0f, offset + 2.0f);
        digit.setAnchorPosition(17, cx, cy);
    }
    
    /**
     * Applies one depth to the group and to all five sprites, so they stay on one plane.
     */
    public void setDepth(final float z) {
        this.setOffDepthZ(z);
        this.hourTens.setOffDepthZ(z);
        this.hourTens.loadBitmap(true);
        this.hourOnes.setOffDepthZ(z);
        this.hourOnes.loadBitmap(true);
        this.colon.setOffDepthZ(z);
        this.colon.loadBitmap(true);
        this.minuteTens.setOffDepthZ(z);
        this.minuteTens.loadBitmap(true);
        this.minuteOnes.setOffDepthZ(z);
        this.minuteOnes.loadBitmap(true);
    }
    
    /**
     * Example: 9:05 sends 0 and 9 to the hours, 0 and 5 to the minutes and −1 to the colon;
     * repeating the same time sends nothing.
     */
    public void setTime(final int hour, final int minute) {
        if (this.ready && (hour != this.lastHour || minute != this.lastMinute)) {
            this.lastHour = hour;
            this.lastMinute = minute;
            this.hourTens.showValue(hour / 10);
            this.hourOnes.showValue(hour % 10);
            this.colon.showValue(-1);
            this.minuteTens.showValue(minute / 10);
            this.minuteOnes.showValue(minute % 10);
        }
    }
}
