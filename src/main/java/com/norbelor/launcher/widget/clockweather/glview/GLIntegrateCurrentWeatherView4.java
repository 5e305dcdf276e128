/*
 * Draws a clock-and-weather widget in the GL scene. It layers two background sprites, a weather
 * icon, a temperature-and-city line, the time, weekday and date, and a ring driven by the minute.
 * setCity, setWeather, setDate and setTime do nothing until initViews has set up the children, or
 * after the view is destroyed. A weather change queues a new icon texture and text, then starts a
 * two-second frame animation; drawSelf tilts and lifts the widget over that animation and applies
 * the queued change while the widget is turned furthest. Touches add ripple tilts, and drawSelf,
 * addRipple and drawRipples share centerPoint and offsetPoint, which only layoutChildren creates.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;

import com.c.a.animation.AnimationHost;
import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.FrameAnimator;
import com.welrovan.engine.view.widget.LifecycleListener;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.TextSprite;
import com.gl.engine.view.GLBaseView;
import com.engine.core.loader.TextureLoader;
import com.gl.Texture;
import com.gl.TextureCache;
import com.c.a.touch.ClickListener;
import com.c.a.touch.ContextualEventListener;
import com.c.a.touch.TouchEvent;
import com.c.a.touch.TouchEventListener;
import com.c.a.touch.TouchTarget;
import com.zenveza.ResourceIds;
import com.zenveza.Vector3;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.nio.TextPaintFactory;
import com.nio.TextShadow;
import com.norbelor.launcher.themes.plugin.PluginTransfer;
import com.norbelor.launcher.widget.clockweather.glview.flip.RotatingRing;
import com.norbelor.launcher.widget.clockweather.glview.flip.TimeTextView;
import com.norbelor.scene3d.factory.ViewFactory;
import com.norbelor.scene3d.fire.R;
import com.norbelor.scene3d.utils.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

public class GLIntegrateCurrentWeatherView4 extends BaseGLWeatherView implements ClickListener, ContextualEventListener, TouchEventListener, LifecycleListener {
    /**
     * Upper bound for the layout scale in layoutChildren, so the widget stops growing once its
     * smaller side passes 1.17 times the base size.
     */
    public static final float SCALE = 1.17f;
    public static final float H_SPACE = 204;
    /**
     * Top margin in design units, multiplied by the layout scale before Camera.applyUnitScale.
     */
    public static final float TOP = 15;
    public static final float LEFT = 138;
    public static final float V_SPACE = 204;
    /**
     * Drawable id of the icon last applied or queued; starts at 0, and a new bitmap is decoded
     * only when a lookup returns a different id.
     */
    private int weatherResId;
    private BitmapSprite weatherIconView;
    private BitmapSprite mainBackground;
    private String city;
    /**
     * Set by onContextualEvent during a press and reset on the next ACTION_DOWN; while true,
     * handleInterceptTouchEvent claims the gesture.
     */
    private boolean touchConsumed;
    private TextSprite cityView;
    private TextSprite dateView;
    private TextSprite weekdayView;
    private TimeTextView timeView;
    private String temperature;
    private BitmapSprite outerBackground;
    private RotatingRing ringView;
    private String displayText;
    /**
     * Icon texture waiting to be shown; drawSelf applies it together with displayText once the
     * flip passes 0.8, then clears it.
     */
    private Texture pendingTexture;
    /**
     * Drives the weather flip: drawSelf reads its 0..1 value, and setWeather and onScreenOn
     * restart it.
     */
    private Animator animation = new FrameAnimator().setDuration(2000);
    /**
     * Reused vectors for the tilt axis: centerPoint is the middle of mainBackground and
     * offsetPoint a second point that sets the axis direction; both are null until layoutChildren
     * runs.
     */
    private Vector3 centerPoint;
    private Vector3 offsetPoint;
    /**
     * Ripple holders for active touch tilts, in the order they were added; addRipple stops adding
     * at five and drawRipples drops finished ones.
     */
    private LinkedList ripples = new LinkedList();
    private boolean textureChangePending;
    /**
     * GL coordinates of the last ACTION_DOWN, recorded in handleInterceptTouchEvent and read by
     * addRipple.
     */
    private float touchX, touchY;
    /**
     * Checked before each ripple; when it returns true, a rating prompt is shown instead of a
     * ripple.
     */
    private RapidClickDetector ratingGate = new RapidClickDetector();

    protected GLIntegrateCurrentWeatherView4() {
        super();
    }

    public GLIntegrateCurrentWeatherView4(Context context) {
        super(context);
    }

    public GLIntegrateCurrentWeatherView4(FboViewGroup parent, Context context) {
        super(parent, context);
    }

    @Override
    public FboViewGroup clone() {
        // Builds a fresh copy, copies state into it, and renders it into an offscreen buffer as
        // large as its outer rect in whole pixels; Math.abs keeps the buffer height positive even
        // when the rect height comes out negative.
        GLIntegrateCurrentWeatherView4 copy = new GLIntegrateCurrentWeatherView4();
        clone(copy);
        RectF outer = copy.getOuterRect();
        copy.setCaptureBufferView(true);
        copy.setFBOWidth(Camera.roundToPixels(outer.width()));
        copy.setFBOHeight(Camera.roundToPixels(Math.abs(outer.height())));
        return copy;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Lets the host's long-press path reach onContextualEvent, which sets touchConsumed.
        getHost().setContextualEventListener((ContextualEventListener) this);

        // Each loaded texture is set to recycle on change; a null result from the loader leaves
        // that sprite without a texture, and the sprite is still created.
        Texture texture = TextureLoader.loadTexture("gl_clock_bg5.png", 0);
        if (texture != null) {
            texture.setRecycleOnChange(true);
        }
        outerBackground = new BitmapSprite(this);
        outerBackground.setTexture(texture);

        texture = TextureLoader.loadTexture("gl_clock_bg4.png", 0);
        if (texture != null) {
            texture.setRecycleOnChange(true);
        }
        mainBackground = new BitmapSprite(this);
        mainBackground.setTexture(texture);
        // The what value -5 makes onClick ignore clicks on the background, while its touch
        // listener still adds ripples through onTouchEvent.
        mainBackground.setWhat(-5);
        mainBackground.getHost().setClickListener((ClickListener) this);
        mainBackground.getHost().setTouchEventListener((TouchEventListener) this);

        weatherIconView = new BitmapSprite(this);
        // Only this sprite and mainBackground are BitmapSprites with click listeners, so they are
        // the only children that get the click animation in onClick; text children go straight to
        // handleClick.
        weatherIconView.setWhat(-4);
        weatherIconView.getHost().setClickListener((ClickListener) this);
        weatherIconView.setCanRecycleBmp(true);
        texture = TextureLoader.loadTexture("clockweather_w_nodata_3_0.png", 0);
        if (texture != null) {
            texture.setRecycleOnChange(true);
        }
        weatherIconView.setTexture(texture);

        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

        cityView = new TextSprite(this);
        cityView.getHost().setClickListener((ClickListener) this);
        int resId = ResourceIds.getStringId(GlMatrixManager.appContext, "clockweather_city_not_set");
        String text = GlMatrixManager.appContext.getString(resId);
        cityView.setTextAndLoad(text);

        // Shows 00:00 until setTime supplies a real time.
        timeView = new TimeTextView(this);
        timeView.setWhat(-1);
        timeView.getHost().setClickListener((ClickListener) this);
        timeView.setTime(0, 0);

        weekdayView = new TextSprite(this);
        weekdayView.getHost().setClickListener((ClickListener) this);
        weekdayView.setTextAndLoad("");

        dateView = new TextSprite(this);
        dateView.getHost().setClickListener((ClickListener) this);

        ringView = new RotatingRing(this);
        // The ring takes mainBackground as its reference sprite; layoutRing places it against the
        // same sprite later.
        ringView.init(mainBackground, 0f);
    }

    private boolean isActive() {
        // True only between initViews and destruction; every setter and drawSelf check it before
        // touching the children.
        return initialized && !isDestroied();
    }

    public void setCity(String cityName) {
        // Repeating the same city, including null twice, changes nothing.
        if (!isActive() || DisplayUtils.equalsNullSafe(cityName, city))
            return;
        city = cityName;
        String text;
        // An empty or null city shows the not-set message and resets the icon and temperature
        // through refreshWeatherIcon.
        if (TextUtils.isEmpty(city)) {
            int resId = ResourceIds.getStringId(GlMatrixManager.appContext, "clockweather_city_not_set");
            text = GlMatrixManager.appContext.getString(resId);
            updateText(cityView, text, true);
            refreshWeatherIcon();
        } else {
            if (!TextUtils.isEmpty(temperature)) {
                // Temperature comes first, joined with a bare comma: temperature "21°C" and city
                // "Rome" give "21°C,Rome".
                text = new StringBuilder().append(temperature).append(",").append(city).toString();
            } else {
                text = city;
            }
            updateText(cityView, text, true);
        }
    }

    private void refreshWeatherIcon() {
        // Resets to the no-data state: clears the temperature, shows the city alone if one is set,
        // and loads the no-data icon.
        temperature = "";
        if (!TextUtils.isEmpty(city)) {
            updateText(cityView, city, true);
        }
        int resId = ResourceIds.getDrawableId(GlMatrixManager.appContext, "clockweather_w_nodata_3_0");
        // A lookup result of 0 or a failed decode leaves the current icon unchanged; the same id
        // as weatherResId skips decoding.
        if (resId != weatherResId) {
            Bitmap bmp;
            if (resId == 0) {
                bmp = null;
            } else {
                bmp = BitmapFactory.decodeResource(GlMatrixManager.appContext.getResources(), resId);
            }
            if (bmp != null) {
                weatherResId = resId;
                weatherIconView.setVisible(true);
                Texture texture = new Texture("GLWeatherImage_clockweather_w_nodata_3_0");
                texture.setResource(true, 1, resId);
                texture.setBitmap(bmp);
                texture.setKeepBitmap(false);
                texture.setRecycleOnChange(true);
                // Cached under its key before the icon sprite takes it, with the bitmap not kept
                // after upload.
                TextureCache.put(texture.getKey(), texture);
                texture.release();
                weatherIconView.setTexture(texture);
            }
        }
    }

    public void setWeather(int weatherType, int airQuality, String dressIndex, String temp, boolean isCelsius) {
        if (!isActive())
            return;
        Bitmap bitmap;
        Texture texture = null;
        int resId;
        // A weatherType of -1 means no data, which clears the temperature and picks the no-data
        // icon; otherwise the icon name comes from weatherIconProvider.
        if (weatherType != -1) {
            // Appends the unit: temp "21" with isCelsius true gives "21°C"; an empty temp gives an
            // empty temperature.
            temperature = TextUtils.isEmpty(temp) ? "" : new StringBuilder().append(temp).append(isCelsius ? "°C" : "°F").toString();
            resId = ResourceIds.getDrawableId(GlMatrixManager.appContext, weatherIconProvider.getBriefImageResName(weatherType));
        } else {
            temperature = "";
            resId = ResourceIds.getDrawableId(GlMatrixManager.appContext, "clockweather_w_nodata_3_0");
        }
        // Builds the same text that setCity would show, but stores it for drawSelf instead of
        // showing it now.
        if (!TextUtils.isEmpty(city)) {
            displayText = TextUtils.isEmpty(temperature) ? city : temperature + "," + city;
        } else {
            displayText = GlMatrixManager.appContext.getString(ResourceIds.getStringId(GlMatrixManager.appContext, "clockweather_city_not_set"));
        }
        // Once a change is pending, later calls keep it pending; otherwise a text difference
        // queues the current icon, so a text-only change swaps text and keeps the same icon.
        if (!textureChangePending) {
            textureChangePending = textureChangePending | !DisplayUtils.equalsNullSafe(displayText, cityView.getText());
            if (textureChangePending) {
                pendingTexture = weatherIconView.getTexture();
            }
        }
        // Each call restarts the flip at once, even when nothing changed.
        animation.setStartDelay(0).start();
        // A new icon id replaces the queued texture and forces a pending change, whatever the text
        // comparison found.
        if (resId != weatherResId) {
            if (resId == 0) {
                bitmap = null;
            } else {
                bitmap = BitmapFactory.decodeResource(GlMatrixManager.appContext.getResources(), resId);
            }
            if (bitmap != null) {
                weatherResId = resId;
                weatherIconView.setVisible(true);
                texture = new Texture(new StringBuilder().append("GLWeatherImageResId_ ").append(resId).toString());
                texture.setResource(true, 1, resId);
                texture.setBitmap(bitmap);
                texture.setKeepBitmap(false);
                texture.setRecycleOnChange(true);
                TextureCache.put(texture.getKey(), texture);
                texture.release();
            }
            pendingTexture = texture;
            textureChangePending = true;
        }

    }

    public void setAirQuality(int aqi, String airQuality) {

    }

    public void setDate(Date now, String lunar, String holiday) {
        if (!isActive())
            return;

        // The date pattern comes from a string resource and the weekday uses "EEEE", so both
        // follow the default locale at the time of the call.
        String format = GlMatrixManager.appContext.getString(R.string.date_format_2);
        String dateStr = new SimpleDateFormat(format).format(now);
        String dayStr = new SimpleDateFormat("EEEE").format(now);
        updateText(weekdayView, dayStr, true);
        updateText(dateView, dateStr, true);
    }

    public void setTime(int hour, int minute, boolean enforce) {
        if (!isActive())
            return;
        timeView.setTime(hour, minute);
        // The ring follows the minute only; the hour reaches the time text alone.
        ringView.setValue(minute);
    }

    @Override
    protected void onAttachedToHost() {
        super.onAttachedToHost();
        // Attach and detach both reset the icon and temperature, so the widget shows no-data until
        // setWeather runs again.
        refreshWeatherIcon();
    }

    @Override
    protected void onDetachedFromHost() {
        super.onDetachedFromHost();
        refreshWeatherIcon();
    }

    public void onAdded(boolean visible) {
    }

    public void onRemoved(boolean isDebugging) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onScreenOn() {
        // Replays the flip one second after the screen turns on; the cancel first stops any run
        // already in progress.
        animation.cancel();
        animation.setStartDelay(1000).start();
    }

    @Override
    public void onScreenOff() {
        animation.cancel();
    }

    @Override
    public boolean onTouchEvent(TouchEvent te) {
        // Only the masked ACTION_DOWN adds a ripple; returning false leaves the event to the other
        // listeners.
        if ((te.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN)
            addRipple();
        return false;
    }

    @Override
    public void onClick(TouchTarget clicked) {
        // Each child's what value picks its branch; -5 is mainBackground.
        int what = ((GLBaseView) clicked).getWhat();
        switch (what) {
            case -5: {
                break;
            }
            default: {
                BitmapSprite sprite = null;

                // While ripples are still active, a click adds another ripple instead of starting
                // the click animation.
                if (!ripples.isEmpty()) {
                    addRipple();
                    break;
                }

                if (clicked instanceof BitmapSprite) {
                    BitmapSprite clickedSprite = (BitmapSprite) clicked;
                    // Attaches animation 258 through ViewFactory only when the sprite has no
                    // animation host or none registered under that id.
                    if (!(clickedSprite.hasAnimationHostProvider() && clickedSprite.getAnimationHostProvider().getAnimation(258) != null)) {
                        ViewFactory.applyAnimation(clickedSprite, 258, 4);
                        clickedSprite.getAnimationHostProvider().getAnimation(258);
                    }

                    if (clickedSprite.hasAnimationHostProvider()) {
                        AnimationHost host = clickedSprite.getAnimationHostProvider();
                        host.startAnimation(258);
                        // If starting the animation left no current animation, the sprite is
                        // treated as not animated and handleClick(what) runs.
                        if (host.getCurrentAnimation() == null) {
                            clickedSprite = null;
                        } else {
                            // The listener receives the what value, and sprite stays non-null, so
                            // handleClick is not called from here for animated sprites.
                            host.setListener(new BitmapLoadCallback(this, host, what));
                        }
                        sprite = clickedSprite;
                    }
                }

                // Text children, and sprites left without a running animation, are handled
                // immediately.
                if (sprite == null) {
                    handleClick(what);
                }
            }
        }
    }

    private void addRipple() {
        // When the gate returns true, the prompt replaces the ripple and the cap is not checked.
        if (ratingGate.recordTapAndCheck()) {
            PluginTransfer.showRatingForWidget(GlMatrixManager.activity);
            return;
        }

        if (ripples.size() >= 5)
            return;
        // Needs layoutChildren to have run first, since centerPoint is created there.
        centerPoint.set(mainBackground.getCenterX(), mainBackground.getCenterY(), getZ());
        float offsetX = touchX - centerPoint.x, offsetY = touchY - centerPoint.y;
        AnimationHolder holder = new AnimationHolder(this);
        // Stores the touch vector turned a quarter turn as the tilt axis offset: a touch 10 units
        // right of center (dx 10, dy 0) gives offsetX 0 and offsetY 10.
        holder.offsetX = -offsetY;
        holder.offsetY = offsetX;
        holder.animator.start();
        ripples.add(holder);
    }

    @Override
    public boolean isEventIn(float x, float y) {
        // Reports a hit only when the point is inside this view and inside at least one child, so
        // empty space within the bounds does not count.
        if (super.isEventIn(x, y)) {
            Iterator iterator = mChildGLViews.iterator();
            while (iterator.hasNext()) {
                if (((GLBaseView) iterator.next()).isEventIn(x, y))
                    return true;
            }
        }

        return false;
    }

    @Override
    public boolean handleInterceptTouchEvent(TouchEvent event) {
        // On ACTION_DOWN, clears touchConsumed, records the touch in GL coordinates for addRipple,
        // and starts long-press tracking; ACTION_UP and ACTION_CANCEL end it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getHost().setPressed(true);
            touchConsumed = false;
            touchX = Camera.toGlX(event.getTouchX());
            touchY = Camera.toGlY(event.getTouchY());
            getHost().setContextualEnabled(true);
            getHost().startLongPress(0);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            getHost().cancelPress();
        }
        // After a long press has fired, touchConsumed makes this return true for the rest of the
        // gesture, even when the parent class would not intercept.
        return super.handleInterceptTouchEvent(event) || touchConsumed;
    }

    @Override
    public boolean onContextualEvent() {
        // Records the long press for handleInterceptTouchEvent and returns false.
        touchConsumed = true;
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the offscreen buffer that clone set up, after the parent class has torn down.
        releaseFbo();
    }


    @Override
    public void onDraw() {
        super.onDraw();

        if (isCaptureBufferView()) {
            RectF outer = getOuterRect();
            // Shifts drawing so the outer rect's left edge and bottom line up with the buffer
            // origin: with screenHeight 1920, a top at pixel 400 and a buffer height of 300, the y
            // shift is -(1920 - 700) = -1220.
            float x = Camera.toPixelX(outer.left);
            float y = Camera.toPixelY(outer.top);
            dispatchFboDraw(false, -Math.round(x), -(Camera.screenHeight - Math.round(y + getFBOHeight())), Camera.screenWidth, Camera.screenHeight);
            dispatchFboDraw(false);
        }
    }

    @Override
    public void drawSelf() {
        boolean polarMode;
        boolean glwarped = false;

        // Fully transparent views draw nothing; inactive ones fall back to the parent's drawing.
        if (alpha == 0)
            return;

        if (!isActive()) {
            super.drawSelf();
            return;
        }

        // Drawing runs in orthographic projection, and applyFrustum at the end restores
        // perspective for whatever draws next.
        Camera.applyOrtho();
        ShaderManager.refreshCurrent();

        if (animation.isRunning()) {
            float progress = animation.getValue();
            // 0 -> 1 -> 0 over the first three quarters of the animation
            float flip = 1.0f - Math.abs(Math.min(progress / 0.75f, 1.0f) - 0.5f) / 0.5f;
            // flip exceeds 0.5 for progress between 0.1875 and 0.5625, and only then are the
            // children drawn in drawChildren's own depth-tested order.
            polarMode = flip > 0.5f;
            // swap icon and text while the widget is turned away
            if (textureChangePending && flip > 0.8f) {
                textureChangePending = false;
                weatherIconView.setTexture(pendingTexture);
                updateText(cityView, displayText, true);
                pendingTexture = null;
            }
            // The lift is scaled by the gap between mainBackground's top and the icon's bottom; up
            // to progress 0.75 it follows a normalized sine of flip, and after that a sine damped
            // by (1 - progress) that reaches 0 at progress 1.
            float jump = (progress <= 0.75f
                    ? (float) ((Math.sin(flip * Math.PI * 2.0 - 2.1205750786238133)
                    + Math.sin(1.02101757496598)) / (1.0 + Math.sin(1.02101757496598)))
                    : (float) (Math.sin((progress - 0.75f) / 0.25f * Math.PI * 2.0) * (1.0f - progress) * 4.0
                    * (1.0 - Math.sin(1.02101757496598)))) * (mainBackground.getTop() - weatherIconView.getBottom());
            // Pushes the icon back by up to two tenths of the background width unit at full flip,
            // while the city text fades to transparent at the same peak.
            float depth = 2.0f * mainBackground.getWidthUnit() / 10.0f * flip;
            weatherIconView.translateCanvasTo(0, jump, -depth);
            cityView.setAlpha((1.0f - flip) * alpha);
            centerPoint.set(mainBackground.getCenterX(), mainBackground.getCenterY(), getZ());
            offsetPoint.set(centerPoint.x - 1.0f, centerPoint.y - 0.5f, centerPoint.z);
            GlMatrixManager.pushMatrix();
            // Damped wobble of -60 * (1 - progress) * sin(5π * progress) degrees about the axis
            // from centerPoint toward a point offset by (-1, -0.5); it returns to 0 at progress 1.
            GlMatrixManager.rotateToward(centerPoint, offsetPoint, (float) (-60.0f * (1.0f - progress) * Math.sin(progress * Math.PI * 5.0)));
            glwarped = true;
        } else {
            weatherIconView.translateCanvasTo(0, 0, 0);
            polarMode = false;
        }

        // drawRipples pushes a matrix only when none is pushed yet, so glwarped ends true whenever
        // exactly one push has happened, and the single pop below balances it.
        glwarped |= drawRipples(glwarped);

        if (glwarped) {
            ShaderManager.refreshCurrent();
        }

        if (polarMode) {
            drawChildren();
        } else {
            super.drawSelf();
        }
        if (glwarped) {
            GlMatrixManager.popMatrix();
            ShaderManager.refreshCurrent();
        }
        Camera.applyFrustum();
        ShaderManager.refreshCurrent();
    }

    private void drawChildren() {
        outerBackground.onDraw();

        // Depth testing covers only the two backgrounds' front layer and the icon, so the icon
        // pushed back in depth is tested against mainBackground; text and ring draw over them.
        GlMatrixManager.enableDepthTest();
        mainBackground.onDraw();
        weatherIconView.onDraw();
        GlMatrixManager.disableDepthTest();

        cityView.onDraw();
        timeView.onDraw();
        weekdayView.onDraw();
        dateView.onDraw();
        ringView.onDraw();
    }

    private boolean drawRipples(boolean glwarped) {
        boolean warped = false;

        // Polls each entry once: finished holders are dropped, running ones are re-appended at the
        // tail, so order is kept and the list shrinks as ripples end.
        if (!ripples.isEmpty()) {
            int size = ripples.size();
            for (int i = 0; i < size; i++) {
                AnimationHolder holder = (AnimationHolder) ripples.poll();
                if (holder == null || !holder.animator.isRunning()) {
                    continue;
                } else if (!glwarped) {
                    GlMatrixManager.pushMatrix();
                    glwarped = true;
                }
                ripples.addLast(holder);
                float progress = holder.animator.getValue();

                // Same damped wobble as the weather flip, about each ripple's own axis; the
                // rotations stack on one matrix, so several live ripples add their tilts together.
                float rotation = (float) (-60 * (1 - progress) * Math.sin(progress * Math.PI * 5));
                // Uses the centerPoint last set by addRipple or drawSelf.
                offsetPoint.set(centerPoint.x + holder.offsetX, centerPoint.y + holder.offsetY, centerPoint.z);
                GlMatrixManager.rotateToward(centerPoint, offsetPoint, rotation);
                warped = true;
            }
        }
        return warped;
    }

    @Override
    public void layout(float left, float top, float width, float height) {
        super.layout(left, top, width, height);

        // Children are placed after the parent's own layout, using the same rect.
        layoutChildren(left, top, width, height);
    }

    private void layoutChildren(float left, float top, float width, float height) {
        if (!initialized || isDestroied())
            return;

        // Scale makes the 234.33-unit design fill the smaller side, capped at SCALE: a smaller
        // side 1.5 times the scaled design size gives 1.5, cut to 1.17.
        float scale = Math.min(height, width) / Camera.applyUnitScale(234.33f);
        if (scale > SCALE) {
            scale = SCALE;
        }

        float topDelta = top + Camera.applyUnitScale(TOP * scale);
        float centerX = left + width / 2;

        float innerWidth = Camera.applyUnitScale(234.33f * scale);
        float innerHeight = Camera.applyUnitScale(234.33f * scale);
        float minusHeight = Camera.applyUnitScale(30.33f * scale);
        // Both tilt vectors start at the widget centre, which sits half of minusHeight above the
        // midpoint of a square starting at topDelta.
        centerPoint = new Vector3(centerX, topDelta - minusHeight / 2 + innerHeight / 2, getZ());
        offsetPoint = new Vector3(centerX, topDelta - minusHeight / 2 + innerHeight / 2, getZ());
        // The outer background is 0.995 the size of mainBackground and shares its centre.
        outerBackground.layout(centerX - innerWidth / 2 * 0.995f, topDelta - minusHeight / 2 + innerHeight / 2 - innerHeight / 2 * 0.995f,
                innerWidth * 0.995f, innerHeight * 0.995f);
        mainBackground.layout(centerX - innerWidth / 2, topDelta - minusHeight / 2 + innerHeight / 2 - innerHeight / 2,
                innerWidth, innerHeight);

        float weatherY = topDelta + Camera.applyUnitScale(70 * scale);
        float size = Camera.applyUnitScale(51 * scale);
        // The icon's bottom edge sits at weatherY, 70 scaled units below the top, with the icon
        // centred horizontally.
        weatherIconView.layout(centerX - size / 2, weatherY - size, size, size);
        float weatherPadding = Camera.applyUnitScale(4 * scale);
        weatherIconView.setPadding(4, weatherPadding, 4, -weatherPadding);

        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

        TextPaint textPaint = TextPaintFactory.createTextPaint(GlMatrixManager.appContext
                , Camera.applyUnitScale(13 * scale), Color.WHITE, null, null);
        textPaint.getFontMetrics(fontMetrics);
        // The gap between the font's top and ascent, never below zero, lifts the city line so its
        // glyphs start right under the icon.
        float extraFontHeight = Math.max(fontMetrics.ascent - fontMetrics.top, 0);
        setTextView(cityView, Gravity.CENTER, centerX, weatherY - extraFontHeight, -3, textPaint, true);
        float cityPadding = Camera.applyUnitScale(12 * scale);
        cityView.setPadding(2, cityPadding / 2, 2, cityPadding);

        weatherY = topDelta + Camera.applyUnitScale(124 * scale);
        size = Camera.applyUnitScale(46 * scale);
        textPaint = TextPaintFactory.createTextPaint(GlMatrixManager.appContext, size, Color.WHITE, null, new TextShadow(15, 0, 0, 0x33000000));
        textPaint.getFontMetrics(fontMetrics);
        // Time, weekday and date are stacked downward from 124 scaled units, each placed at the
        // font's top plus the running y, which grows by 24 and then 20 scaled units.
        timeView.layoutTime(centerX, fontMetrics.top + weatherY, textPaint);
        float timePadding = Camera.applyUnitScale(10 * scale);
        timeView.setPadding(2, -timePadding, 2, 2);

        weatherY += Camera.applyUnitScale(24 * scale);
        size = Camera.applyUnitScale(16 * scale);
        textPaint = TextPaintFactory.createTextPaint(GlMatrixManager.appContext, size, Color.WHITE, null, null);
        textPaint.getFontMetrics(fontMetrics);
        setTextView(weekdayView, Gravity.CENTER, centerX, fontMetrics.top + weatherY, -2, textPaint, true);

        weatherY += Camera.applyUnitScale(20 * scale);
        size = Camera.applyUnitScale(16 * scale);
        textPaint = TextPaintFactory.createTextPaint(GlMatrixManager.appContext, size, Color.WHITE, null, null);
        textPaint.getFontMetrics(fontMetrics);
        setTextView(dateView, Gravity.CENTER, centerX, weatherY + fontMetrics.top, -2, textPaint, true);

        ringView.layoutRing(mainBackground, Camera.applyUnitScale(219.165f * scale) / 2, scale);

        // Depths are multiples of a tenth of the outer width unit: outer background -0.625,
        // weekday 1, date 0.75, icon 0.85, city 1.25 and time 1.75.
        float offsetZ = outerBackground.getWidthUnit() / 10;
        outerBackground.translateOffset(0, 0, -5f * offsetZ / 8);

        weatherIconView.translateOffset(0, 0, 0.85f * offsetZ);

        cityView.setOffDepthZ(offsetZ * 5 / 4);
        timeView.setDepth(offsetZ * 7 / 4);
        weekdayView.setOffDepthZ(offsetZ);
        dateView.setOffDepthZ(offsetZ * 3 / 4);
    }
}
