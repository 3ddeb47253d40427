/*
 * The app's settings store: one SharedPreferences file that every screen reads and writes by key.
 * DroneApp.onCreate binds it to the application through initialize; before that (the start checks
 * report into it) it opens on the application that DroneApplication keeps. getPreferences hands out
 * the same file for callers that edit it directly.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

public class SettingsStore {
    private static final String NAME = "settings";
    private static SharedPreferences preferences;

    public static void initialize(Context context) {
        preferences = getPreferences(context);
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences store() {
        if (preferences == null) {
            Context application = DroneApplication.Companion.getContext();
            if (application == null) {
                throw new IllegalStateException("SettingsStore used before the application started");
            }
            preferences = getPreferences(application);
        }
        return preferences;
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return store().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        store().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return store().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        store().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return store().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        store().edit().putLong(key, value).apply();
    }

    public static float getFloat(String key, float defaultValue) {
        return store().getFloat(key, defaultValue);
    }

    public static void putFloat(String key, float value) {
        store().edit().putFloat(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return store().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        store().edit().putString(key, value).apply();
    }

    /**
     * Keeps the location as the map's default position, in the form GeoUtils.parseLocation reads.
     */
    public static void saveLocation(Location location) {
        putString("9266817f76cf26250620e2f3786084a0",
                "latitude:" + location.getLatitude() + "-longitude:" + location.getLongitude());
    }
}
