/*
 * Draws a clock-and-weather panel made of bitmap, mesh and text sprites around a central ring, and
 * keeps it animated while it is drawn. initViews creates every child sprite and animator. The
 * first layout call positions them all in layoutChildren, relative to the ring centre. The public
 * setters only change text while the view is initialized and not destroyed. drawSelf advances the
 * spinning, swaying, fading and sparkle animators each frame under an orthographic projection.
 * Clicks on children play a shared animation before reaching handleClick, and long presses are
 * reported back through the intercept result.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.c.a.animation.AnimationHost;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.c.a.touch.ClickListener;
import com.c.a.touch.ContextualEventListener;
import com.c.a.touch.TouchEvent;
import com.c.a.touch.TouchEventListener;
import com.c.a.touch.TouchTarget;
import com.engine.core.loader.TextureLoader;
import com.bravotix.ShaderManager;
import com.bravotix.ShaderProgram;
import com.nio.TextPaintFactory;
import com.nio.TextShadow;
import com.gl.Texture;
import com.zenveza.ResourceIds;
import com.zenveza.Vector3;
import com.gl.engine.view.GLBaseView;
import com.welrovan.engine.view.widget.LifecycleListener;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.MeshSprite2;
import com.c.a.f.shape.TextSprite;
import com.norbelor.launcher.widget.clockweather.glview.flip.FlipClockView;
import com.norbelor.scene3d.factory.ViewFactory;
import com.norbelor.scene3d.utils.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as its own click, contextual (long-press), touch and lifecycle listener. initViews
 * registers it on the host and on each text sprite and the clock, so every child click arrives in
 * onClick.
 */
public class GLIntegrateCurrentWeatherView5 extends BaseGLWeatherView implements ClickListener, ContextualEventListener, TouchEventListener, LifecycleListener {
    Vector3 centerStart;
    Vector3 centerEnd;

    /**
     * Texture coordinates for rectSprite1, whose u range is 0..4. With GL_REPEAT wrapping, the
     * texture tiles four times across the bar, which is laid out as four segWidth segments.
     */
    private float[] rectCoords = {
            4.0f, 0.0f,
            0.0f, 0.0f,
            4.0f, 1.0f,
            0.0f, 1.0f,
    };

    /**
     * Counts setWeather calls, up to 3. For the first three, both weather texts are cleared before
     * the new value is set.
     */
    int weatherUpdates = 0;
    public static final float LEFT = 138.0f;
    public static final float SCALE = 1.0f;
    public static final float TOP = 17.0f;
    public static final float V_SPACE = 204.0f;
    private String city;
    private FlipClockView clockView;
    private TextSprite cityText;
    /**
     * Set by setCity when a non-empty city arrives. drawSelf then pushes the city into cityText
     * and clears the flag, so the text update happens during drawing.
     */
    private boolean cityPending;
    private TextSprite dateText;
    private TextSprite weatherText;
    /**
     * GL-space distance the flag may travel, derived in layoutChildren from the gap between the
     * flag and the ring's left edge.
     */
    float swayLimit;
    private TextSprite weekdayText;
    private TextSprite tempText;
    private String temperatureText;

    protected GLIntegrateCurrentWeatherView5() {
    }

    public GLIntegrateCurrentWeatherView5(Context context) {
        super(context);
    }

    public GLIntegrateCurrentWeatherView5(FboViewGroup parent, Context context) {
        super(parent, context);
    }

    /**
     * Builds a copy through the protected no-arg constructor and the base clone. The copy then
     * receives the same animator and coordinate objects by reference, so the clone and this view
     * share them. Finally the copy is switched to capture-buffer mode with an FBO sized to its
     * outer rectangle.
     */
    @Override
    public FboViewGroup clone() {
        GLIntegrateCurrentWeatherView5 other = new GLIntegrateCurrentWeatherView5();
        clone(other);
        other.centerEnd = centerEnd;
        other.centerStart = centerStart;
        other.swayLimit = swayLimit;
        // This array is shared rather than copied. Because it is non-null, layoutChildren in the
        // clone skips recomputing scaleSprite2's coordinates.
        other.textCoords = textCoords;
        other.swayAnimator = swayAnimator;
        other.fadeAnimator = fadeAnimator;
        other.dialSpin = dialSpin;
        other.circleSpin = circleSpin;
        // The FBO size uses the absolute height because the outer rectangle's height can come out
        // negative. Both sides are rounded to whole pixels by Camera.roundToPixels.
        RectF outter = other.getOuterRect();
        other.setCaptureBufferView(true);
        other.setFBOWidth(Camera.roundToPixels(outter.width()));
        other.setFBOHeight(Camera.roundToPixels(Math.abs(outter.height())));
        return other;
    }

    BitmapSprite ringSprite;
    private BitmapSprite dialSprite;
    private RotatingSprite dialSpin;
    private BitmapSprite circleSprite;
    private RotatingSprite circleSpin;
    private BitmapSprite tickSprite1;
    private BitmapSprite tickSprite2;
    private BitmapSprite scaleSprite1;
    private BitmapSprite scaleSprite2;
    private BitmapSprite rectSprite1;
    BitmapSprite rect2Left;
    BitmapSprite rect2Mid;
    BitmapSprite rect2Right;
    private BitmapSprite lineSprite1;
    private BitmapSprite lineSprite2;
    private BitmapSprite lineSprite3;
    private BitmapSprite lineSprite4;
    private BitmapSprite lineSprite5;
    private BitmapSprite lineSprite6;
    private MeshSprite2 lineMesh;
    private MeshSprite2 lineMeshRight;
    private MeshSprite2 lineMeshTop;
    private MeshSprite2 lineMeshBottom;
    private BitmapSprite flagSprite;
    private SwayAnimator swayAnimator;
    private SequentialFadeAnimator fadeAnimator;
    /**
     * Reset to false on each ACTION_DOWN and set by onContextualEvent. When true,
     * handleInterceptTouchEvent claims the gesture.
     */
    private boolean touchHandled;
    private float segWidth;
    private float segHeight;
    private float segX;
    private float segY;

    /**
     * Texture coordinates given to scaleSprite2 on the first layout. Once set, later layouts leave
     * scaleSprite2's coordinates unchanged.
     */
    float[] textCoords;

    @Override
    protected void initViews() {
        super.initViews();

        // Registers for contextual (long-press) events, which arrive in onContextualEvent after
        // startLongPress is called on touch down.
        getHost().setContextualEventListener((ContextualEventListener) this);
        Texture texture;
        // Each single-owner texture is loaded, null-checked and marked recycle-on-change before it
        // is attached to exactly one sprite.
        texture = TextureLoader.loadTexture("gl5_circle3.png", 0);
        if (texture != null) {
            texture.setRecycleOnChange(true);
        }
        ringSprite = new BitmapSprite(this);
        ringSprite.setTexture(texture);
        ringSprite.setWhat(0);
        ringSprite.setCanTouch(false);
        locationIcon = new BitmapSprite(this);
        texture = TextureLoader.loadTexture("gl5_dingwei.png", 0);
        if (texture != null) {
            texture.setRecycleOnChange(true);
        }
        locationIcon.setTexture(texture);
        locationIcon.setWhat(0);
        locationIcon.setCanTouch(false);
        dialSprite = new BitmapSprite(this);
        texture = TextureLoader.loadTexture("gl5_kedu1.png", 0);
        if (texture != null) {
            texture.setRecycleOnChange(true);
        }
        dialSprite.setTexture(texture);
        dialSprite.setCanTouch(false);
        // Wraps dialSprite so that drawSelf can rotate and draw it each frame through update() and
        // draw(). circleSpin below does the same for circleSprite with different arguments.
        dialSpin = new RotatingSprite(this, 1000, 4.0f, 5.0f);
        dialSpin.target = dialSprite;
        circleSprite = new BitmapSprite(this);
        texture = TextureLoader.loadTexture("gl5_circle2.png", 0);
        if (texture != null) {
            texture.setRecycleOnChange(true);
        }
        circleSprite.setTexture(texture);
        circleSprite.setCanTouch(false);
        circleSpin = new RotatingSprite(this, 1500, 5.0f, 6.0f);
        circleSpin.target = circleSprite;
        tickSprite1 = new BitmapSprite(this);
        texture = TextureLoader.loadTexture("gl5_line4.png", 0);
        if (texture != null) {
            texture.setRecycleOnChange(true);
        }
        tickSprite1.setTexture(texture);
        tickSprite1.setCanTouch(false);
        tickSprite2 = new BitmapSprite(this);
        texture = TextureLoader.loadTexture("gl5_line4_2.png", 0);
        if (texture != null) {
            texture.setRecycleOnChange(true);
        }
        tickSprite2.setTexture(texture);
        tickSprite2.setCanTouch(false);

        // One nine-patch texture feeds four meshes. The load supplies one reference and each
        // retain() adds one more, so the three retains give four holders, one per mesh.
        texture = TextureLoader.loadIndexedTexture("gl5_line.9.png", ResourceIds.getDrawableId(GlMatrixManager.appContext, "gl5_line"));
        lineMesh = new MeshSprite2(this);
        lineMeshRight = new MeshSprite2(this);
        lineMeshBottom = new MeshSprite2(this);
        lineMeshTop = new MeshSprite2(this);
        lineMesh.setCanTouch(false);
        lineMeshRight.setCanTouch(false);
        lineMeshBottom.setCanTouch(false);
        lineMeshTop.setCanTouch(false);
        lineMesh.setTexture(texture);
        // Retain before each additional setTexture so that every mesh owns a reference to the
        // shared texture.
        texture.retain();
        lineMeshRight.setTexture(texture);
        texture.retain();
        lineMeshBottom.setTexture(texture);
        texture.retain();
        lineMeshTop.setTexture(texture);

        // The same sharing pattern applies here: one load plus one retain for the two weather
        // background meshes. Both start hidden until layoutWeatherTexts shows them next to visible
        // text.
        texture = TextureLoader.loadIndexedTexture("gl5_weather_bg.9.png", ResourceIds.getDrawableId(GlMatrixManager.appContext, "gl5_weather_bg"));
        weatherBgDesc = new MeshSprite2(this);
        weatherBgDesc.setTexture(texture);
        weatherBgDesc.setCanTouch(false);
        // Kept invisible until a weather or temperature string is displayed.
        weatherBgDesc.setVisible(false);
        weatherBgTemp = new MeshSprite2(this);
        texture.retain();
        weatherBgTemp.setTexture(texture);
        weatherBgTemp.setCanTouch(false);
        weatherBgTemp.setVisible(false);


        scaleSprite1 = new BitmapSprite(this);
        texture = TextureLoader.loadTexture("gl5_kedu3.png", 0);
        if (texture != null) {
            texture.setRecycleOnChange(true);
            // Repeat wrapping on S lets layoutChildren stretch u up to 50 (or 12), so the scale
            // marks tile along the line instead of stretching.
            texture.setWrapS(GLES20.GL_REPEAT);
            texture.setLinearFilter(true);
        }
        scaleSprite1.setTexture(texture);
        scaleSprite1.setCanTouch(false);
        scaleSprite2 = new BitmapSprite(this);
        scaleSprite2.setCanTouch(false);
        texture = TextureLoader.loadTexture("gl5_kedu4.png", 0);
        if (texture != null) {
            texture.setRecycleOnChange(true);
            texture.setWrapS(GLES20.GL_REPEAT);
            texture.setLinearFilter(true);
        }
        scaleSprite2.setTexture(texture);
        flagSprite = new BitmapSprite(this);
        texture = TextureLoader.loadTexture("gl5_line_flag.png", 0);
        if (texture != null) {
            texture.setRecycleOnChange(true);
        }
        flagSprite.setTexture(texture);
        flagSprite.setCanTouch(false);
        // The sway animator moves flagSprite (secondary) together with scaleSprite2 (primary). It
        // is advanced once per frame in drawSelf.
        swayAnimator = new SwayAnimator(this, 800);
        swayAnimator.secondary = flagSprite;
        swayAnimator.primary = scaleSprite2;

        cityText = new TextSprite(this);
        cityText.getHost().setClickListener((ClickListener) this);
        // Overrides the 0 set above. The same value is passed with cityText in setTextView.
        ringSprite.setWhat(-3);
        int cityNotSetId = ResourceIds.getStringId(GlMatrixManager.appContext, "clockweather_city_not_set");
        String cityNotSet = GlMatrixManager.appContext.getString(cityNotSetId);
        cityText.setText(cityNotSet);

        rect2Left = new BitmapSprite(this);
        rect2Mid = new BitmapSprite(this);
        rect2Right = new BitmapSprite(this);
        rect2Left.setCanTouch(false);
        rect2Mid.setCanTouch(false);
        rect2Right.setCanTouch(false);
        // Three sprites share one texture: the load reference plus two retains. All three start
        // fully transparent.
        texture = TextureLoader.loadTexture("gl5_rect2.png", 0);
        if (texture != null) {
            texture.setRecycleOnChange(true);
            texture.retain();
            texture.retain();
        }
        rect2Left.setTexture(texture);
        rect2Mid.setTexture(texture);
        rect2Right.setTexture(texture);
        // The three segment overlays begin at alpha 0 and are only drawn through later alpha
        // changes.
        rect2Left.setAlpha(0.0f);
        rect2Mid.setAlpha(0.0f);
        rect2Right.setAlpha(0.0f);

        fadeAnimator = new SequentialFadeAnimator(this);

        rectSprite1 = new BitmapSprite(this);
        texture = TextureLoader.loadTexture("gl5_rect1.png", 0);
        if (texture != null) {
            texture.setRecycleOnChange(true);
            texture.setWrapS(GLES20.GL_REPEAT);
            texture.setLinearFilter(true);
        }
        rectSprite1.setTexture(texture);
        rectSprite1.setCanTouch(false);

        lineSprite1 = new BitmapSprite(this);
        lineSprite2 = new BitmapSprite(this);
        lineSprite3 = new BitmapSprite(this);
        lineSprite4 = new BitmapSprite(this);
        lineSprite5 = new BitmapSprite(this);
        lineSprite6 = new BitmapSprite(this);
        lineSprite1.setCanTouch(false);
        lineSprite2.setCanTouch(false);
        lineSprite3.setCanTouch(false);
        lineSprite4.setCanTouch(false);
        lineSprite5.setCanTouch(false);
        lineSprite6.setCanTouch(false);
        texture = TextureLoader.loadTexture("gl5_line1.png", 0);
        // Six line sprites share this texture: one load reference plus five retains.
        if (texture != null) {
            texture.setRecycleOnChange(true);
            texture.retain();
            texture.retain();
            texture.retain();
            texture.retain();
            texture.retain();
        }
        lineSprite1.setTexture(texture);
        lineSprite2.setTexture(texture);
        lineSprite3.setTexture(texture);
        lineSprite4.setTexture(texture);
        lineSprite5.setTexture(texture);
        lineSprite6.setTexture(texture);
        // The array is created only if it is still null, and its six slots are then always
        // overwritten with new animators.
        if (sparkles == null) {
            sparkles = new SparkleAnimator[6];
        }
        // Each sparkle drives one line sprite. updateSparkles walks all six every frame.
        sparkles[0] = new SparkleAnimator(this, lineSprite1, 1);
        sparkles[1] = new SparkleAnimator(this, lineSprite2, 2);
        sparkles[2] = new SparkleAnimator(this, lineSprite3, 3);
        sparkles[3] = new SparkleAnimator(this, lineSprite4, 4);
        sparkles[4] = new SparkleAnimator(this, lineSprite5, 1);
        sparkles[5] = new SparkleAnimator(this, lineSprite6, 2);

        // left bottom bars
        bar1 = new BarSprite(this, this);
        bar2 = new BarSprite(this, this);
        bar3 = new BarSprite(this, this);
        int lbcolor = 0x34ffffff;
        // All three bars share mode 1 and one colour but move at different speeds, so they stay
        // out of step.
        bar1.setMode(1);
        bar1.setColorARGB(lbcolor);
        bar2.setMode(1);
        bar2.setColorARGB(lbcolor);
        bar3.setMode(1);
        bar3.setColorARGB(lbcolor);
        bar1.setSpeed(5f);
        bar2.setSpeed(6f);
        bar3.setSpeed(4f);

        weatherText = new TextSprite(this);
        weatherText.getHost().setClickListener((ClickListener) this);
        tempText = new TextSprite(this);
        tempText.getHost().setClickListener((ClickListener) this);
        // Called as soon as weatherText and tempText exist, because refreshWeatherText touches
        // both. With no city yet, it hides them and their backgrounds.
        refreshWeatherText();
        weekdayText = new TextSprite(this);
        weekdayText.getHost().setClickListener((ClickListener) this);
        dateText = new TextSprite(this);
        dateText.getHost().setClickListener((ClickListener) this);

        clockView = new FlipClockView(this);
        // Starts the flip clock at 00:00 until setTime supplies the real time.
        clockView.setWhat(-1);
        clockView.getHost().setClickListener((ClickListener) this);
        clockView.setTime(0, 0, false);
    }

    /**
     * True only after initialization and before destruction. Every public setter returns without
     * doing anything when this is false.
     */
    private boolean isActive() {
        return initialized && !isDestroied();
    }

    /**
     * Ignores calls while inactive or when the city matches the current one, with null equal to
     * null. An empty or null city resets the weather texts. Any other city is shown at the next
     * drawSelf.
     */
    public void setCity(String city) {
        if (isActive()) {
            // Returning early on an unchanged city avoids clearing cityText and re-rendering it
            // for nothing.
            if (DisplayUtils.equalsNullSafe(city, this.city)) {
                return;
            }
            this.city = city;
            // Without a city there is no weather to show, so refreshWeatherText hides both weather
            // lines.
            if (TextUtils.isEmpty(city)) {
                refreshWeatherText();
            } else {
                // cityText is emptied now and refilled from the city field inside drawSelf, where
                // cityPending is checked.
                cityPending = true;
                cityText.setText(null);
            }
        }
    }

    private MeshSprite2 weatherBgDesc;
    private MeshSprite2 weatherBgTemp;

    /**
     * Fits each background mesh around its text: 4 scaled units wider on each side and 1.5 scaled
     * units shorter at top and bottom. For example, a 100 by 30 text with unit scale 1 gets a 108
     * by 27 background starting 4 left and 1.5 below the text top. Hidden text hides its
     * background.
     */
    private void layoutWeatherTexts() {
        if (weatherText.isVisible()) {
            weatherBgDesc.setVisible(true);
            // The offsets go through applyUnitScale, so the padding follows the same unit scaling
            // as the rest of the layout.
            float xOffset = Camera.applyUnitScale(4.0f);
            float yOffset = Camera.applyUnitScale(1.5f);
            // The text's left and top are converted with Camera.toPixelX and toPixelY before being
            // passed to the mesh layout. The width and height are used as returned.
            float x = Camera.toPixelX(weatherText.getLeft());
            x -= xOffset;
            float y = Camera.toPixelY(weatherText.getTop());
            y += yOffset;
            float width = weatherText.getWidth();
            width += xOffset * 2;
            float height = weatherText.getHeight();
            height -= yOffset * 2;
            weatherBgDesc.layout(x, y, width, height);
        } else {
            weatherBgDesc.setVisible(false);
        }
        if (tempText.isVisible()) {
            weatherBgTemp.setVisible(true);
            float xOffset = Camera.applyUnitScale(4.0f);
            float yOffset = Camera.applyUnitScale(1.5f);
            float x = Camera.toPixelX(tempText.getLeft());
            x -= xOffset;
            float y = Camera.toPixelY(tempText.getTop());
            y += yOffset;
            float width = tempText.getWidth();
            width += xOffset * 2;
            float height = tempText.getHeight();
            height -= yOffset * 2;
            weatherBgTemp.layout(x, y, width, height);
        } else {
            weatherBgTemp.setVisible(false);
        }
    }

    /**
     * Resets the weather area to its no-data state. The temperature is cleared and hidden, and the
     * description either hides (no city) or shows the short no-weather-data string. Exceptions are
     * printed and swallowed, so this can run from attach and detach without throwing.
     */
    private void refreshWeatherText() {
        try {
            temperatureText = "";
            tempText.setVisible(false);
            // The city decides whether any weather line is shown at all.
            if (TextUtils.isEmpty(city)) {
                weatherText.setVisible(false);
            } else {
                weatherText.setVisible(true);
                int errorId = ResourceIds.getStringId(GlMatrixManager.appContext, "clockweather_error_noWeatherDataShort");
                updateText(weatherText, GlMatrixManager.appContext.getString(errorId), true);
            }
            layoutWeatherTexts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * temp fills weatherText and tempMax fills tempText, each with a unit suffix. A weatherId of
     * -1 or an empty tempMax leaves the temperature blank. For example, tempMax "23" with
     * isCelsius true shows "23°C". airQuality is not read here.
     */
    public void setWeather(int weatherId, int airQuality, String temp, String tempMax, boolean isCelsius) {
        if (isActive()) {
            // The suffix is the degree sign followed by C or F, chosen by isCelsius.
            if (weatherId != -1) {
                this.temperatureText = TextUtils.isEmpty(tempMax) ? "" : new StringBuilder().append(tempMax).append(isCelsius ? "\u00B0C" : "\u00B0F").toString();
            } else {
                this.temperatureText = "";
            }
            // For the first three updates, both sprites are emptied before updateText so they are
            // refilled from scratch. After that, updateText gets the new value directly.
            if (weatherUpdates < 3) {
                weatherUpdates++;
                tempText.setText(null);
                weatherText.setText(null);
            }
            // Both lines are forced visible even when the temperature string is empty. Their
            // backgrounds are then resized by layoutWeatherTexts.
            updateText(tempText, temperatureText, true);
            updateText(weatherText, temp, true);
            weatherText.setVisible(true);
            tempText.setVisible(true);
            layoutWeatherTexts();
        }
    }

    public void setAirQuality(int airQuality, String aqiDesc) {
    }

    /**
     * Fills dateText from the app's date format resource and weekdayText with the full weekday
     * name. Both use SimpleDateFormat with the default locale. temp and current are not read.
     */
    public void setDate(Date date, String temp, String current) {
        if (isActive()) {
            String format = GlMatrixManager.appContext.getString(com.norbelor.scene3d.fire.R.string.date_format_2);
            // A new formatter is built on each call, so a changed format resource takes effect the
            // next time the date is set.
            String dateString = new SimpleDateFormat(format).format(date);
            // The pattern "EEEE" yields the full day name, for example "Monday" in an English
            // locale.
            String dayOfWeek = new SimpleDateFormat("EEEE").format(date);
            updateText(weekdayText, dayOfWeek, true);
            updateText(dateText, dateString, true);
        }
    }

    private BarSprite bar1;
    private BarSprite bar2;
    private BarSprite bar3;
    private SparkleAnimator[] sparkles;
    BitmapSprite locationIcon;

    /**
     * Passes false to the flip clock whatever hasSeconds says.
     */
    public void setTime(int hour, int minute, boolean hasSeconds) {
        if (isActive()) {
            clockView.setTime(hour, minute, false);
        }
    }

    /**
     * Attaching and detaching both reset the weather area to its city-dependent default state.
     */
    @Override
    protected void onAttachedToHost() {
        super.onAttachedToHost();
        refreshWeatherText();
    }

    @Override
    protected void onDetachedFromHost() {
        super.onDetachedFromHost();
        refreshWeatherText();
    }

    public void onAdded(boolean fromResume) {
    }

    public void onRemoved(boolean fromPause) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onScreenOn() {
    }

    @Override
    public void onScreenOff() {
    }

    /**
     * Masking with 0xff strips the pointer index bits, so a first-finger down in any pointer
     * encoding counts as ACTION_DOWN. Returning false never consumes the event.
     */
    @Override
    public boolean onTouchEvent(TouchEvent event) {
        // onPressed has an empty body, so this branch currently has no visible effect.
        if ((event.getAction() & 0xff) == MotionEvent.ACTION_DOWN) {
            onPressed();
        }
        return false;
    }

    /**
     * Maps a click to its what id. Bitmap sprites first play animation 258, and the action then
     * goes through a LoadCallback. Other targets, or sprites whose animation does not start,
     * trigger handleClick immediately. A what of -5 is ignored.
     */
    @Override
    public void onClick(TouchTarget target) {
        BitmapSprite clicked = null;
        int what = ((GLBaseView) target).getWhat();
        // An id of -5 opts a child out of click handling entirely.
        if (what == -5) {
            return;
        }
        // Only bitmap sprites get the click animation. Text sprites and the clock fall through to
        // handleClick, since clicked stays null for them.
        if (target instanceof BitmapSprite) {
            BitmapSprite sprite = ((BitmapSprite) target);
            // The animation is attached lazily through ViewFactory the first time a sprite is
            // clicked, then reused on later clicks.
            if (!sprite.hasAnimationHostProvider()
                    || sprite.getAnimationHostProvider().getAnimation(258) == null) {
                ViewFactory.applyAnimation(sprite, 258, 4);
                sprite.getAnimationHostProvider().getAnimation(258);
            }
            if (sprite.hasAnimationHostProvider()) {
                AnimationHost host = sprite.getAnimationHostProvider();
                host.startAnimation(258);
                // If starting produced no current animation there is nothing to wait for, so
                // clicked becomes null and handleClick runs now. Otherwise LoadCallback receives
                // the what id and the host.
                if (host.getCurrentAnimation() == null) {
                    sprite = null;
                } else {
                    host.setListener(new LoadCallback(this, host, what));
                }
                clicked = sprite;
            }
        }
        // Runs only when no animation listener took over the click.
        if (clicked == null) {
            handleClick(what);
        }
    }

    private void onPressed() {
    }

    @Override
    public boolean isEventIn(float x, float y) {
        return super.isEventIn(x, y);
    }

    /**
     * On ACTION_DOWN, marks the host pressed, clears touchHandled and starts long-press detection.
     * Up or cancel ends the press. The event is intercepted when the parent intercepts or a
     * contextual event has fired since the last down.
     */
    @Override
    public boolean handleInterceptTouchEvent(TouchEvent event) {
        boolean z = false;
        // The raw action is compared here without masking, unlike onTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getHost().setPressed(true);
            touchHandled = false;
            getHost().setContextualEnabled(true);
            getHost().startLongPress(0);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            getHost().cancelPress();
        }
        // touchHandled lets a long press claim the rest of the gesture, so children do not also
        // treat it as a click.
        if (super.handleInterceptTouchEvent(event) || touchHandled) {
            z = true;
        }
        return z;
    }

    /**
     * Records that a long press happened. Returning false leaves further handling to the host.
     */
    @Override
    public boolean onContextualEvent() {
        touchHandled = true;
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseFbo();
    }

    /**
     * In capture-buffer mode, after the normal draw, the view is redrawn into its FBO. A
     * translation maps the outer rectangle's top-left corner onto the buffer's origin.
     */
    @Override
    public void onDraw() {
        super.onDraw();
        if (isCaptureBufferView()) {
            RectF outter = getOuterRect();
            float x = Camera.toPixelX(outter.left);
            float y = Camera.toPixelY(outter.top);
            // The y offset turns a top-left pixel position into a bottom-left one. For example,
            // with a 1920 screen height, a top at 300 and a 400-high FBO, the offset is -(1920 -
            // 700) = -1220.
            dispatchFboDraw(false, -Math.round(x), -(Camera.screenHeight - Math.round(y + getFBOHeight())), Camera.screenWidth, Camera.screenHeight);
            dispatchFboDraw(false);
        }
    }

    /**
     * Skips fully transparent frames. An inactive view draws only through the parent. An active
     * view applies any pending city and switches to orthographic projection with the colour
     * shader, then advances every animator before the children draw. Afterwards it restores the
     * frustum projection and the previous shader.
     */
    @Override
    public void drawSelf() {
        // At alpha 0 nothing is drawn and no animator advances, so the animations pause while the
        // view is invisible.
        if (alpha != 0.0f) {
            if (!isActive()) {
                super.drawSelf();
            } else {
                copyModelMatrix();
                // The pending city is applied only when cityText exists, and the flag is cleared
                // only then, so the update is retried on a later frame otherwise.
                if (cityPending) {
                    if (cityText != null) {
                        updateText(cityText, city, true);
                        cityPending = false;
                    }
                }
                // The 2D sprites are drawn under the orthographic projection. applyFrustum
                // afterwards puts the perspective projection back for whatever draws next.
                Camera.applyOrtho();
                // The current shader is remembered so it can be put back. Later draws expect the
                // program that was active before this view.
                ShaderProgram prev = ShaderManager.getCurrent();
                ShaderManager.recycle();
                ShaderManager.useColorShader();
                try {

                    dialSpin.update();
                    dialSpin.draw();
                    circleSpin.update();
                    circleSpin.draw();
                    swayAnimator.update();
                    fadeAnimator.update();
                    updateSparkles();
                    super.drawSelf();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs after the try block, so the projection and shader are restored even
                // when an animator throws.
                Camera.applyFrustum();
                ShaderManager.selectPooledShader();
                if (ShaderManager.getCurrent() != prev) {
                    if (prev != null) {
                        ShaderManager.setCurrent(prev);
                    }
                }
            }
        }
    }

    /**
     * Each frame, every sparkle is checked. One that is animating is stopped, and one that is idle
     * and ready is started. A sparkle therefore alternates between the two states from frame to
     * frame while it stays ready.
     */
    private void updateSparkles() {
        SparkleAnimator[] all = sparkles;
        int count = all.length;
        for (int i = 0; i < count; i++) {
            SparkleAnimator sparkle = all[i];
            // isReady gates restarts, so an idle sparkle that is not ready stays idle.
            if (!sparkle.isAnimating()) {
                if (sparkle.isReady()) {
                    sparkle.start();
                }
            } else {
                sparkle.stop();
            }
        }
    }

    /**
     * Only the first layout places the children. Later layouts just refresh the dial centre.
     */
    private boolean firstLayout = true;

    /**
     * The first call lays out the view and every child. Later calls forward to onLayoutChangeAt
     * and rebuild centerStart and centerEnd from the dial's current centre, with z 0 and z 1.
     */
    @Override
    public void layout(float l, float t, float width, float height) {
        if (firstLayout) {
            firstLayout = false;
            super.layout(l, t, width, height);
            layoutChildren(l, t, width, height);
        } else {
            // Children are not repositioned here, so any change to layoutChildren affects only the
            // first layout.
            onLayoutChangeAt(l, t, width, height);
            float x = dialSprite.getCenterX();
            float y = dialSprite.getCenterY();
            centerStart = new Vector3(x, y, 0);
            centerEnd = new Vector3(x, y, 1);
        }
    }

    /**
     * Places every child around a ring centred horizontally in the given box. All sizes are
     * multiplied by a scale of at most 1 taken from the box's smaller side. It runs only while
     * active and finishes by loading the text bitmaps.
     */
    private void layoutChildren(float l, float t, float w, float h) {
        if (isActive()) {
            float scaleTemp = 234.33f;
            // The box's smaller side is divided by the scaled reference 234.33 and capped at 1, so
            // the panel shrinks but never grows. For example, if applyUnitScale returned its
            // argument, a box of 400 by 117.165 gives a scale of 0.5.
            float scale = Math.min(h, w) / Camera.applyUnitScale(scaleTemp);
            if (scale > 1.0f) {
                scale = 1.0f;
            }
            // ringSize is the circle sprite's radius. The ring centre sits ringSize times scale
            // below the adjusted top.
            float ringSize = Camera.applyUnitScale(113.4f);
            float topMargin = 17.0f * scale;
            // When Camera.isTablet is set, the top margin is pulled up by 20 or 10 times
            // Camera.scale, depending on Camera.maxSize. The result can go below zero.
            if (Camera.isTablet) {
                if (Camera.maxSize > 1928) {
                    topMargin -= Camera.scale * 20.0f;
                } else {
                    topMargin -= Camera.scale * 10.0f;
                }

            }
            // topMargin is still in unscaled units up to this point, and applyUnitScale converts
            // it just before it shifts t.
            topMargin = Camera.applyUnitScale(topMargin);
            t = t + topMargin;

            // The ring's centre point. ringLeft and ringTop below are the top-left corner of the
            // small bound square around it.
            final float ringLeftStart = l + w / 2;
            final float ringTopStart = t + ringSize * scale;
            float boundSize = Camera.applyUnitScale(50.0f) * scale;
            float ringLeft = ringLeftStart - boundSize / 2;
            float ringTop = ringTopStart - boundSize / 2;
            // The small ring, circle and dial are all centred on the same point. Their sizes are
            // boundSize, twice ringSize and twice dialSize.
            ringSprite.layout(ringLeft, ringTop, boundSize, boundSize);
            circleSprite.layout(ringLeftStart - ringSize, ringTopStart - ringSize, ringSize * 2, ringSize * 2);
            float dialSize = Camera.applyUnitScale(106.4f);
            dialSprite.layout(ringLeftStart - dialSize, ringTopStart - dialSize, dialSize * 2, dialSize * 2);
            float x = dialSprite.getCenterX();
            float y = dialSprite.getCenterY();
            centerStart = new Vector3(x, y, 0);
            centerEnd = new Vector3(x, y, 1);
            // The horizontal lines run lineLength to the left of the bound square and, further
            // down, to its right, vertically centred on the ring centre.
            float lineLength = Camera.applyUnitScale(200.0f) * scale;
            float lineHeight = Camera.applyUnitScale(2.0f) * scale;
            lineMesh.layout(ringLeft - lineLength, ringTopStart - lineHeight / 2, lineLength, lineHeight);
            float flagSize = Camera.applyUnitScale(6.0f);
            float flagHeight = Camera.applyUnitScale(5.0f);
            // flagLeft is the same left edge as scaleSprite2's (ringLeft - 0.94 times lineLength).
            // The flag starts aligned with that scale line.
            float flagLeft = ringLeft - 0.940000f * lineLength;
            // swayLimit is 0.94 times lineLength minus flagSize, in GL units. For example, with a
            // lineLength of 200 and a flagSize of 6 pixels, the flag may sway across 182 pixels.
            swayLimit = Camera.pixelsToGl(ringLeft - flagSize - flagLeft);
            flagSprite.layout(flagLeft, ringTopStart - 9.0f * lineHeight - flagHeight, flagSize, flagHeight);
            if (scaleSprite1 != null && scaleSprite2 != null) {
                // The two scale lines sit 4 and 7 line-heights above the centre, with lengths of
                // 96% and 94% of lineLength, both ending at ringLeft.
                float height1 = 0.960000f * lineLength;
                float alignTop1 = ringTopStart - 4.0f * lineHeight;
                float height2 = 0.940000f * lineLength;
                float alignTop2 = ringTopStart - 7.0f * lineHeight;
                scaleSprite1.layout(ringLeft - height1, alignTop1, height1, lineHeight);
                scaleSprite2.layout(ringLeft - height2, alignTop2, height2, lineHeight);
                // Only the u values (even indices) are multiplied, which gives u from 0 to 50 and
                // v from 0 to 1. With repeat wrapping, the tick texture tiles 50 times along the
                // line.
                float[] textCoords = new float[]{
                        1, 0,
                        0, 0,
                        1, 1,
                        0, 1};
                int i = 0;
                // Stepping by 2 touches only the u entries, so v keeps the full texture height.
                while (i < textCoords.length) {
                    textCoords[i] = 50 * textCoords[i];
                    i += 2;
                }
                scaleSprite1.updateTextCoordBuffer(textCoords);
                scaleSprite1.setNeedUpdateCoordBufferVbo(true);
                // scaleSprite2 gets u from 0 to 12, computed only while this.textCoords is unset.
                // The array is then kept, and clones receive it too.
                if (this.textCoords == null) {
                    textCoords = new float[]{
                            1, 0,
                            0, 0,
                            1, 1,
                            0, 1};
                    i = 0;
                    while (i < textCoords.length) {
                        textCoords[i] = 12 * textCoords[i];
                        i += 2;
                    }
                    this.textCoords = textCoords;
                    scaleSprite2.updateTextCoordBuffer(textCoords);
                    scaleSprite2.setNeedUpdateCoordBufferVbo(true);
                }
            }
            // The right line starts at the bound square's right edge, mirroring the left line.
            lineMeshRight.layout(ringLeft + boundSize, ringTopStart - lineHeight / 2, lineLength, lineHeight);
            // upperHeight is the gap between the shifted top and the bound square. The top line
            // fills its lower 60%, and the bottom line runs 110% of it below the square.
            float upperHeight = ringTop - t;
            float upperTop = ringTop - 0.600000f * upperHeight;
            lineMeshTop.layout(ringLeftStart - lineHeight / 2, upperTop, lineHeight, 0.600000f * upperHeight);
            // The bottom line starts at the square's bottom edge.
            lineMeshBottom.layout(ringLeftStart - lineHeight / 2, ringTop + boundSize, lineHeight, upperHeight * 1.100000f);
            float xtemp = Camera.applyUnitScale(30.0f);
            float xf = xtemp * scale;
            float yf = Camera.applyUnitScale(10.0f) * scale;
            float xfp = ringLeftStart + xf;
            float yfp = ringTopStart + yf;
            float lfSize = Camera.applyUnitScale(7.0f) * scale;
            float lfHeight = Camera.applyUnitScale(9.0f) * scale;
            locationIcon.layout(xfp, yfp, lfSize, lfHeight);
            Paint.FontMetrics f = new Paint.FontMetrics();
            // Each text gets its own paint at a scaled size. Its font metrics are read into f
            // first, so the text can be moved by the font's top metrics.
            TextPaint pProduce = TextPaintFactory.createTextPaint(GlMatrixManager.appContext, Camera.applyUnitScale(19.0f * scale), -16724737, null, null);
            pProduce.getFontMetrics(f);
            float pX = ringLeftStart + Camera.applyUnitScale(40.0f) * scale;
            // ascent minus top is the extra room above the ascent, clamped at zero. Subtracting it
            // moves the text up by that amount.
            float pY = yfp - Camera.applyUnitScale(6.0f) * scale - Math.max(f.ascent - f.top, 0);
            setTextView(cityText, 20, pX, pY, -3, pProduce, true);
            float cg = ringTopStart + Camera.applyUnitScale(30.0f) * scale;
            float cX = ringLeftStart + Camera.applyUnitScale(12.0f) * scale;
            TextPaint pAqi = TextPaintFactory.createTextPaint(GlMatrixManager.appContext, Camera.applyUnitScale(16.0f * scale), -4790785, null, null);
            pAqi.getFontMetrics(f);
            setTextView(weatherText, 20, cX, cg - Math.max(f.ascent - f.top, 0), -4, pAqi,
                    true);
            final float temperatureGap = Camera.applyUnitScale(25.0f) * scale;
            float cgT = cg + temperatureGap;
            TextPaint pAll = TextPaintFactory.createTextPaint(GlMatrixManager.appContext, Camera.applyUnitScale(15.0f * scale), -4790785, null, null);
            pAll.getFontMetrics(f);
            setTextView(tempText, 20, cX, cgT - Math.max(f.ascent - f.top, 0), -4, pAll, true);
            // The backgrounds are laid out only when weatherText already has a width and is
            // visible. Otherwise layoutWeatherTexts runs later from setWeather or
            // refreshWeatherText.
            if (weatherText.getWidth() > 0 && weatherText.isVisible()) {
                layoutWeatherTexts();
            }
            cg = ringTopStart + Camera.applyUnitScale(22.0f) * scale;
            cX = ringLeft - Camera.applyUnitScale(12.0f) * scale;
            TextPaint pcg = TextPaintFactory.createTextPaint(GlMatrixManager.appContext, Camera.applyUnitScale(19.0f * scale), -16724737, null, null);
            pcg.getFontMetrics(f);
            // Adding f.top, which is negative in Paint.FontMetrics, lifts the date so the top of
            // its font box sits near cg. The weekday is placed 24 scaled units lower in the same
            // way.
            setTextView(dateText, 24, cX, cg + f.top, -2, pcg, true);
            cg = cg + Camera.applyUnitScale(24.0f * scale);
            pcg = TextPaintFactory.createTextPaint(GlMatrixManager.appContext, Camera.applyUnitScale(18.0f * scale), -16724737, null, null);
            pcg.getFontMetrics(f);
            setTextView(weekdayText, 24, cX, cg + f.top, -2, pcg, true);
            float tick1alignLeft = ringLeft + boundSize + Camera.applyUnitScale(5.0f) * scale;
            float tick1alignTop = ringTopStart - Camera.applyUnitScale(30.0f) * scale;
            tickSprite1.layout(tick1alignLeft, tick1alignTop, Camera.applyUnitScale(20.0f), Camera.applyUnitScale(20.0f));
            float tick2alignLeft = ringLeft - Camera.applyUnitScale(14.0f) * scale;
            float tick2alignTop = ringTopStart + Camera.applyUnitScale(6.0f) * scale;
            tickSprite2.layout(tick2alignLeft, tick2alignTop, Camera.applyUnitScale(10.0f), Camera.applyUnitScale(10.0f));

            // From here on, ringLeft, ringTop and boundSize are reused as scratch values for the
            // clock, bars and lines. They no longer describe the ring.
            ringLeft = tick1alignLeft + Camera.applyUnitScale(10.0f) * scale;
            ringTop = ringTopStart - Camera.applyUnitScale(20.0f * scale);
            boundSize = Camera.applyUnitScale(43.0f * scale);
            TextPaint pTime = TextPaintFactory.createTextPaint(GlMatrixManager.appContext, boundSize, -16724737, null,
                    new TextShadow(15.0f, 0, 0, 855638016));
            pTime.getFontMetrics(f);
            // The clock's text size is the reused boundSize, 43 scaled units, and the shadowed
            // paint carries it into layoutTime.
            clockView.layoutTime(ringLeft, ringTop + f.top, pTime);
            ringTop += Camera.applyUnitScale(6.0f * scale);
            segWidth = Camera.applyUnitScale(22.0f) * scale;
            segHeight = Camera.applyUnitScale(8.0f) * scale;
            segX = ringLeft + Camera.applyUnitScale(80.0f) * scale;
            segY = ringTop;
            // rectSprite1 spans four segments. rect2Left, rect2Mid and rect2Right cover the first
            // three, one segWidth each.
            if (rectSprite1 != null) {
                rectSprite1.layout(segX, segY, segWidth * 4, segHeight);
                rectSprite1.updateTextCoordBuffer(rectCoords);
                rectSprite1.setNeedUpdateCoordBufferVbo(true);
            }
            // The overlays share segX and segY with rectSprite1 and step right one segWidth at a
            // time.
            rect2Left.layout(segX, segY, segWidth, segHeight);
            rect2Mid.layout(segX + segWidth, segY, segWidth, segHeight);
            rect2Right.layout(segX + segWidth * 2, segY, segWidth, segHeight);

            // The line sprites are 21 by 6 scaled units. Four stack in a column starting at
            // tick2's top, and two more stack 40 units further right. Each row is one sprite
            // height below the previous.
            ringLeft = Camera.applyUnitScale(21.0f) * scale;
            ringTop = Camera.applyUnitScale(6.0f) * scale;
            float lineLeft = tick2alignLeft - Camera.applyUnitScale(155.0f) * scale;
            float lineTop = tick2alignTop;
            lineSprite1.layout(lineLeft, lineTop, ringLeft, ringTop);
            // ringTop holds the sprite height here, so each row starts one height below the
            // previous.
            lineSprite2.layout(lineLeft, lineTop + 1.00f * (ringTop + 0), ringLeft, ringTop);
            lineSprite3.layout(lineLeft, lineTop + 2.00f * (ringTop + 0), ringLeft, ringTop);
            lineSprite4.layout(lineLeft, lineTop + 3.00f * (ringTop + 0), ringLeft, ringTop);
            lineLeft += Camera.applyUnitScale(40.0f) * scale;
            lineSprite5.layout(lineLeft, lineTop, ringLeft, ringTop);
            lineSprite6.layout(lineLeft, lineTop + ringTop, ringLeft, ringTop);
            ringLeft = Camera.applyUnitScale(26.0f) * scale;
            ringTop = Camera.applyUnitScale(3.0f) * scale;
            // The three bars are right-aligned at barRight, with widths of 26, 20 and 22 scaled
            // units, and each sits 10 units below the previous one.
            float barRight = ringLeftStart - Camera.applyUnitScale(7.0f) * scale;
            float barTop = ringTopStart + Camera.applyUnitScale(55.0f) * scale;
            bar1.layout(barRight - ringLeft, barTop, ringLeft, ringTop);
            ringLeft = Camera.applyUnitScale(20.0f) * scale;
            barTop += Camera.applyUnitScale(10.0f) * scale;
            bar2.layout(barRight - ringLeft, barTop, ringLeft, ringTop);
            ringLeft = Camera.applyUnitScale(22.0f) * scale;
            barTop += Camera.applyUnitScale(10.0f) * scale;
            bar3.layout(barRight - ringLeft, barTop, ringLeft, ringTop);
            // After all the setTextView calls have set positions and paints, each text sprite
            // renders its bitmap.
            cityText.loadBitmap(true);
            tempText.loadBitmap(true);
            weatherText.loadBitmap(true);
            weekdayText.loadBitmap(true);
            dateText.loadBitmap(true);
        }
    }

}
