/*
 * Provides a single lazily created instance with lifecycle, settings, page-view and
 * exception-logging entry points. As written, each of these calls returns without doing anything,
 * and IS_EVENT_LOGGING_ENABLE is a constant false.
 */
package com.zalnodex.nextplus.util;

import android.app.Activity;
import android.content.Context;

import com.gigya.socialize.GSObject;
import com.zalnodex.nextplus.pojo.StartupValue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SplunkHelper {

    public static final String TAG = "SplunkHelper";

    public static final boolean IS_EVENT_LOGGING_ENABLE = false;

    private static SplunkHelper mSplunkHelper;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static SplunkHelper getInstance() {
        if (mSplunkHelper == null) {
            mSplunkHelper = new SplunkHelper();
        }
        return mSplunkHelper;
    }

    public static void onCreate(Context context) {
    }

    public void restoreFromCache(StartupValue cacheStartup) {
    }

    public void setSplunkSetting(StartupValue startupVal, JSONObject SplunkJsonObject) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onExit() {
    }

    public void send(Map<String, String> params) {
    }

    public void logView(String page) {
    }

    public void logView(String page, HashMap<String, Object> data) {
    }

    public void setEnable(boolean enable) {
    }

    public void setGigyaUserAccount(GSObject userObject) {
        // Do nothing
    }

    public void logException(Throwable t) {
        // Do nothing
    }

}
