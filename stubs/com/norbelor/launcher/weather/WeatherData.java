// Stand-in for the host launcher's weather module, which the clock/weather widget's controller
// reads: the city and the current weather the host has, none until set. The host's city and
// forecast screens are not here; asking for them sends a broadcast the host would answer.
package com.norbelor.launcher.weather;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class WeatherData {
    public static final int NO_DATA = -1;
    public static final String ACTION_SHOW_CITY_SETTINGS = "com.norbelor.launcher.weather.action.SHOW_CITY_SETTINGS";
    public static final String ACTION_SHOW_WEATHER_DETAILS = "com.norbelor.launcher.weather.action.SHOW_WEATHER_DETAILS";

    /** Told whenever the host's city or weather changes. */
    public interface Listener {
        void onWeatherDataChanged();
    }

    private static String city;
    private static int code = NO_DATA;
    private static String condition;
    private static String temperature;
    private static boolean celsius = true;
    private static final ArrayList<Listener> listeners = new ArrayList<Listener>();

    public static synchronized String getCity() {
        return city;
    }

    public static synchronized int getCode() {
        return code;
    }

    public static synchronized String getCondition() {
        return condition;
    }

    public static synchronized String getTemperature() {
        return temperature;
    }

    public static synchronized boolean isCelsius() {
        return celsius;
    }

    public static void setCity(String newCity) {
        synchronized (WeatherData.class) {
            city = newCity;
        }
        notifyListeners();
    }

    /** code NO_DATA clears the weather. */
    public static void setWeather(int newCode, String newCondition, String newTemperature, boolean newCelsius) {
        synchronized (WeatherData.class) {
            code = newCode;
            condition = newCondition;
            temperature = newTemperature;
            celsius = newCelsius;
        }
        notifyListeners();
    }

    /** The host lost its data: no city, no weather. */
    public static void clear() {
        synchronized (WeatherData.class) {
            city = null;
            code = NO_DATA;
            condition = null;
            temperature = null;
            celsius = true;
        }
        notifyListeners();
    }

    public static synchronized void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public static synchronized int getListenerCount() {
        return listeners.size();
    }

    private static void notifyListeners() {
        Listener[] copy;
        synchronized (WeatherData.class) {
            copy = listeners.toArray(new Listener[0]);
        }
        for (Listener listener : copy) {
            listener.onWeatherDataChanged();
        }
    }

    public static void showCitySettings(Context context) {
        context.sendBroadcast(new Intent(ACTION_SHOW_CITY_SETTINGS).setPackage(context.getPackageName()));
    }

    public static void showWeatherDetails(Context context) {
        context.sendBroadcast(new Intent(ACTION_SHOW_WEATHER_DETAILS).setPackage(context.getPackageName()));
    }
}
