/*
 * Static wrappers over the app's default SharedPreferences, fetched on every call through the
 * application instance so callers need no Context. Writes use apply(), which updates memory at
 * once and writes to disk in the background, so a read straight after a put sees the new value.
 */
package com.zalnodex.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalnodex.MainApplication;

/**
 * Static access to the app's default SharedPreferences.
 */
public class PrefsManager {

    /**
     * Every helper goes through here, so MainApplication.getInstance() must already hold a live
     * context.
     */
    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance());
    }

    /**
     * Answers true even when the key holds a value of another type.
     */
    public static boolean contains(String key) {
        return getPreferences().contains(key);
    }

    public static void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    /**
     * Each typed getter returns the default only for a missing key. A key stored with another type
     * throws ClassCastException.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return getPreferences().getFloat(key, defValue);
    }

    public static void putFloat(String key, float value) {
        getPreferences().edit().putFloat(key, value).apply();
    }
}
