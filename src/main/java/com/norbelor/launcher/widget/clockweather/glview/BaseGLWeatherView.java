package com.norbelor.launcher.widget.clockweather.glview;

import android.content.Context;
import android.text.TextPaint;

import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.TextSprite;
import com.norbelor.launcher.widget.clockweather.ClockWeatherController;

import java.util.Date;

/**
 * Base of the clock/weather skins. It keeps the context and the controller, builds the children
 * once through initViews, and hands the skins' taps to the controller by their what id.
 */
public abstract class BaseGLWeatherView extends FboViewGroup {
	protected Context context;
	// Set once initViews has built the children; the setters do nothing before that.
	protected boolean initialized;
	protected WeatherIcons weatherIconProvider = new WeatherIcons();
	private ClockWeatherController controller;

	/**
	 * Used by clone(): no children are built.
	 */
	protected BaseGLWeatherView() {
		super();
	}

	public BaseGLWeatherView(Context context) {
		super();
		this.context = context;
		initViews();
		initialized = true;
	}

	public BaseGLWeatherView(FboViewGroup parent, Context context) {
		super(parent);
		this.context = context;
		initViews();
		initialized = true;
	}

	/**
	 * A controller attaches the view to the host's data, null detaches it. Both reset the view to
	 * its no-data state until the controller pushes data.
	 */
	public void setController(ClockWeatherController controller) {
		this.controller = controller;
		if (controller != null) {
			onAttachedToHost();
		} else {
			onDetachedFromHost();
		}
	}

	protected void initViews() {
	}

	protected void onAttachedToHost() {
	}

	protected void onDetachedFromHost() {
	}

	public abstract void setCity(String city);

	public abstract void setWeather(int code, int iconResId, String text, String temperature, boolean celsius);

	public abstract void setAirQuality(int code, String text);

	public abstract void setDate(Date date, String extraInfo, String pattern);

	public abstract void setTime(int hour, int minute, boolean isPm);

	public void setExtraInfo(int infoIndex, String info) {
	}

	public void onRemoved() {
	}

	public void onAdded(boolean alphaAnimation) {
	}

	public void onRemoved(boolean alphaAnimation) {
	}

	public void onScreenOn() {
	}

	public void onScreenOff() {
	}

	/**
	 * what: -1 clock, -2 day/date, -3 city, -4 weather.
	 */
	protected void handleClick(int what) {
		if (controller != null) {
			controller.onViewClick(what);
		}
	}

	/**
	 * Called when a tapped child's pop animation ends.
	 */
	void onAnimationLoaded(int what) {
		handleClick(what);
	}

	/**
	 * One-line text sprite anchored at (x, y) in pixels; canTouch makes it hit-testable, so its
	 * click listener can fire with what.
	 */
	protected void setTextView(TextSprite textView, int gravity, float x, float y, int what, TextPaint paint,
			boolean canTouch) {
		textView.setEllipsis(null);
		textView.setPaint(paint);
		textView.setMaxLines(1);
		textView.setWhat(what);
		textView.setCanTouch(canTouch);
		textView.setAnchorPosition(gravity, x, y);
	}

	/**
	 * Sets the text only when it differs from the shown one; load renders it at once.
	 */
	protected void updateText(TextSprite textView, String text, boolean load) {
		if (text == null || text.equals(textView.getText())) {
			return;
		}
		if (load) {
			textView.setTextAndLoad(text);
		} else {
			textView.setText(text);
		}
	}

	public Context getViewContext() {
		return context;
	}

	public static String formatTwoDigits(int value) {
		return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
	}

	/**
	 * Removal: the controller lets go of its receivers before the children are destroyed.
	 */
	@Override
	public void onDestroy() {
		if (controller != null) {
			controller.release();
			setController(null);
		}
		super.onDestroy();
	}
}
