/*
 * Draws a clock-and-weather widget in OpenGL: an animated fire flipbook, a time background and
 * light glow behind a container of clock, AM/PM icon, day, date, city, condition, temperature and
 * weather icon. The public setters change sprites only while isAvailable() holds, and most also
 * skip clones; the city text is applied on the next drawSelf. A new icon moves the old texture
 * onto previousWeatherIcon and sets isAnimating for a flip, and startIntroAnimation runs a
 * TimedAnimator whose rotation tilts the panel about the fire background's top edge. While either
 * runs, drawSelf stops the parent from drawing those children and draws them itself under matrix
 * transforms.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.c.a.animation.AnimationHost;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.engine.core.loader.TextureLoader;
import com.nio.DeviceInfo;
import com.nio.TextPaintFactory;
import com.nio.TextShadow;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.gl.Texture;
import com.gl.TextureCache;
import com.c.a.touch.ClickListener;
import com.c.a.touch.ContextualEventListener;
import com.c.a.touch.TouchEvent;
import com.c.a.touch.TouchEventListener;
import com.c.a.touch.TouchTarget;
import com.zenveza.ResourceIds;
import com.zenveza.Vector3;
import com.gl.engine.view.GLBaseView;
import com.welrovan.engine.view.widget.LifecycleListener;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.FlipbookSprite;
import com.c.a.f.shape.MeshSprite2;
import com.c.a.f.shape.TextSprite;
import com.norbelor.launcher.widget.clockweather.glview.flip.ImageClockView;
import com.norbelor.scene3d.factory.ViewFactory;
import com.norbelor.scene3d.fire.R;
import com.norbelor.scene3d.ui.Workspace;
import com.norbelor.scene3d.utils.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class GLIntegrateCurrentWeatherView6 extends BaseGLWeatherView implements ClickListener,
		ContextualEventListener, TouchEventListener, LifecycleListener {
	/**
	 * Top offset in layout units, added to t at the start of layoutChildren.
	 */
	public static final float TOP = 50.0f;
	public static final float LEFT = 138.0f;
	public static final float V_SPACE = 204.0f;
	public static final float H_SPACE = 204.0f;
	/**
	 * Multiplies every layout size in layoutChildren; 1.0 leaves the unit-scaled sizes as they
	 * are.
	 */
	public static final float SCALE = 1.0f;

	/**
	 * Only the first layout() call positions the children; later calls go to onLayoutChangeAt.
	 */
	private boolean firstLayout = true;
	private FboViewGroup mainView;
	private FlipbookSprite fireBackground;
	private MeshSprite2 timeBackground;
	private BitmapSprite weatherLayer;
	private ImageClockView clockView;
	private BitmapSprite amPmIcon;
	private BitmapSprite lightGlow;
	private TextSprite conditionText;
	private TextSprite temperatureText;
	private TextSprite dayText;
	private TextSprite dateText;
	private TextSprite cityText;
	BitmapSprite weatherIcon;
	private String cityName;
	/**
	 * Set by setCity and cleared in drawSelf once the new name is pushed into cityText.
	 */
	private boolean cityChanged;
	/**
	 * Drawable id of the icon now shown; a new bitmap is decoded only when the wanted id differs,
	 * so repeated calls with the same code do no work.
	 */
	private int currentIconResId;

	// animation
	BitmapSprite previousWeatherIcon;
	TimedAnimator animator;
	/**
	 * Tilt angle applied in drawSelf around leftTopPoint→rightTopPoint while animator is set; 0
	 * skips the rotation.
	 */
	float rotation;
	/**
	 * When positive, drawWeatherLayers scales previousWeatherIcon about its top centre by this
	 * factor.
	 */
	float scaleFactor;
	float animOffset;
	float animDistance;
	float animStep;
	/**
	 * Flip angle for previousWeatherIcon about the flipStartPoint→flipEndPoint axis.
	 */
	float rotationAngle;
	/**
	 * Flip angle for weatherIcon about the same axis; 0 draws it without a pushed matrix.
	 */
	float weatherIconRotation;
	/**
	 * Repeat count for startBounceAnimation, derived from animDistance in startIntroAnimation.
	 */
	private int repeatCount;
	/**
	 * Counts calls to setWeather with a code, up to 3.
	 */
	int refreshCount;
	/**
	 * True from animateWeatherIconOut on; while set, drawSelf draws the icons and backgrounds
	 * itself instead of through the parent.
	 */
	boolean isAnimating;
	/**
	 * Reset on each ACTION_DOWN and set by onContextualEvent, so once a contextual event fires the
	 * rest of the gesture is intercepted.
	 */
	private boolean touchConsumed;
	private Vector3 leftTopPoint;
	private Vector3 rightTopPoint;
	/**
	 * Top-left and top-right of the weather icon, captured in animateWeatherIconOut as the flip
	 * axis; they are not refreshed if the icon is laid out again later.
	 */
	private Vector3 flipStartPoint;
	private Vector3 flipEndPoint;
	/**
	 * -1 means no AM/PM texture loaded yet, so the first 12-hour setTime always loads one.
	 */
	private int lastAmPm = -1;

	protected GLIntegrateCurrentWeatherView6() {
	}

	public GLIntegrateCurrentWeatherView6(Context context) {
		super(context);
	}

	public GLIntegrateCurrentWeatherView6(FboViewGroup parent, Context context) {
		super(parent, context);
	}

	@Override
	public FboViewGroup clone() {
		GLIntegrateCurrentWeatherView6 copy = new GLIntegrateCurrentWeatherView6();
		clone(copy);
		RectF rect = copy.getOuterRect();
		copy.setCaptureBufferView(true);
		copy.setFBOWidth(Camera.roundToPixels(rect.width()));
		copy.setFBOHeight(Camera.roundToPixels(Math.abs(rect.height())));
		return copy;
	}

	@Override
	protected void initViews() {
		super.initViews();
		getHost().setContextualEventListener(this);

		// Background
		fireBackground = new FlipbookSprite(this);
		fireBackground.setCanTouch(false);
		// The pool flag is passed only on screens at most 320 px wide running API level Honeycomb
		// or older.
		boolean pool = Camera.screenWidth <= 320 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB;
		// Seven flipbook frames, each paired with the count at the same index in the int array, so
		// the last frame gets 2 and the rest get 8.
		fireBackground.setFramesWithFilter(new String[] { "gl6_fire_bg_1.jpg", "gl6_fire_bg_2.jpg", "gl6_fire_bg_3.jpg", "gl6_fire_bg_4.jpg",
				"gl6_fire_bg_5.jpg", "gl6_fire_bg_6.jpg", "gl6_fire_bg_7.jpg" }, new int[] { 8, 8, 8, 8, 8, 8, 2 }, 1, false, pool);
		// Container of the widget's children
		mainView = new FboViewGroup(this);
		mainView.setCanTouch(true);
		// The weather layer covers the whole time-background area including padding, so a tap
		// anywhere on the panel that no other child takes can reach onClick with id -5.
		weatherLayer = new TextureLayer(this, mainView);
		weatherLayer.setWhat(-5);
		weatherLayer.getHost().setClickListener(this);

		weatherIcon = new BitmapSprite(mainView);
		weatherIcon.setWhat(-4);
		weatherIcon.getHost().setClickListener(this);
		weatherIcon.setCanRecycleBmp(true);
		Texture defaultTexture = TextureLoader.loadTexture("clockweather_w_nodata_3_0.png", 0);
		if (defaultTexture != null) {
			defaultTexture.setRecycleOnChange(true);
		}
		weatherIcon.setTexture(defaultTexture);
		previousWeatherIcon = new BitmapSprite(mainView);
		// Hidden and removed from parent drawing until a flip needs it.
		previousWeatherIcon.setVisible(false);
		previousWeatherIcon.setIsAllowDrawFromParent(false);

		// City
		cityText = new TextSprite(mainView);
		cityText.getHost().setClickListener(this);
		int resId = ResourceIds.getStringId(GlMatrixManager.appContext, "clockweather_city_not_set");
		String text = GlMatrixManager.appContext.getString(resId);
		cityText.setText(text);

		// Temperature
		temperatureText = new TextSprite(mainView);
		temperatureText.getHost().setClickListener(this);
		temperatureText.setVisible(false);
		// Condition
		conditionText = new TextSprite(mainView);
		conditionText.getHost().setClickListener(this);
		conditionText.setVisible(false);

		// Clock
		clockView = new ImageClockView(mainView);
		clockView.setWhat(-1);
		clockView.getHost().setClickListener(this);
		// Starts at 0:00 so the clock has digits before the first setTime.
		clockView.setTime(0, 0, false);
		// AM/PM
		amPmIcon = new BitmapSprite(mainView);
		amPmIcon.setCanTouch(false);
		amPmIcon.setVisible(false);

		// Day & Date
		dayText = new TextSprite(mainView);
		dayText.getHost().setClickListener(this);
		dayText.setTextAndLoad("");
		dateText = new TextSprite(mainView);
		dateText.getHost().setClickListener(this);

		// Time background
		Texture indexedTexture = TextureLoader.loadIndexedTexture("gl6_time", 0);
		if (indexedTexture != null) {
			indexedTexture.setRecycleOnChange(true);
		}
		timeBackground = new MeshSprite2(this);
		timeBackground.setCanTouch(false);
		timeBackground.setTexture(indexedTexture);
		// Light
		Texture singleTexture = TextureLoader.loadTexture("gl6_light.png", 0);
		if (singleTexture != null) {
			singleTexture.setRecycleOnChange(true);
		}
		lightGlow = new BitmapSprite(this);
		lightGlow.setCanTouch(false);
		lightGlow.setTexture(singleTexture);

		// Z offsets set the stacking of the layers: fire background 0.012, city 0.03, time
		// background and light 0.042, day and icon 0.045, temperature 0.051, and clock, condition,
		// date and AM/PM 0.06.
		clockView.setOffDepthZ(0.06f);
		conditionText.setOffDepthZ(0.06f);
		temperatureText.setOffDepthZ(0.06f * 0.85f);
		dateText.setOffDepthZ(0.06f);
		amPmIcon.setOffDepthZ(0.06f);
		dayText.setOffDepthZ(0.044999998f);
		weatherIcon.setOffDepthZ(0.044999998f);
		cityText.setOffDepthZ(0.03f);
		timeBackground.setOffDepthZ(0.042f);
		lightGlow.setOffDepthZ(0.042f);
		fireBackground.setOffDepthZ(0.012f);
	}

	/**
	 * Gate for the public setters and layoutChildren: the view must be initialized and not
	 * destroyed.
	 */
	private boolean isAvailable() {
		return initialized && !isDestroied();
	}

	public void setCity(String name) {
		if (!isAvailable()) {
			return;
		}
		// Null-safe comparison, so setting the same name twice, or null twice, leaves cityChanged
		// untouched.
		if (!DisplayUtils.equalsNullSafe(name, cityName)) {
			cityName = name;
			cityChanged = true;
			// Clears the shown text at once; the new name is loaded in drawSelf on the next frame.
			cityText.setText(null);
		}
	}

	/**
	 * Resets the widget to its no-data state: it hides both weather texts and, if the no-data
	 * drawable is not already shown, swaps it in with a flip. Clones are left as they are.
	 */
	private void updateNoDataIcon() {
		if (isCloned()) {
			return;
		}
		if (conditionText != null) {
			conditionText.setText(null);
			conditionText.setVisible(false);
		}
		if (temperatureText != null) {
			temperatureText.setText(null);
			temperatureText.setVisible(false);
		}
		int resId = ResourceIds.getDrawableId(GlMatrixManager.appContext, "clockweather_w_nodata_3_0");
		if (resId != currentIconResId) {
			// An id of 0 means the resource was not found; the null bitmap then skips the swap and
			// currentIconResId stays unchanged.
			Bitmap bitmap = (resId == 0) ? null : BitmapFactory.decodeResource(GlMatrixManager.appContext.getResources(), resId);
			if (bitmap != null) {
				currentIconResId = resId;

				// The current texture is retained before being shared with previousWeatherIcon, so
				// the outgoing icon stays drawable while the flip runs.
				if (weatherIcon.getTexture() != null) {
					previousWeatherIcon.setVisible(true);
					previousWeatherIcon.setAlpha(1.0f);
					weatherIcon.getTexture().retain();
					previousWeatherIcon.setTexture(weatherIcon.getTexture());
				}

				String key = "GLWeatherImage_clockweather_w_nodata_3_0";
				Texture texture = new Texture(key);
				texture.setResource(true, 1, resId);
				texture.setBitmap(bitmap);
				texture.setKeepBitmap(false);
				texture.setRecycleOnChange(true);
				// Registers the new texture in TextureCache under its key, then releases this
				// method's own reference before handing it to the sprite.
				TextureCache.put(texture.getKey(), texture);
				texture.release();
				weatherIcon.setTexture(texture);
				animateWeatherIconOut(0);
			}
		}
	}

	/**
	 * A code of -1 means no data: both texts are hidden and the no-data icon is used. Any other
	 * code maps through weatherIconProvider to a drawable name. After that, the icon swap follows
	 * the same path as updateNoDataIcon but keys the texture by resource id.
	 */
	public void setWeather(int code, int highTemp, String text, String tempString, boolean celsius) {
		if (!isAvailable() || conditionText == null || isCloned()) {
			return;
		}
		int resId;
		if (code != -1) {
			resId = ResourceIds.getDrawableId(GlMatrixManager.appContext, weatherIconProvider.getBriefImageResName(code));
			// For the first three calls with a code, both texts are set to null before updateText;
			// from the fourth call on, updateText is given the texts directly.
			if (refreshCount < 3) {
				refreshCount++;
				conditionText.setText(null);
				temperatureText.setText(null);
			}
			updateText(conditionText, text, true);
			// Appends the unit after the value, so "23" with celsius gives "23°C", and an empty or
			// null string gives just "°C" or "°F".
			tempString = (TextUtils.isEmpty(tempString) ? "" : tempString) + (celsius ? "°C" : "°F");
			updateText(temperatureText, tempString, true);
			conditionText.setVisible(true);
			temperatureText.setVisible(true);
		} else {
			conditionText.setText(null);
			conditionText.setVisible(false);
			temperatureText.setText(null);
			temperatureText.setVisible(false);
			resId = ResourceIds.getDrawableId(GlMatrixManager.appContext, "clockweather_w_nodata_3_0");
		}
		if (resId != currentIconResId) {
			Bitmap bitmap = (resId == 0) ? null : BitmapFactory.decodeResource(GlMatrixManager.appContext.getResources(), resId);
			if (bitmap != null) {
				currentIconResId = resId;
				if (weatherIcon.getTexture() != null) {
					previousWeatherIcon.setVisible(true);
					previousWeatherIcon.setAlpha(1.0f);
					weatherIcon.getTexture().retain();
					previousWeatherIcon.setTexture(weatherIcon.getTexture());
				}

				// The key includes the resource id, so each weather drawable gets its own cache
				// entry.
				String key = "GLWeatherImageResId_ " + resId;
				Texture texture = new Texture(key);
				texture.setResource(true, 1, resId);
				texture.setBitmap(bitmap);
				texture.setKeepBitmap(false);
				texture.setRecycleOnChange(true);
				TextureCache.put(texture.getKey(), texture);
				texture.release();
				weatherIcon.setTexture(texture);
				animateWeatherIconOut(0);
			}
		}
	}

	public void setAirQuality(int code, String text) {
	}

	public void setDate(Date date, String city, String airquality) {
		if (!isAvailable() || isCloned()) {
			return;
		}
		// The date uses the pattern from the date_format_2 string resource; the day uses "EEEE",
		// the full weekday name in the default locale.
		String string = GlMatrixManager.appContext.getString(R.string.date_format_2);
		SimpleDateFormat format = new SimpleDateFormat(string);
		String dateString = format.format(date);
		format = new SimpleDateFormat("EEEE");
		String dayString = format.format(date);

		updateText(dayText, dayString, true);
		updateText(dateText, dateString, true);
	}

	public void setTime(int hour, int minute, boolean isPm) {
		if (!isAvailable() || isCloned()) {
			return;
		}
		clockView.setTime(hour, minute, isPm);
		if (amPmIcon != null) {
			// In 24-hour mode the AM/PM icon is hidden. Otherwise its state comes from the current
			// Calendar, not from isPm, and the texture is reloaded only when that state changes.
			if (DateFormat.is24HourFormat(GlMatrixManager.activity)) {
				amPmIcon.setVisible(false);
			} else {
				amPmIcon.setVisible(true);
				Calendar calendar = Calendar.getInstance();
				int amPm = calendar.get(Calendar.AM_PM) == Calendar.AM ? 0 : 1;
				if (lastAmPm != amPm) {
					lastAmPm = amPm;
					Texture texture = TextureLoader.loadTexture(amPm == 0 ? "gl6_time_am.png"
							: "gl6_time_pm.png", 0);
					// Clears the old texture before setting the new one.
					amPmIcon.setTexture(null);
					amPmIcon.setTexture(texture);
				}
			}
		}
	}

	@Override
	protected void onAttachedToHost() {
		super.onAttachedToHost();
		// Attaching or detaching the widget resets it to the no-data icon and hides the weather
		// texts.
		updateNoDataIcon();
	}

	@Override
	protected void onDetachedFromHost() {
		super.onDetachedFromHost();
		updateNoDataIcon();
	}

	public void onAdded(boolean alphaAnimation) {
	}

	public void onRemoved(boolean alphaAnimation) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onScreenOn() {
		// Replays the intro animation after a 200 ms delay each time the screen turns on.
		startIntroAnimation(200);
	}

	/**
	 * Starts an icon flip: the new icon is hidden and the flip axis is taken along its top edge.
	 * The start itself is posted to the UI thread with the given delay.
	 */
	private void animateWeatherIconOut(int delay) {
		weatherIcon.setVisible(false);
		flipStartPoint = new Vector3(weatherIcon.getLeft(), weatherIcon.getTop(), weatherIcon.getZ());
		flipEndPoint = new Vector3(weatherIcon.getRight(), weatherIcon.getTop(), weatherIcon.getZ());
		isAnimating = true;
		GlMatrixManager.runOnUiThread(new AnimStarter(this, delay));
	}

	/**
	 * Picks a random animDistance in (-20, -10] and derives the bounce repeats from it. Example:
	 * animDistance -15 gives repeatCount (int)(7.5 - 0.5) = 7, animStep -15/7 ≈ -2.14, and
	 * distance -24, so the animator runs from 0 to -39 over 300 ms. Any value in the range gives
	 * repeatCount 4 to 9, so the division never has a zero divisor.
	 */
	private void startIntroAnimation(int delay) {
		// The seed is the current time shifted right by 4 bits, so calls within the same 16 ms get
		// the same animDistance.
		Random random = new Random(System.currentTimeMillis() >> 4);
		this.animOffset = 0f;
		this.rotation = 0;
		this.animDistance = -10 - random.nextFloat() * 10;
		this.repeatCount = (int) ((-animDistance) / 2 - 0.5f);
		this.animStep = animDistance / repeatCount;
		float distance = this.animDistance * 1.6f;
		animator = TimedAnimator.ofRange(this.animOffset, this.animDistance + distance);
		animator.setStartDelay((long) delay);
		animator.setDuration(300);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addListener(new SwingInAnimatorListener(this, distance));
		animator.setUpdateListener(new AlphaUpdateListener(this));
		animator.start();
	}

	/**
	 * Runs a 0→1 animator for 250 ms per cycle, repeated repeatCount times with repeat mode 1,
	 * with listeners bound to this view.
	 */
	final void startBounceAnimation() {
		animator = TimedAnimator.ofRange(0.0f, 1.0f);
		animator.setRepeatCount(repeatCount);
		animator.setDuration(250);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setRepeatMode(1);
		animator.addListener(new SwingBackAnimatorListener(this));
		animator.setUpdateListener(new SwingUpdateListener(this));
		animator.start();
	}

	@Override
	public void onScreenOff() {
	}

	@Override
	public boolean onTouchEvent(TouchEvent event) {
		// ACTION_MASK strips the pointer index, so only the action code is compared. The event is
		// never consumed here.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			onTouchDown();
		}
		return false;
	}

	@Override
	public void onClick(TouchTarget target) {
		// Every click target is cast to GLBaseView to read the id given with setWhat in initViews.
		int id = ((GLBaseView) target).getWhat();
		if (id == -5) {
			startIntroAnimation(200);
			return;
		}
		BitmapSprite popView = null;
		if (target instanceof BitmapSprite) {
			BitmapSprite sprite = (BitmapSprite) target;
			// Attaches animation 258 to the sprite if it has none yet, then starts it. If the
			// animation is running, handleClick is deferred to a TextureLoadCallback carrying the
			// id; otherwise, and for targets that are not BitmapSprites, handleClick runs at once.
			if (!sprite.hasAnimationHostProvider() || sprite.getAnimationHostProvider().getAnimation(258) == null) {
				ViewFactory.applyAnimation(sprite, 258, 4);
				sprite.getAnimationHostProvider().getAnimation(258);
			}
			if (sprite.hasAnimationHostProvider()) {
				AnimationHost animationHost = sprite.getAnimationHostProvider();
				animationHost.startAnimation(258);
				if (animationHost.getCurrentAnimation() != null) {
					popView = sprite;
					animationHost.setListener(new TextureLoadCallback(this, animationHost, id));
				}
			}
		}
		if (popView == null) {
			handleClick(id);
		}
	}

	private void onTouchDown() {
	}

	@Override
	public boolean isEventIn(float l, float t) {
		if (super.isEventIn(l, t)) {
			for (Object childGLView : mChildGLViews) {
				if (((GLBaseView) childGLView).isEventIn(l, t))
					return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public boolean handleInterceptTouchEvent(TouchEvent event) {
		// On down, the host is marked pressed, touchConsumed is reset and a long press is started;
		// up or cancel cancels the press.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			getHost().setPressed(true);
			touchConsumed = false;
			getHost().setContextualEnabled(true);
			getHost().startLongPress(0);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			getHost().cancelPress();
		}
		return super.handleInterceptTouchEvent(event) || touchConsumed;
	}

	@Override
	public boolean onContextualEvent() {
		// Marks the current gesture as consumed so handleInterceptTouchEvent keeps intercepting
		// it.
		touchConsumed = true;
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the FBO after the base teardown.
		releaseFbo();
	}

	@Override
	public void onDraw() {
		super.onDraw();

		if (isCaptureBufferView()) {
			RectF rect = getOuterRect();
			float left = Camera.toPixelX(rect.left);
			float top = Camera.toPixelY(rect.top);
			// Offsets the FBO drawing so the outer rect lands at its origin; the y offset flips
			// from a top origin to a bottom origin. Example: screenHeight 800, top 100 and FBO
			// height 200 give -(800 - 300) = -500.
			dispatchFboDraw(false, -Math.round(left),
					-(Camera.screenHeight - Math.round(top + getFBOHeight())), Camera.screenWidth,
					Camera.screenHeight);
			dispatchFboDraw(false);
		}
	}

	@Override
	public void drawSelf() {
		// A fully transparent widget draws nothing, and its animator is not advanced either.
		if (alpha == 0) {
			return;
		}
		// Snapshots the field for this frame so the enable/disable choices below and the later
		// drawing agree even if the field changes mid-frame.
		boolean isAnimating = this.isAnimating;
		if (!isAnimating) {
			// Once a flip ends, control of the icon and backgrounds goes back to the parent;
			// during a flip they are taken from it.
			if (!isCloned() && !weatherIcon.isAllowDrawFromParent()) {
				weatherIcon.setIsAllowDrawFromParent(true);
				timeBackground.setIsAllowDrawFromParent(true);
				lightGlow.setIsAllowDrawFromParent(true);
			}
		} else if (!isCloned()) {
			timeBackground.setIsAllowDrawFromParent(false);
			lightGlow.setIsAllowDrawFromParent(false);
			weatherIcon.setIsAllowDrawFromParent(false);
			previousWeatherIcon.setIsAllowDrawFromParent(false);
		}

		TimedAnimator animator = this.animator;
		if (cityChanged && cityText != null) {
			updateText(cityText, cityName, true);
			cityChanged = false;
		}

		if (animator != null) {
			// Reads the animator's value each frame while it exists, then draws the fire
			// background and mainView itself, tilted by rotation about the fire background's top
			// edge. Their parent drawing is switched off so super.drawSelf does not draw them a
			// second time.
			animator.getValue();
			fireBackground.onDraw();

			GlMatrixManager.pushMatrix();
			if (rotation != 0) {
				GlMatrixManager.rotateToward(leftTopPoint, rightTopPoint, rotation);
				ShaderManager.refreshCurrent();
			}
			if (mainView.isAllowDrawFromParent()) {
				mainView.setIsAllowDrawFromParent(false);
			}
			if (fireBackground.isAllowDrawFromParent()) {
				fireBackground.setIsAllowDrawFromParent(false);
			}
			mainView.onDraw();
			if (isAnimating) {
				drawWeatherLayers(false);
				// The flipping icons are drawn inside the tilt, while the backgrounds are handed
				// back to the parent so super.drawSelf draws them.
				timeBackground.setIsAllowDrawFromParent(true);
				lightGlow.setIsAllowDrawFromParent(true);
			}
			GlMatrixManager.popMatrix();
			ShaderManager.refreshCurrent();
		} else if (!isCloned()) {
			if (!mainView.isAllowDrawFromParent()) {
				mainView.setIsAllowDrawFromParent(true);
			}
			if (!fireBackground.isAllowDrawFromParent()) {
				fireBackground.setIsAllowDrawFromParent(true);
			}
		}
		// In edit mode or overview the frame is drawn with the orthographic projection, and the
		// perspective projection is restored after. The shader is refreshed after each projection
		// change.
		if (Workspace.editMode || Workspace.inOverview) {
			Camera.applyOrtho();
			ShaderManager.refreshCurrent();
			super.drawSelf();
			// Without an animator, the flipping icons and both backgrounds are drawn here, after
			// the parent's children.
			if (isAnimating && animator == null) {
				drawWeatherLayers(true);
			}
			Camera.applyFrustum();
			ShaderManager.refreshCurrent();
		} else {
			super.drawSelf();
			if (isAnimating && animator == null) {
				drawWeatherLayers(true);
			}
		}
	}

	/**
	 * Draws the outgoing icon scaled and flipped by rotationAngle, then the new icon flipped by
	 * weatherIconRotation, each under its own pushed matrix. With alsoDrawLight it then draws the
	 * time background and light. Each matrix change is followed by ShaderManager.refreshCurrent so
	 * the shader picks it up.
	 */
	private void drawWeatherLayers(boolean alsoDrawLight) {
		if (previousWeatherIcon.isVisible()) {
			GlMatrixManager.pushMatrix();
			if (scaleFactor > 0) {
				GlMatrixManager.scaleAt(scaleFactor, scaleFactor, 1.0f,
						previousWeatherIcon.getCenterX(), previousWeatherIcon.getTop(), 0);
			}

			GlMatrixManager.rotateToward(flipStartPoint, flipEndPoint, rotationAngle);
			ShaderManager.refreshCurrent();
			previousWeatherIcon.drawSelf();

			GlMatrixManager.popMatrix();
			ShaderManager.refreshCurrent();
		}
		if (weatherIcon.isVisible()) {
			if (weatherIconRotation != 0) {
				GlMatrixManager.pushMatrix();
				GlMatrixManager.rotateToward(flipStartPoint, flipEndPoint, weatherIconRotation);
				ShaderManager.refreshCurrent();

				weatherIcon.drawSelf();

				GlMatrixManager.popMatrix();
				ShaderManager.refreshCurrent();
			} else {
				weatherIcon.drawSelf();
			}
		}
		if (alsoDrawLight) {
			timeBackground.drawSelf();
			lightGlow.drawSelf();
		}
	}

	@Override
	public void layout(float l, float t, float w, float h) {
		if (firstLayout) {
			firstLayout = false;
			super.layout(l, t, w, h);
			layoutChildren(l, t, w, h);
		} else {
			onLayoutChangeAt(l, t, w, h);
		}
	}

	/**
	 * Places every child from the widget's rectangle in unit-scaled sizes. right holds l + w/2,
	 * the horizontal centre, until it is reassigned for the day and date texts. The time
	 * background is 340×200 units, and a padding of 35 by 33 units on each side makes its sprite
	 * and the weather layer 410×266.
	 */
	private void layoutChildren(float l, float t, float w, float h) {
		if (!isAvailable()) {
			return;
		}
		t = t + Camera.applyUnitScale(TOP * SCALE);

		float right = l + w / 2;

		// Time background
		float paddingLeft = Camera.applyUnitScale(35f) * SCALE;
		float paddingTop = Camera.applyUnitScale(33f) * SCALE;
		float backgroundWidth = Camera.applyUnitScale(340f) * SCALE;
		float backgroundLeft = right - backgroundWidth / 2;
		float backgroundHeight = Camera.applyUnitScale(200f) * SCALE;

		timeBackground.layout(backgroundLeft - paddingLeft, t - paddingTop, 2 * paddingLeft
				+ backgroundWidth, 2 * paddingTop + backgroundHeight);

		weatherLayer.layout(backgroundLeft - paddingLeft, t - paddingTop, paddingLeft * 2
				+ backgroundWidth, paddingTop * 2 + backgroundHeight);
		mainView.layout(backgroundLeft, t, backgroundWidth, backgroundHeight);
		// Per-device insets for the fire background and light glow. The light height is 80/366 of
		// the background width, so with a unit-scaled width of 340 it comes to about 74.3.
		if (DeviceInfo.isXl39h()) {
			paddingLeft = Camera.applyUnitScale(1f) * SCALE;
			paddingTop = Camera.applyUnitScale(5f) * SCALE;
			fireBackground.layout(backgroundLeft + paddingLeft, t - Camera.applyUnitScale(10) * SCALE,
					backgroundWidth - paddingLeft * 2, backgroundHeight - paddingTop);
			float lightHeight = 80 * backgroundWidth / 366;
			lightGlow.layout(backgroundLeft, backgroundHeight + t - lightHeight + Camera.applyUnitScale(15),
					backgroundWidth, lightHeight);
		} else if (DeviceInfo.isMeizuMx()) {
			paddingLeft = Camera.applyUnitScale(5f) * SCALE;
			paddingTop = Camera.applyUnitScale(18f) * SCALE;
			fireBackground.layout(backgroundLeft + paddingLeft, t - Camera.applyUnitScale(6) * SCALE,
					backgroundWidth - paddingLeft * 2, backgroundHeight - paddingTop);
			float lightHeight = 80 * backgroundWidth / 366;
			lightGlow.layout(backgroundLeft, backgroundHeight + t - lightHeight + Camera.applyUnitScale(4),
					backgroundWidth, lightHeight);
		} else {
			paddingLeft = Camera.applyUnitScale(5f) * SCALE;
			paddingTop = Camera.applyUnitScale(28f) * SCALE;
			fireBackground.layout(backgroundLeft + paddingLeft, t - Camera.applyUnitScale(4) * SCALE,
					backgroundWidth - paddingLeft * 2, backgroundHeight - paddingTop);
			float lightHeight = 80 * backgroundWidth / 366;
			lightGlow.layout(backgroundLeft, backgroundHeight + t - lightHeight + Camera.applyUnitScale(1),
					backgroundWidth, lightHeight);
		}
		// The top edge of the fire background at this view's z is the tilt axis used in drawSelf.
		leftTopPoint = new Vector3(fireBackground.getLeft(), fireBackground.getTop(), getZ());
		rightTopPoint = new Vector3(fireBackground.getRight(), fireBackground.getTop(), getZ());

		Paint.FontMetrics metrics = new Paint.FontMetrics();
		float left;
		float top;
		float textTop;

		float shadowDx = Camera.applyUnitScale(-1);
		float shadowDy = Camera.applyUnitScale(1);
		// City
		{
			float textSize = Camera.applyUnitScale(18) * SCALE;
			TextPaint paint = TextPaintFactory.createTextPaint(GlMatrixManager.appContext, textSize, 0xFFB09563, null,
					new TextShadow(0.25f * textSize, shadowDx, shadowDy, Color.BLACK));
			paint.getFontMetrics(metrics);
			textTop = t + Camera.applyUnitScale(6) * SCALE;
			setTextView(cityText, 17, right, textTop, -3, paint, true);
		}
		float topPadding = Camera.applyUnitScale(30) * SCALE;
		float leftPadding = Camera.applyUnitScale(30) * SCALE;
		// The weather icon sits 30 units right of the centre and 30 units below the top, raised by
		// a further 2 units, at 98×76.
		float weatherIconTop = topPadding + t;
		float weatherIconLeft = leftPadding + right;

		// Weather icon
		topPadding = Camera.applyUnitScale(2) * SCALE;
		float iconWidth = Camera.applyUnitScale(98) * SCALE;
		float iconHeight = Camera.applyUnitScale(76) * SCALE;
		weatherIcon.layout(weatherIconLeft, weatherIconTop - topPadding, iconWidth,
				iconHeight);
		previousWeatherIcon.layout(weatherIconLeft, weatherIconTop - topPadding, iconWidth,
				iconHeight);
		{
			float textSize = Camera.applyUnitScale(16) * SCALE;
			TextPaint paint = TextPaintFactory.createTextPaint(GlMatrixManager.appContext, textSize, 0xFFB09563, null,
					new TextShadow(0.25f * textSize, shadowDx, shadowDy, Color.BLACK));
			paint.getFontMetrics(metrics);
			// The condition text is centred under the icon, starting 4 units above its bottom
			// edge; the temperature text sits 20 units lower.
			left = weatherIconLeft + iconWidth / 2;
			textTop = weatherIconTop - topPadding + iconHeight - Camera.applyUnitScale(4) * SCALE;
			setTextView(conditionText, 17, left, textTop, -4, paint, true);
			float topPad = Camera.applyUnitScale(5) * SCALE;
			conditionText.setPadding(2, topPad / 2, 2, topPad);
		}
		{
			float textSize = Camera.applyUnitScale(15) * SCALE;
			TextPaint paint = TextPaintFactory.createTextPaint(GlMatrixManager.appContext, textSize, 0xFFB09563, null,
					new TextShadow(0.25f * textSize, shadowDx, shadowDy, Color.BLACK));
			paint.getFontMetrics(metrics);
			textTop += Camera.applyUnitScale(20) * SCALE;
			setTextView(temperatureText, 17, left, textTop, -4, paint, true);
			float topPad = Camera.applyUnitScale(5) * SCALE;
			temperatureText.setPadding(2, topPad / 2, 2, topPad);
		}

		// Clock view
		{
			top = weatherIconTop + Camera.applyUnitScale(15) * SCALE;
			left = right - Camera.applyUnitScale(140) * SCALE;
			float clockHeight = Camera.applyUnitScale(46) * SCALE;
			// The clock keeps an 80:98 width-to-height ratio, so a height of 46 units gives about
			// 37.6 units of width. The AM/PM icon sits directly above it.
			float clockWidth = 80 * clockHeight / 98;
			clockView.layout(left, top, clockWidth, clockHeight);
			topPadding = Camera.applyUnitScale(10) * SCALE;
			clockView.setPadding(2, -topPadding, 2, 2);

			float iconH = Camera.applyUnitScale(20) * SCALE;
			float iconW = Camera.applyUnitScale(32) * SCALE;
			amPmIcon.layout(left, top - iconH, iconW, iconH);
		}
		top += Camera.applyUnitScale(14) * SCALE + Camera.applyUnitScale(46) * SCALE;
		{
			// The clock's right edge is converted back with Camera.toPixelX so the day and date
			// line up 5 units inside it, in the same units as the other positions here.
			right = Camera.toPixelX(clockView.getRight()) - Camera.applyUnitScale(5) * SCALE;
			float textSize = Camera.applyUnitScale(17) * SCALE;
			TextPaint paint = TextPaintFactory.createTextPaint(GlMatrixManager.appContext, textSize, 0xFFB09563, null,
					new TextShadow(0.25f * textSize, shadowDx, shadowDy, Color.BLACK));
			paint.getFontMetrics(metrics);
			// FontMetrics.top is negative, so adding it to top treats top as the text baseline.
			textTop = metrics.top + top;
			setTextView(dayText, 24, right, textTop, -2, paint, true);
		}
		top += Camera.applyUnitScale(25) * SCALE;
		{
			float textSize = Camera.applyUnitScale(17) * SCALE;
			TextPaint paint = TextPaintFactory.createTextPaint(GlMatrixManager.appContext, textSize, 0xFFB09563, null,
					new TextShadow(0.25f * textSize, shadowDx, shadowDy, Color.BLACK));
			paint.getFontMetrics(metrics);
			top += metrics.top;
			setTextView(dateText, 24, right, top, -2, paint, true);
		}

		// Loads the text bitmaps now so the laid-out texts are ready to draw.
		conditionText.loadBitmap(true);
		dayText.loadBitmap(true);
		dateText.loadBitmap(true);
		cityText.loadBitmap(true);
	}
}
