/*
 * Gates Crashlytics behind a stored on/off flag: onCreate saves the context and starts Fabric with
 * Crashlytics only when the flag is on, and setValue writes a new flag taken from a JSON config.
 * onCreate must run first, because isEnable and setValue read preferences through mContext.
 */
package com.zalnodex.nextplus.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import org.json.JSONException;
import org.json.JSONObject;

public class FabricHelper {

    private static final boolean DEFAULT_ENABLE = true;

    public static final String KEY_ENABLE = "enable";

    public static final String FABRIC_PREFERENCE_KEY = "PREFERENCE_FABRIC";
    public static final String FABRIC_ENABLE_KEY = "fabric_enable_key";

    private static FabricHelper ourInstance = new FabricHelper();
    private Context mContext;

    public static FabricHelper getInstance() {
        return ourInstance;
    }


    public void onCreate(Context context) {
        mContext = context;
        if (isEnable()) {
            Fabric.with(context, new Crashlytics());
        }
    }

    public boolean isEnable() {
        SharedPreferences preferences = mContext.getSharedPreferences(FABRIC_PREFERENCE_KEY, Context.MODE_PRIVATE);
        // A flag that was never stored counts as enabled.
        return preferences.getBoolean(FABRIC_ENABLE_KEY, DEFAULT_ENABLE);
    }

    public void setValue(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            SharedPreferences preferences = mContext.getSharedPreferences(FABRIC_PREFERENCE_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            // optBoolean gives false when "enable" is missing, so such a config turns reporting
            // off; the new flag only matters at the next onCreate, the only place Fabric is
            // started.
            editor.putBoolean(FABRIC_ENABLE_KEY, jsonObject.optBoolean(KEY_ENABLE));
            editor.apply();
        }
    }

    public void logException(Throwable throwable) {
        Crashlytics.logException(throwable);
    }
}
