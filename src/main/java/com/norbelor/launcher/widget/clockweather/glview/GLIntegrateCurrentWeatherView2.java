/*
 * Draws a clock and weather widget as GL sprites: hour and minute text, a date line with optional
 * extra text, a city row with an icon, weather text and a weather icon. initViews builds every
 * sprite and places each one relative to sprites made before it, in unit-scaled pixels. setTime,
 * setDate, setWeather and setCity then change text and move the sprites that depend on it: the
 * minute follows the hour, the icon follows the minute, and the city follows the weather text.
 * Touch events track one pressed child from down to up and send its what value to handleClick.
 * lastIconId is shared by setWeather and showNoWeatherData, so an icon is decoded only when its
 * resource id changes.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;

import com.engine.core.loader.TextureLoader;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.zenveza.ResourceIds;
import com.nio.TextPaintFactory;
import com.gl.NinePatchTexture;
import com.gl.Texture;
import com.gl.TextureCache;
import com.c.a.touch.TouchEvent;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.TextSprite;
import com.norbelor.scene3d.ui.Workspace;
import com.norbelor.scene3d.utils.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GLIntegrateCurrentWeatherView2 extends BaseGLWeatherView {
    public static final String TAG = "WeatherWidget.IntegrateCurrentWeatherView";

    private TextSprite dateView, extraInfo, cityView, weatherView, minuteView, hourView;
    private BitmapSprite weatherIcon, cityIcon;
    private TextSprite pollutionView;
    /**
     * Loaded in initViews and released in onDestroy, which then sets the field to null.
     */
    NinePatchTexture pollutionTexture;

    private String city;
    private String dateFormat;

    /**
     * Id of the icon now on weatherIcon; -1 until the first successful decode in setWeather or
     * showNoWeatherData.
     */
    private int lastIconId = -1;
    private final int defaultLevel = 11;

    public GLIntegrateCurrentWeatherView2(Context context) {
        super(context);
    }

    public GLIntegrateCurrentWeatherView2(FboViewGroup fbo, Context context) {
        super(fbo, context);
    }

    @Override
    public GLIntegrateCurrentWeatherView2 clone() {
        // The copy is built with the context-only constructor, so it has no FBO group;
        // super.clone(copy) then fills it in from this view.
        GLIntegrateCurrentWeatherView2 copy = new GLIntegrateCurrentWeatherView2(context);
        super.clone(copy);
        return copy;
    }

    /**
     * Does nothing while the workspace is in edit mode. Any exception from handleClick is logged,
     * so a failing handler does not break touch dispatch.
     */
    void performChildClick(GLBaseView view) {
        if (Workspace.editMode)
            return;

        try {
            handleClick(view.getWhat());
        } catch (Exception e) {
            Log.e(TAG, "process onclick event", e);
        }
    }

    /**
     * These persist between the events of one gesture: the down point is the reference for slop
     * checks, and pressedView is the child tinted on down.
     */
    private float touchDownX;
    private float touchDownY;
    private GLBaseView pressedView;

    /**
     * Each axis is checked on its own and the test is strict, so an offset exactly equal to slop
     * on both axes still counts as inside.
     */
    private boolean isBeyondSlop(int offX, int offY) {
        int slop = (int) Camera.applyUnitScale(10);
        return Math.abs(offX) > slop || Math.abs(offY) > slop;
    }

    @Override
    public boolean handleTouchEvent(TouchEvent event) {
        // Stays false for down and move. It is true only when a cancel or up ends a gesture that
        // had a pressed view.
        boolean result = false;

        int type = event.getAction();

        if (type == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getTouchX();
            touchDownY = event.getTouchY();
            // The hit test may return this widget itself, which is stored but never tinted; the
            // tint is cleared by setting color 0 on cancel, move-out or up.
            pressedView = getTouchedView(touchDownX, touchDownY);
            if (pressedView != this && pressedView != null) {
                pressedView.setColorARGB(0xFFE0E0E0);
            }
        } else if (type == MotionEvent.ACTION_CANCEL) {
            // The inner null check repeats the outer one; together they clear the tint only on a
            // child before the press is dropped.
            if (pressedView != null) {
                if (pressedView != this && pressedView != null) {
                    pressedView.setColorARGB(0);
                }
                pressedView = null;
                result = true;
            }
        } else if (type == MotionEvent.ACTION_MOVE) {
            // A move beyond slop from the down point drops the press, so the later up cannot
            // click.
            if (isBeyondSlop((int) (event.getTouchX() - touchDownX), (int) (event.getTouchY() - touchDownY)) && pressedView != null) {
                if (pressedView != this && pressedView != null) {
                    pressedView.setColorARGB(0);
                }
                pressedView = null;
            }
        } else if (type == MotionEvent.ACTION_UP) {
            float upX = event.getTouchX();
            float upY = event.getTouchY();
            if (pressedView != null && pressedView != this) {
                pressedView.setColorARGB(0);
                GLBaseView upView = null;
                // A click needs the up point within slop of the down point and a hit test at the
                // up point that returns the same child. For example, a down on cityIcon and an up
                // 2 pixels away on cityIcon calls handleClick(-3).
                if (!isBeyondSlop((int) (upX - touchDownX), (int) (upY - touchDownY))) {
                    upView = getTouchedView(upX, upY);
                }
                if (upView == pressedView && upView != null) {
                    performChildClick(upView);
                }
                pressedView = null;
                result = true;
            } else {
                // The press was on the widget background, so the event is consumed but no click
                // fires.
                if (pressedView != null) {
                    result = true;
                }
                pressedView = null;
            }
        }
        return result;
    }

    @Override
    protected void initViews() {
        // All positions are in unit-scaled pixels. The minute view starts at twice startX; setTime
        // later anchors it right after the hour text.
        float startX = Camera.applyUnitScale(37);
        float startY = Camera.applyUnitScale(46);
        float textSize = Camera.applyUnitScale(84);
        if (Camera.unitScale >= 2f) {
            textSize *= 1;
        }
        TextPaint bigTextPaint = TextPaintFactory.createTextPaint(getViewContext(), textSize, Color.WHITE, "fonts/clock_thick.ttf");

        hourView = new TextSprite(this);
        setTextView(hourView, 20, startX, startY, Color.WHITE, bigTextPaint, true);

        minuteView = new TextSprite(this);
        textSize = Camera.applyUnitScale(84);
        if (Camera.unitScale >= 2f) {
            textSize *= 1;
        }
        bigTextPaint = TextPaintFactory.createTextPaint(getViewContext(), textSize, Color.WHITE, "fonts/clock_thick.ttf");
        setTextView(minuteView, 20, startX * 2, startY, Color.WHITE, bigTextPaint, true);

        startX = Camera.applyUnitScale(37);
        startY = Camera.applyUnitScale(131);

        dateView = new TextSprite(this);

        textSize = Camera.applyUnitScale(22);
        if (Camera.unitScale >= 2f) {
            textSize *= 1;
            startX -= Camera.applyUnitScale(1.2f);
        }
        TextPaint smallTextPaint = TextPaintFactory.createTextPaint(getViewContext(), textSize, Color.WHITE, "fonts/clock_thick.ttf");
        setTextView(dateView, 0, startX, startY, 0, smallTextPaint, false);

        extraInfo = new TextSprite(this);
        // The extra info starts 10 scaled pixels after the date view's right edge. The edge is in
        // GL units, so it is converted with toPixelX first.
        startX = Camera.toPixelX(dateView.getRight()) + Camera.applyUnitScale(10);
        setTextView(extraInfo, 0, startX, startY, 0, smallTextPaint, false);

        float cityIconX = Camera.applyUnitScale(37);
        float cityIconY = Camera.applyUnitScale(166);
        cityIcon = new BitmapSprite(this);
        // The -3 here and the -4 on weatherIcon match the values passed to setTextView for
        // cityView and weatherView.
        cityIcon.setWhat(-3);
        // The texture may be null; keepBitmap is set only when it exists, but setTexture still
        // receives the value as loaded.
        Texture texture = TextureLoader.loadTexture("cityicon.png", 0);
        if (texture != null) {
            texture.setKeepBitmap(true);
        }
        cityIcon.setTexture(texture);
        cityIcon.layout(cityIconX, Camera.applyUnitScale(2) + cityIconY, Camera.applyUnitScale(14.5f), Camera.applyUnitScale(17.5f));

        // The weather text starts 5 scaled pixels after the city icon. It stays hidden until
        // setWeather or showNoWeatherData shows it.
        startX = cityIconX + (cityIcon.getWidth() + Camera.applyUnitScale(5));
        weatherView = new TextSprite(this);
        textSize = Camera.applyUnitScale(21);
        if (Camera.unitScale >= 2f) {
            textSize *= 1;
        }
        smallTextPaint = TextPaintFactory.createTextPaint(getViewContext(), textSize, Color.WHITE, "fonts/clock_thick.ttf");
        weatherView.setCanTouch(false);
        setTextView(weatherView, 20, startX, cityIconY, -4, smallTextPaint, true);
        weatherView.setVisible(false);

        startX = Camera.toPixelX(cityIcon.getRight()) + Camera.applyUnitScale(5);
        cityView = new TextSprite(this);
        textSize = Camera.applyUnitScale(21);
        if (Camera.unitScale >= 2f) {
            textSize *= 1;
        }
        smallTextPaint = TextPaintFactory.createTextPaint(getViewContext(), textSize, Color.WHITE, "fonts/clock_thick.ttf");
        setTextView(cityView, 20, startX, cityIconY, -3, smallTextPaint, true);
        setCity(null);

        weatherIcon = new BitmapSprite(this);
        weatherIcon.setWhat(-4);
        // The icon is a 59-unit square, 11 units right of the minute text and centered on it
        // vertically; setTime keeps it there when the minute width changes.
        startX = Camera.toPixelX(minuteView.getRight()) + Camera.applyUnitScale(11);
        float startY2 = Camera.toPixelY(minuteView.getCenterY());
        float height = Camera.applyUnitScale(59);
        weatherIcon.layout(startX, startY2 - height / 2, height, height);
        weatherIcon.setVisible(false);

        pollutionView = new ClockTextureDrawable(this, this);
        textSize = Camera.applyUnitScale(15);
        if (Camera.unitScale > 2f) {
            textSize *= 1;
        }
        TextPaint textPaint = TextPaintFactory.createTextPaint(getViewContext(), textSize, Color.WHITE, "fonts/clock_thick.ttf");
        setTextView(pollutionView, Gravity.CENTER,
                Camera.toPixelX(weatherIcon.getCenterX()),
                Camera.applyUnitScale(94), 0, textPaint, false);
        pollutionView.setVisible(false);
        float padding = Camera.applyUnitScale(3);
        float offset = Camera.applyUnitScale(3);
        // The bottom padding is 2 pixels larger than the top padding.
        pollutionView.setTextPadding(padding, offset, padding, 2 + offset);

        // The texture is recycled when its content changes, and its bitmap is kept.
        pollutionTexture = TextureLoader.loadIndexedTexture("pollution_air", 0);
        pollutionTexture.setRecycleOnChange(true);
        pollutionTexture.setKeepBitmap(true);
    }

    public void adjustUI(boolean scaleX, boolean scaleY) {

    }

    /**
     * Each attach starts from the no-data text and icon, then aligns the city label with that
     * text.
     */
    @Override
    protected void onAttachedToHost() {
        showNoWeatherData();
        layoutCityView();
    }

    // Places the city label right after the weather text, or after the city icon when no weather is shown.
    private void layoutCityView() {
        float x;
        if (!weatherView.isVisible()) {
            x = Camera.toPixelX(cityIcon.getRight()) + Camera.applyUnitScale(5);
        } else {
            x = Camera.toPixelX(weatherView.getRight());
        }
        // The label is re-anchored only when x differs, keeping its current y.
        if (cityView.getPosX() != x) {
            float y = cityView.getPosY();
            cityView.setAnchorPosition(0, x, y);
        }
    }

    /**
     * Returns early when text equals the stored city. The field is set before the try block, so it
     * changes even if the label update then throws. Exceptions are swallowed.
     */
    public void setCity(String text) {
        if (DisplayUtils.equalsNullSafe(text, city))
            return;
        city = text;
        try {
            // New city text that differs from the label hides the weather text, so the label falls
            // back to just after the city icon.
            if (text != null && !text.equals(cityView.getText())) {
                weatherView.setVisible(false);
            }

            float startX;
            // An empty weather text also counts as absent here, unlike in layoutCityView, which
            // checks only visibility.
            if (!weatherView.isVisible() || TextUtils.isEmpty(weatherView.getText())) {
                startX = Camera.toPixelX(cityIcon.getRight()) + Camera.applyUnitScale(5);
            } else {
                startX = Camera.toPixelX(weatherView.getRight());
            }

            float y = cityView.getPosY();
            if (cityView.getPosX() != startX)
                cityView.setAnchorPosition(0, startX, y);

            // A null city shows the localized "city not set" string from the app resources.
            if (text == null) {
                int id = ResourceIds.getStringId(GlMatrixManager.appContext, "clockweather_city_not_set");
                String unknown = GlMatrixManager.appContext.getString(id);
                cityView.setTextAndLoad(unknown);
            } else {
                cityView.setTextAndLoad(text);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A level of -1 means no data and shows the placeholder. For current "23", celsius true and
     * weather "Sunny" the text is "23°C, Sunny, ", and the city label follows it. The icon is
     * decoded only when resId differs from the last loaded one; a zero id or a null bitmap leaves
     * the icon and lastIconId unchanged, so the next call tries again.
     */
    public void setWeather(int level, int resId, String weather, String current, boolean celsius) {
        try {
            if (level != -1) {
                weatherView.setVisible(true);
                weatherView.setTextAndLoad(current + (celsius ? "°C, " : "°F, ") + weather + ", ");

                if (weatherIcon != null) {
                    try {
                        if (lastIconId != resId) {
                            Bitmap bmp;
                            if (resId == 0)
                                bmp = null;
                            else
                                bmp = BitmapFactory.decodeResource(GlMatrixManager.activity.getResources(), resId);
                            if (bmp != null) {
                                lastIconId = resId;
                                weatherIcon.setVisible(true);
                                // The new texture is put into TextureCache under its own key, and
                                // release is called on it, before the sprite takes it.
                                Texture texture = new Texture();
                                texture.setResource(true, 2, 0);
                                texture.setBitmap(bmp);
                                texture.setRecycleOnChange(true);
                                texture.setKeepBitmap(true);
                                TextureCache.put(texture.getKey(), texture);
                                texture.release();
                                weatherIcon.setTexture(texture);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Level -1 shows the placeholder text and the no-data icon instead.
                showNoWeatherData();
            }
            // Runs on both paths, because either one can change the weather text's width and so
            // the city label's x.
            layoutCityView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always shows the weather text. It uses the longer message when city is null or empty and the
     * short one otherwise, then loads the fixed no-data icon.
     */
    private void showNoWeatherData() {
        weatherView.setVisible(true);
        if (TextUtils.isEmpty(city)) {
            int idStrNoData = ResourceIds.getStringId(GlMatrixManager.appContext, "clockweather_error_noWeatherDataWithoutCity");
            weatherView.setTextAndLoad(GlMatrixManager.appContext.getString(idStrNoData));
        } else {
            int idStrNoData = ResourceIds.getStringId(GlMatrixManager.appContext, "clockweather_error_noWeatherDataShort");
            weatherView.setTextAndLoad(GlMatrixManager.appContext.getString(idStrNoData));
        }

        // The name is built from constant parts, so every call looks up the same resource id, and
        // after one successful decode later calls skip decoding.
        int resId = ResourceIds.getDrawableId(GlMatrixManager.activity, "clockweather_w_nodata_" + 3 + "_" + 0);

        try {
            if (lastIconId != resId) {
                Bitmap bmp;
                if (resId == 0)
                    bmp = null;
                else
                    bmp = BitmapFactory.decodeResource(GlMatrixManager.activity.getResources(), resId);
                // A zero id or a failed decode leaves the current icon and lastIconId unchanged.
                if (bmp != null) {
                    lastIconId = resId;
                    weatherIcon.setVisible(true);
                    Texture texture = new Texture();
                    texture.setResource(true, 2, 0);
                    texture.setBitmap(bmp);
                    texture.setRecycleOnChange(true);
                    texture.setKeepBitmap(true);
                    TextureCache.put(texture.getKey(), texture);
                    texture.release();
                    weatherIcon.setTexture(texture);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        layoutCityView();
    }

    /**
     * After the base class detaches, the display is reset to its no-data state.
     */
    @Override
    protected void onDetachedFromHost() {
        super.onDetachedFromHost();
        showNoWeatherData();
    }

    public void setAirQuality(int level, String extraInfo) {
    }

    /**
     * Does nothing until dateView has a paint and initialized is true. Exceptions are swallowed,
     * including the IllegalArgumentException that SimpleDateFormat throws for an invalid pattern.
     */
    public void setDate(Date now, String lunarDate, String weekday) {
        try {
            if (dateView != null && dateView.getPaint() != null) {
                if (initialized) {
                    if (weekday == null) {
                        // A null weekday falls back to the date_format_1 resource pattern, read
                        // once and cached in the dateFormat field.
                        if (dateFormat == null) {
                            dateFormat = GlMatrixManager.appContext.getResources().getString(com.norbelor.scene3d.fire.R.string.date_format_1);
                        }
                        weekday = dateFormat;
                    }

                    // weekday is used as the SimpleDateFormat pattern. The local dateFormat hides
                    // the field of the same name.
                    SimpleDateFormat dateFormat = new SimpleDateFormat(weekday);
                    String date = dateFormat.format(now);
                    dateView.setTextAndLoad(date);
                    // Non-null extra text is anchored at the date's right edge and top; null hides
                    // the extra text.
                    if (lunarDate != null) {
                        extraInfo.setVisible(true);
                        extraInfo.setTextAndLoad(lunarDate);
                        float x = Camera.toPixelX(dateView.getRight());
                        float y = Camera.toPixelY(dateView.getTop());
                        extraInfo.setAnchorPosition(0, x, y);
                    } else {
                        extraInfo.setVisible(false);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void setTime(int hour, int minute, boolean is24Hour) {
        try {
            // Skips the update until both paints exist and initialized is true; is24Hour is not
            // read.
            if (hourView.getPaint() != null && minuteView.getPaint() != null && initialized) {
                String sHour = formatTwoDigits(hour);
                String sMin = formatTwoDigits(minute);

                hourView.setTextAndLoad(sHour + ":");
                minuteView.setTextAndLoad(sMin);
                // The minute is anchored at the hour's left edge plus its width in GL units, then
                // converted to pixels, so it follows the colon exactly.
                float x = Camera.toPixelX(hourView.getLeft() + hourView.getWidthUnit());
                float y = Camera.toPixelY(hourView.getTop());
                minuteView.setAnchorPosition(0, x, y);

                // translateOffset takes a delta, so the move is computed as target minus current
                // position. For example, a minute right edge of 0.50, a gap of 0.05 and an icon
                // left edge of 0.40 give an x offset of 0.15.
                float xs = minuteView.getRight() + Camera.pixelsToGl(Camera.applyUnitScale(11));
                float ys = minuteView.getCenterY();

                xs = xs - weatherIcon.getLeft();
                ys = ys - weatherIcon.getCenterY();
                weatherIcon.translateOffset(xs, ys, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setExtraInfo(int infoIndex, String info) {
    }

    @Override
    public void onRemoved() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null guard and reset make a second onDestroy call do nothing.
        if (pollutionTexture != null) {
            pollutionTexture.release();
            pollutionTexture = null;
        }
    }

    /**
     * Reused by each isEventIn call, so a hit test does not allocate a new RectF.
     */
    private RectF outerRect = new RectF();

    @Override
    public boolean isEventIn(float x, float y) {
        RectF rectF = outerRect;
        rectF.setEmpty();
        // getOuterRect gives GL coordinates; each edge is converted to pixels before the test.
        // RectF.contains includes the left and top edges and excludes the right and bottom edges.
        getOuterRect(rectF);
        rectF.set(Camera.toPixelX(rectF.left), Camera.toPixelY(rectF.top),
                Camera.toPixelX(rectF.right), Camera.toPixelY(rectF.bottom));
        return rectF.contains(x, y);
    }
}
