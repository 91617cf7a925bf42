/*
 * Wraps one private SharedPreferences file named zizai. init must run before any get or put, which
 * would otherwise find a null store.
 */
package etaxi.com.taxilibrary.utils.basic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, one SharedPreferences file shared by every screen.
 */
public class PreferencesUtils {
    public static final String NAME = "zizai";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply makes the value visible to readers at once and writes it to disk in the
        // background.
        preferences.edit().putBoolean(key, value).apply();
    }

    public static String getString(String key) {
        // An absent key gives null, which callers treat as not set.
        return preferences.getString(key, null);
    }
}
