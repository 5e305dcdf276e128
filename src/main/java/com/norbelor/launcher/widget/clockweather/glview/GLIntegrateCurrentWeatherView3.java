/*
 * Draws a home-screen widget that combines a clock, date and city text, and a current-weather
 * card, all as sprites in a GL scene. initViews builds the sprites once and hands them to a
 * SlideRenderer: the clock, date, weekday and city text become back layers, and the two clock
 * backgrounds plus the weather group become front layers. setWeather and refreshNoWeatherData do
 * not change the card right away. They stage a text and an icon texture, and applyNextTexture
 * later copies them onto the sprites in one step. Tapping a clock background starts a one-second
 * animator, and while it runs drawSelf picks a slide shader centred on the last touch-down point.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;

import com.c.a.animation.AnimationHost;
import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.FrameAnimator;
import com.engine.core.loader.TextureLoader;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.zenveza.ResourceIds;
import com.bravotix.ShaderManager;
import com.nio.TextPaintFactory;
import com.gl.NinePatchTexture;
import com.gl.Texture;
import com.gl.TextureCache;
import com.c.a.touch.ClickListener;
import com.c.a.touch.TouchEvent;
import com.c.a.touch.TouchTarget;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.MeshSprite;
import com.c.a.f.shape.TextSprite;
import com.norbelor.launcher.widget.clockweather.glview.flip.TimeView;
import com.norbelor.launcher.widget.clockweather.glview.slide.AoxianSlideProgram;
import com.norbelor.launcher.widget.clockweather.glview.slide.SlideRenderer;
import com.norbelor.launcher.widget.clockweather.glview.slide.SymmetricSlideProgram;
import com.norbelor.scene3d.factory.ViewFactory;
import com.norbelor.scene3d.ui.text.CellLayout;
import com.norbelor.scene3d.utils.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

public class GLIntegrateCurrentWeatherView3 extends BaseGLWeatherView implements ClickListener {

	/**
	 * Log tag shared by every Log.e call in this class.
	 */
	public static final String TAG = "WeatherWidget.IntegrateCurrentWeatherView";

	public static final String CLOCK_WEATHER_FONTS_NAME = "fonts/courier.ttf";

	public static final float ZOOM = 1f;

	public static final int TEXT_SIZE_WEATHER_INFO = 16;

	public static final int TEXT_COLOR = 0xff777777;

	/**
	 * Not final: initViews sets it to 15 or 5 from the cell layout's row count, and because it is
	 * static the value is shared by every instance.
	 */
	public static float TOP = 10f;
	public static final float LEFT = 118f;
	public static final float H_SPACE = 244.5f;
	public static final float V_SPACE = 244.5f;

	public static final float WEATHER_LEFT = 229.5f;
	public static final float WEATHER_TOP = 196.5f;
	/**
	 * Holds the weather backgrounds, icon and temperature text. It stays hidden until a city is
	 * known or weather data arrives.
	 */
	private FboViewGroup weatherGroup;
	private BitmapSprite weatherIcon;
	private TextSprite tempText;
	private TextSprite airQualityView;
	private TextSprite weekText;

	/**
	 * Draws the back layers (time, date, weekday, city) and front layers (clock backgrounds,
	 * weather group), and reports from draw() whether it did the drawing.
	 */
	private SlideRenderer layerManager;

	private BitmapSprite weatherBackground;
	private BitmapSprite weatherBackground2;
	private BitmapSprite clockBackground;
	private BitmapSprite clockBackground2;

	private TimeView timeView;
	private String city;

	private TextSprite cityText;
	/**
	 * Drives the one-second shader effect in drawSelf; resetAnimation restarts it when a clock
	 * background is tapped.
	 */
	private Animator animator = new FrameAnimator().setDuration(1000);

	private TextSprite dateText;

	public GLIntegrateCurrentWeatherView3(Context context) {
		super(context);
	}

	public GLIntegrateCurrentWeatherView3(FboViewGroup parent, Context context) {
		super(parent, context);
	}

	@Override
	public GLIntegrateCurrentWeatherView3 clone() {
		// Only the context is passed in; super.clone copies the rest of the base state into the
		// new instance.
		GLIntegrateCurrentWeatherView3 clone = new GLIntegrateCurrentWeatherView3(context);
		super.clone(clone);
		return clone;
	}

	NinePatchTexture pollutionTexture;

	/**
	 * Set at the end of initViews; until then setDate ignores its input.
	 */
	private boolean ready;
	/**
	 * Staged temperature or no-data text and icon, guarded by hasPendingTexture so that
	 * applyNextTexture consumes them exactly once; a staged null texture means the backgrounds get
	 * hidden.
	 */
	private String pendingText;
	private Texture pendingTexture;
	private boolean hasPendingTexture;
	private Context mContext;

	/**
	 * Resource id of the icon last decoded; a repeat request for the same id reuses the existing
	 * texture instead of decoding again.
	 */
	private int currentIconRes = 0;
	@Override
	public void onClick(TouchTarget touchTarget) {
		try {
			BitmapSprite view = null;
			// The what codes set in this class are -1 for the time view, -2 for date and weekday,
			// -3 for city, -4 for the weather group and -5 for both clock backgrounds.
			int what = ((GLBaseView) touchTarget).getWhat();
			if(what == -5) {
				resetAnimation();
			} else {
				if(touchTarget instanceof BitmapSprite) {
					BitmapSprite sprite = (BitmapSprite) touchTarget;
					// Animation 258 is attached on demand, so the first tap on a sprite installs
					// it and later taps reuse it.
					boolean hasAnim = sprite.hasAnimationHostProvider() && sprite.getAnimationHostProvider().getAnimation(258) != null;
                    if (!hasAnim) {
                        ViewFactory.applyAnimation(sprite, 258, 4);
						sprite.getAnimationHostProvider().getAnimation(258);
                    }
					if(sprite.hasAnimationHostProvider()) {
						AnimationHost host = sprite.getAnimationHostProvider();
						host.startAnimation(258);
						// If no animation is actually running, sprite becomes null, view stays
						// null and the click is handled at once; otherwise the click code is
						// passed to the listener, and handleClick is not called here.
						if(host.getCurrentAnimation() == null) {
							sprite = null;
						} else {
							host.setListener(new ImageLoadCallback(this, host, what));
						}
						view = sprite;
					}
				}
				// Reached for non-BitmapSprite targets such as text sprites, and for sprites whose
				// animation could not start.
				if(view == null) {
					handleClick(what);
				}
			}
		} catch(Exception e) {
			Log.e(TAG, "process onclick event", e);
		}
	}

	@Override
	public boolean isEventIn(float x, float y) {
		// A hit needs both the view's own bounds and at least one child's bounds, so gaps between
		// children (or no children at all) return false.
		if(super.isEventIn(x, y)) {
			Iterator iterator = mChildGLViews.iterator();
			boolean ret = false;
			while(iterator.hasNext()) {
				GLBaseView v = (GLBaseView) iterator.next();
				if(v.isEventIn(x, y)) {
					ret = true;
					break;
				}
			}
			return ret;
		}
		return false;
	}

	private float touchX;
	private float touchY;
	@Override
	public boolean handleInterceptTouchEvent(TouchEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			// Stored in GL coordinates because drawSelf passes them to the slide shaders as the
			// effect origin.
			touchX = Camera.toGlX(event.getTouchX());
			touchY = Camera.toGlY(event.getTouchY());
			getHost().setPressed(true);
			getHost().startLongPress(0);
		} else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			getHost().cancelPress();
		}
		// The press state is only tracked here; the event is always passed on to the base class.
		return super.handleInterceptTouchEvent(event);
	}

	private void addTextView(TextSprite tv, int gravity, float x, float y, int what, TextPaint contentPaint, boolean offsetByScreenOff) {
		setTextView(tv, gravity, x, y, what, contentPaint, offsetByScreenOff);
		// A what of 0 marks a display-only sprite, such as the air-quality text, which gets no
		// click listener.
		if(what != 0) {
			tv.getHost().setClickListener(this);
		}
	}

	@Override
	protected void initViews() {
		if(CellLayout.DEFAULT.getCountY() == 4) {
			TOP = 15f;
		} else {
			TOP = 5f;
		}
		// With TOP at 15 or 5, top is 0 or -10; centerX is 118 + 122.25 = 240.25 and centerY is
		// top + 122.25, both still unscaled.
		float top = TOP - 15f;
		float centerX = LEFT + H_SPACE/2;
		float centerY = top + V_SPACE/2;
		layerManager = new SlideRenderer(this);
		initClockBackground();
		Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
		float x = Camera.applyUnitScale(centerX);
		float y = Camera.applyUnitScale(top + 135.0F);

		float timeTextSize = Camera.applyUnitScale(70);
		if(Camera.unitScale >= 2) {
			timeTextSize *= 1.0f;
		}
		timeView = new TimeView(this);
		timeView.getHost().setClickListener(this);
		float pbH = Camera.applyUnitScale(63f);
		float pbTop = Camera.applyUnitScale(12f);
		float pbW = Camera.applyUnitScale(176f);
		// Centres the time view horizontally on x; its bottom edge is at y + pbTop.
		timeView.layout(x - pbW / 2, y - pbH + pbTop, pbW, pbH);
		timeView.setWhat(-1);
		float dx = Camera.applyUnitScale(LEFT + 55);
		float dateoffsetY = Camera.applyUnitScale(23);
		float dy = y + dateoffsetY;

		// fontMetrics has not been filled in yet, so its top is 0 and clockBaseY equals y.
		float clockBaseY = y + fontMetrics.top;

		dateText = new TextSprite(this);
		dateText.getHost().setClickListener(this);
		float dateTextSize = Camera.applyUnitScale(18);
		if(Camera.unitScale >= 2) {
			dateTextSize *= 1.0f;
		}
		TextPaint contentPaint = TextPaintFactory.createTextPaint(GlMatrixManager.appContext, dateTextSize, TEXT_COLOR, CLOCK_WEATHER_FONTS_NAME, null);
		contentPaint.getFontMetrics(fontMetrics);
		// fontMetrics.top is negative, so adding it moves the date up by the font's ascent; the
		// row starts 23 scaled units below the clock baseline.
		addTextView(dateText, 0, dx, dy + fontMetrics.top, -2, contentPaint, true);

		weekText = new TextSprite(this);
		weekText.getHost().setClickListener(this);
		float tempOffsetY = Camera.applyUnitScale(20);
		// The weekday goes 20 scaled units below the date and uses the same paint and metrics.
		dy += tempOffsetY;
		addTextView(weekText, 0, dx, dy + fontMetrics.top, -2, contentPaint, true);

		dx = Camera.applyUnitScale(LEFT + 55);
		float weatherOffsetY = Camera.applyUnitScale(58);
		dy = clockBaseY - weatherOffsetY;
		contentPaint.getFontMetrics(fontMetrics);
		// The metrics still come from the 18-unit date paint, which matches the city size, and the
		// top padding set on the next lines cancels this upward shift inside the sprite.
		dy += fontMetrics.top;
		cityText = new TextSprite(this);
		cityText.setPadding(0, -fontMetrics.top, 0, 0);
		cityText.getHost().setClickListener(this);
		float cityTextSize = Camera.applyUnitScale(18);
		if(Camera.unitScale >= 2) {
			cityTextSize *= 1.0f;
		}
		contentPaint = TextPaintFactory.createTextPaint(GlMatrixManager.appContext, cityTextSize, TEXT_COLOR, CLOCK_WEATHER_FONTS_NAME, null);
		addTextView(cityText, 0, dx, dy, -3, contentPaint, true);

		final int resId = ResourceIds.getStringId(GlMatrixManager.appContext, "clockweather_city_not_set");
		cityText.setTextAndLoad(GlMatrixManager.appContext.getString(resId));

		// Must run after the four back sprites exist; initWeatherGroup then adds the weather group
		// as a front layer.
		layerManager.setBackLayers(timeView, dateText, weekText, cityText);
		initWeatherGroup();

		// Unscaled this is 0.35 * 244.5 + 240.25 = 325.825 horizontally, near the lower-right of
		// the clock area.
		float iconX = Camera.applyUnitScale(H_SPACE * 0.35f + centerX);
		float iconY = Camera.applyUnitScale(H_SPACE * 0.35f + centerY);
		airQualityView = new WeatherTextureDrawable(this, this);
		float fontSize = Camera.applyUnitScale(15f);
		if(Camera.unitScale > 2) {
			fontSize *= 1.0f;
		}
		contentPaint = TextPaintFactory.createTextPaint(GlMatrixManager.appContext, fontSize,
				TEXT_COLOR, CLOCK_WEATHER_FONTS_NAME, null);
		iconY = iconY + Camera.applyUnitScale(16f);
		// Created hidden, and setAirQuality has no body, so nothing in this class shows it.
		addTextView(airQualityView, Gravity.CENTER, iconX, iconY, 0, contentPaint, false);
		airQualityView.setVisible(false);
		float padding = Camera.applyUnitScale(3f);
		float shadowDy = Camera.applyUnitScale(3f);
		airQualityView.setTextPadding(padding, shadowDy, padding, 2 + shadowDy);

		pollutionTexture = TextureLoader.loadIndexedTexture("pollution_air", 0);
		// Keeps the decoded bitmap; onDestroy releases the texture.
		pollutionTexture.setKeepBitmap(true);
		pollutionTexture.setRecycleOnChange(true);

		ready = true;
		// Displays below 320 dpi get a fixed translation of the whole view.
		if(GlMatrixManager.appContext.getResources().getDisplayMetrics().densityDpi < 320) {
			translateOffset(0.22f, -0.1f, 0f);
		}
	}

	private void initClockBackground() {
		// One z unit, converted from pixels, used to stack the two backgrounds and the temperature
		// text.
		float zOffset = Camera.pixelsToGl(12.225f);
		clockBackground2 = new MeshSprite(this , 20, 20);
		float size = Camera.applyUnitScale(287.5f);
		float width = size * 0.9f;
		float height = size * 0.9f;
		float x = Camera.applyUnitScale(96f);
		float y = Camera.applyUnitScale(TOP - 2.5f);
		Texture texture = TextureLoader.loadTexture("gl_clock_bg2.png", 0);
		if(texture != null) {
			texture.setRecycleOnChange(true);
		}
		// Shifts right by 5% of size; for 287.5 this is 14.375 unscaled.
		float ux = size * 0.100000024f / 2.0f;
		clockBackground2.setTexture(texture);
		// The layout grows the 0.9 size by 10% around its origin, so the final side is 0.99 of
		// size: 287.5 becomes 284.625 unscaled.
		clockBackground2.layout(ux + (x - width * 0.05f), y - height * 0.05f, width * 1.1f, height * 1.1f);
		// Pushed 1.05 z units back, so it sits behind clockBackground, which goes back 1 unit.
		clockBackground2.translateOffset(0, 0, -zOffset * 1.05f);
		// Both clock backgrounds use what -5, so tapping either one restarts the shader animation
		// instead of calling handleClick.
		clockBackground2.setWhat(-5);
		clockBackground2.getHost().setClickListener(this);


		clockBackground = new MeshSprite(this , 20, 20);
		size = Camera.applyUnitScale(281.5f);
		float xx = 0.100000024f * size / 2.0f;
		width = size * 0.9f;
		height = Camera.applyUnitScale(296.5f) * 0.9f;
		x = Camera.applyUnitScale(99.25f);
		y = Camera.applyUnitScale(TOP - 10 + 8.25f);
		texture = TextureLoader.loadTexture("gl_clock_bg.png", 0);
		if(texture != null) {
			texture.setRecycleOnChange(true);
		}
		clockBackground.setTexture(texture);
		clockBackground.layout(xx + (x - width * 0.05f), y - height * 0.05f, width * 1.1f, height * 1.1f);
		clockBackground.translateOffset(0, 0, -zOffset);
		clockBackground.setWhat(-5);
		clockBackground.getHost().setClickListener(this);
		// clockBackground2 is listed first, before clockBackground.
		layerManager.setFrontLayers(clockBackground2, clockBackground);
	}

	public void initWeatherGroup() {
		float zOffset = Camera.pixelsToGl(12.225f);
		float x = Camera.applyUnitScale(WEATHER_LEFT + LEFT);
		// Unscaled x is 229.5 + 118 = 347.5, and y is TOP + 191.5.
		float y = Camera.applyUnitScale(TOP + WEATHER_TOP - 5);
		weatherGroup = new FboViewGroup(this);
		weatherGroup.setWhat(-4);
		weatherGroup.getHost().setClickListener(this);
		weatherGroup.setVisible(false);
		float  width = Camera.applyUnitScale(155) * 0.9f;
		float height = Camera.applyUnitScale(155) * 0.9f;
		float offsetX = Camera.applyUnitScale(78f);
		float offsetY = Camera.applyUnitScale(58.5f);
		weatherBackground2 = new BitmapSprite(weatherGroup);
		Texture texture = TextureLoader.loadTexture("gl_weather_bg2.png", 0);
		if(texture != null) {
			texture.setRecycleOnChange(true);
		}
		weatherBackground2.setTexture(texture);
		weatherBackground2.layout(x - offsetX, y - offsetY, width, height);
		float rx = x - offsetX;
		float ry = y - offsetY;
		float right  = width + rx;
		float bottom = height + ry;
		width = Camera.applyUnitScale(142.5f) * 0.9f;
		height = Camera.applyUnitScale(143f) * 0.9f;
		offsetX = Camera.applyUnitScale(63.0f);
		offsetY = Camera.applyUnitScale(55.0f);
		weatherBackground = new BitmapSprite(weatherGroup);
		texture = TextureLoader.loadTexture("gl_weather_bg.png", 0);
		if(texture != null) {
			texture.setRecycleOnChange(true);
		}
		weatherBackground.setTexture(texture);
		weatherBackground.layout(x - offsetX, y - offsetY, width, height);
		right = Math.max(width + (x - offsetX), right);
		bottom = Math.max(y - offsetY + height, bottom);
		rx = Math.min(x - offsetX, rx);
		ry = Math.min(y - offsetY, ry);
		// Sizes the group to the union of both background rectangles, so neither background is
		// clipped.
		weatherGroup.layout(rx, ry, right - rx, bottom - ry);
		weatherIcon = new BitmapSprite(weatherGroup);
		float ww = Camera.applyUnitScale(128.0f) * 0.9f;
		float icon_dx = -Camera.applyUnitScale(8.0f);
		float icon_dy = -Camera.applyUnitScale(1.5f);
		// The icon is a square 5/12 of ww wide (115.2 * 5/12 = 48 unscaled), centred horizontally
		// on x + icon_dx, with its top ww/3 above y.
		weatherIcon.layout(x - 5 * ww/24f + icon_dx, y- ww/3f + icon_dy, 5 * ww/12f, ww * 5/12f);
		tempText = new TextSprite(weatherGroup);
		float fontSize = Camera.applyUnitScale(16);
		if(Camera.unitScale >= 2) {
			fontSize *= 1.0f;
		}
		offsetY = Camera.applyUnitScale(5.0f);
		TextPaint contentPaint = TextPaintFactory.createTextPaint(GlMatrixManager.appContext, fontSize,
				TEXT_COLOR, CLOCK_WEATHER_FONTS_NAME, null);
		tempText.setCanTouch(false);
		// Centred under the icon on the same horizontal offset; setCanTouch(false) leaves taps to
		// the group's what -4.
		setTextView(tempText, Gravity.CENTER, x + icon_dx, y + offsetY + icon_dy, -4, contentPaint, true);
		// Lifted 0.3 z units toward the viewer so it draws above the icon and backgrounds.
		tempText.translateOffset(0, 0, zOffset * 0.3f);
		layerManager.setFrontLayers(weatherGroup);
	}

	public void adjustUI(boolean changeToPortrait, boolean changeSize) {

	}

	@Override
	protected void onAttachedToHost() {
		refreshNoWeatherData();
	}

	public void setCity(String city) {
		// Runs only when the value actually changes; the comparison treats two nulls as equal.
		if(!DisplayUtils.equalsNullSafe(city, this.city)) {
			this.city = city;
			try {
				if(city == null) {
					final int resId = ResourceIds.getStringId(GlMatrixManager.appContext, "clockweather_city_not_set");
					cityText.setTextAndLoad(GlMatrixManager.appContext.getString(resId));
				} else {
					cityText.setTextAndLoad(city);
				}
				// A null city hides the weather card; a non-null city does not show it, which is
				// left to the weather methods.
				if(city == null) {
					weatherGroup.setVisible(false);
				}
			} catch(Exception e) {

			}
		}
	}

	public void setWeather(int weatherId, int plusIcon, String briefDesc, String celsius, boolean isCelsius) {
		// A null briefDesc ignores the call entirely, with no layer animation and no staging.
		if(briefDesc != null) {
			layerManager.startAnimation(0);
			weatherGroup.setVisible(true);
			String briefImageResName = WeatherIcons.getBriefImageResName(weatherId);
			int resId = 0;
			// A weatherId of -1 means no data: the temperature is hidden, the short error text is
			// staged, and the fixed no-data icon is used.
			if(weatherId == -1) {
				tempText.setVisible(false);
				int textId = ResourceIds.getStringId(GlMatrixManager.appContext, "clockweather_error_noWeatherDataShort");
				if(textId != 0) {
					pendingText = GlMatrixManager.appContext.getString(textId);
				} else {
					pendingText = "";
				}
				resId = ResourceIds.getDrawableId(GlMatrixManager.appContext, "clockweather_w_nodata_3_0");
			} else {
				tempText.setVisible(true);
				// For example "23" with isCelsius true becomes "23°C".
				pendingText = celsius + (isCelsius ? "°C" : "°F");
				resId = ResourceIds.getDrawableId(GlMatrixManager.appContext, briefImageResName);
			}
			try {
				if(currentIconRes != resId) {
					Bitmap icon = null;
					if(resId != 0) {
						icon = BitmapFactory.decodeResource(GlMatrixManager.appContext.getResources(), resId);
					}
					// If decoding fails, currentIconRes is left unchanged and a null texture is
					// staged, which makes applyNextTexture hide both backgrounds.
					if(icon != null) {
						currentIconRes = resId;
						weatherIcon.setVisible(true);
						Texture texture = new Texture();
						texture.setResource(true, 1, resId);
						texture.setBitmap(icon);
						texture.setKeepBitmap(false);
						texture.setRecycleOnChange(true);
						// The texture is stored in TextureCache under its resource key before this
						// method's reference is released; the staged reference is what
						// applyNextTexture sets on the icon.
						TextureCache.put(texture.getKey(), texture);
						texture.release();
						pendingTexture = texture;
					} else {
						pendingTexture = null;
					}
				} else if(!hasPendingTexture) {
					pendingTexture = weatherIcon.getTexture();
				}
				// Set on every path except an exception, so the next applyNextTexture always
				// applies the staged text.
				hasPendingTexture = true;
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the same staging steps as the weatherId -1 branch of setWeather, but only when a city
	 * is set; without a city it just hides the card.
	 */
	private void refreshNoWeatherData() {
		if(city == null) {
			weatherGroup.setVisible(false);
		} else {
			layerManager.startAnimation(0);
			weatherGroup.setVisible(true);
			tempText.setVisible(false);
			int resId = ResourceIds.getStringId(GlMatrixManager.appContext, "clockweather_error_noWeatherDataShort");
			if(resId != 0) {
				pendingText = GlMatrixManager.appContext.getString(resId);
			} else {
				pendingText = "";
			}
			resId = ResourceIds.getDrawableId(GlMatrixManager.appContext, "clockweather_w_nodata_3_0");
			if(currentIconRes != resId) {
				Bitmap bitmap = null;
				if(resId != 0) {
					bitmap = BitmapFactory.decodeResource(GlMatrixManager.appContext.getResources(), resId);
				}
				if(bitmap != null) {
					currentIconRes = resId;
					weatherIcon.setVisible(true);
					Texture texture = new Texture();
					texture.setResource(true, 1, resId);
					texture.setBitmap(bitmap);
					texture.setKeepBitmap(false);
					texture.setRecycleOnChange(true);
					TextureCache.put(texture.getKey(), texture);
					texture.release();
					pendingTexture = texture;
				} else {
					pendingTexture = null;
				}
			} else if(!hasPendingTexture) {
				pendingTexture = weatherIcon.getTexture();
			}
			hasPendingTexture = true;
		}
	}

	public void setAirQuality(int airQuality, String airInfo) {

	}

	public void setDate(Date date, String lunarDate, String yearAnimal) {
		try {
			if(this.dateText != null && this.dateText.getPaint() != null) {
				if(this.ready) {
					// The pattern comes from a string resource, and the weekday uses the full-name
					// pattern "EEEE" in the default locale.
					String dateString = GlMatrixManager.appContext.getString(com.norbelor.scene3d.fire.R.string.date_format_2);
					String showDate = (new SimpleDateFormat(dateString)).format(date);
					String weekDate = (new SimpleDateFormat("EEEE")).format(date);
					// A lunar date, when given, is appended after a single space.
					dateText.setTextAndLoad(showDate + (lunarDate == null ? "" : " " + lunarDate));
					if(weekDate != null) {
						weekText.setVisible(true);
						weekText.setTextAndLoad(weekDate);
					} else {
						weekText.setVisible(false);
					}
				}

			}
		} catch(Exception e) {
			Log.e(TAG, "failed set date", e);
		}

	}

	public void setTime(int hour, int minute, boolean isPM) {
		try {
			if(timeView != null) {
				timeView.setTime(hour, minute, isPM);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDetachedFromHost() {
		super.onDetachedFromHost();
		// With a city set, the card is reset to the no-data state after detaching.
		if(this.city != null) {
			this.refreshNoWeatherData();
		}
	}

	@Override
	public void setExtraInfo(int extraId, String extraInfo) {

	}

	@Override
	public void onRemoved() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the field makes a second onDestroy skip the release.
		if(null != pollutionTexture){
			pollutionTexture.release();
			pollutionTexture = null;
		}
	}

	@Override
	public void drawSelf() {
		boolean running = animator.isRunning();
		if(running) {
			ShaderManager.recycle();
			float interpolatedTime = animator.getValue();
			// The first half of the animation maps time 0 to 0.5 onto factor 0 to 1 for the
			// touch-centred program; for example, time 0.25 gives factor 0.5.
			if(interpolatedTime <= 0.5f) {
				float factor = interpolatedTime / 0.5f;
				AoxianSlideProgram aoxianSlideProgram = (AoxianSlideProgram) ShaderManager.getByName(AoxianSlideProgram.class.getName());
				ShaderManager.setCurrent(aoxianSlideProgram);
				aoxianSlideProgram.setVertexData(new float[]{factor, touchX, touchY, getWidthUnit(), getHeightUnit(), getRight() - getCenterX(), getTop() - getCenterY(),
						Camera.pixelsToGl(Camera.applyUnitScale(90))});
			} else {
				// In the second half the factor again runs from 0 to 1, and sin(2π·factor) goes 0,
				// 1, 0, -1, 0; time 0.75 gives factor 0.5 and sin(π) = 0.
				float factor = (interpolatedTime - 0.5f) / 0.5f;
				SymmetricSlideProgram symmetricSlideProgram = (SymmetricSlideProgram) ShaderManager.getByName(SymmetricSlideProgram.class.getName());
				ShaderManager.setCurrent(symmetricSlideProgram);
				float dx = touchX - getCenterX();
				float dy = touchY - getCenterY();
				// A touch exactly at the centre would pass a zero direction (-dy, dx), so dy is
				// forced to 1.
				if(dx == 0.0f && dy == 0.0f) {
					dy = 1.0f;
				}
				double param = Math.PI*2;
				symmetricSlideProgram.setVertexData(new float[]{ (float) Math.sin(param * factor), getCenterX(), getCenterY(), getWidthUnit(), getHeightUnit(), -dy, dx, 20.0f});
			}
		}
		// The base class draws only when the layer manager reports it did not draw.
		boolean shaderSelected = layerManager.draw();
		if(!shaderSelected) {
			super.drawSelf();
		}
		if(running) {
			// Runs only when a slide program was selected above.
			ShaderManager.selectPooledShader();
		}
	}

	/**
	 * Copies the staged text and icon onto the sprites in one step and clears the staged state; it
	 * returns false when nothing was pending.
	 */
	public boolean applyNextTexture() {
		boolean applySuccess = false;
		if(hasPendingTexture) {
			boolean visible = pendingTexture != null;
			tempText.setTextAndLoad(pendingText);
			weatherIcon.setTexture(pendingTexture);
			// Both backgrounds follow the icon: a null staged texture hides them together with the
			// empty icon.
			weatherBackground.setVisible(visible);
			weatherBackground2.setVisible(visible);
			pendingText = null;
			pendingTexture = null;
			hasPendingTexture = false;
			applySuccess = true;
		}
		return applySuccess;
	}

	private void resetAnimation() {
		animator.start();
	}

	@Override
	public void onScreenOn() {
		// Screen-on starts the layer animation with 1000, while the weather methods pass 0.
		layerManager.startAnimation(1000);
	}
}
