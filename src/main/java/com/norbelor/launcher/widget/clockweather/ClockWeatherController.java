package com.norbelor.launcher.widget.clockweather;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.AlarmClock;
import android.text.format.DateFormat;

import com.norbelor.launcher.weather.WeatherData;
import com.norbelor.launcher.widget.clockweather.glview.BaseGLWeatherView;
import com.norbelor.launcher.widget.clockweather.glview.WeatherIcons;
import com.zenveza.ResourceIds;

import java.util.Calendar;
import java.util.Date;

/**
 * Feeds a clock/weather view: the time and date now and on every time tick, time, date or zone
 * change, and the city and weather from the host's weather data. The receivers are registered
 * while the widget runs (init, added, resume) and let go on pause and removal. Taps on the view
 * come back here by their what id.
 */
public class ClockWeatherController implements WeatherData.Listener {
	private final Activity activity;
	private final BaseGLWeatherView view;
	private int widgetId;
	private boolean registered;
	private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateTime();
			updateDate();
		}
	};

	public ClockWeatherController(Activity activity, BaseGLWeatherView view) {
		this.activity = activity;
		this.view = view;
	}

	public void init(long giveUpAt) {
		register();
		updateAll();
	}

	public void setWidgetId(int widgetId) {
		this.widgetId = widgetId;
	}

	public void onResume() {
		register();
		updateAll();
	}

	public void onPause() {
		unregister();
	}

	/**
	 * A widget added from the edit panel gets no init: it starts here, as init starts a bound one.
	 */
	public void onAdded(boolean addedFromShortcut) {
		view.onAdded(addedFromShortcut);
		register();
		updateAll();
	}

	public void onScreenOn() {
		// No tick arrives while the screen is off, so the time is brought up to date at once.
		updateTime();
		updateDate();
	}

	public void onScreenOff() {
	}

	/**
	 * The widget is gone: its receivers are released.
	 */
	public void release() {
		unregister();
		view.onRemoved();
	}

	/**
	 * what: -1 clock opens the alarms, -2 date opens the calendar at today, -3 city and -4 weather
	 * go to the host's weather screens.
	 */
	public void onViewClick(int what) {
		switch (what) {
		case -1:
			startActivity(new Intent(AlarmClock.ACTION_SHOW_ALARMS));
			break;
		case -2:
			Uri uri = Uri.parse("content://com.android.calendar/time/" + System.currentTimeMillis());
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			break;
		case -3:
			WeatherData.showCitySettings(activity);
			break;
		case -4:
			WeatherData.showWeatherDetails(activity);
			break;
		default:
			break;
		}
	}

	@Override
	public void onWeatherDataChanged() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateWeather();
			}
		});
	}

	private void startActivity(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no app on the device answers it
		}
	}

	private void register() {
		if (registered) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		activity.registerReceiver(timeReceiver, filter);
		WeatherData.addListener(this);
		registered = true;
	}

	private void unregister() {
		if (!registered) {
			return;
		}
		activity.unregisterReceiver(timeReceiver);
		WeatherData.removeListener(this);
		registered = false;
	}

	private void updateAll() {
		updateTime();
		updateDate();
		updateWeather();
	}

	private void updateTime() {
		Calendar calendar = Calendar.getInstance();
		boolean is24Hour = DateFormat.is24HourFormat(activity);
		int hour = calendar.get(is24Hour ? Calendar.HOUR_OF_DAY : Calendar.HOUR);
		if (!is24Hour && hour == 0) {
			hour = 12;
		}
		view.setTime(hour, calendar.get(Calendar.MINUTE), calendar.get(Calendar.AM_PM) == Calendar.PM);
	}

	private void updateDate() {
		view.setDate(new Date(), null, null);
	}

	private void updateWeather() {
		// A view keeps its old city on null: no city shows the city-not-set text, as at start.
		String city = WeatherData.getCity();
		view.setCity(city != null ? city : activity.getString(ResourceIds.getStringId(activity, "clockweather_city_not_set")));
		int code = WeatherData.getCode();
		if (code == WeatherData.NO_DATA) {
			// Handed over again, the view goes back to its no-data state (icon, no temperature or condition).
			view.setController(this);
		} else {
			// The icon's drawable id goes along for the skins that draw it from the id.
			int iconResId = ResourceIds.getDrawableId(activity, WeatherIcons.getBriefImageResName(code));
			view.setWeather(code, iconResId, WeatherData.getCondition(), WeatherData.getTemperature(),
					WeatherData.isCelsius());
		}
	}
}
