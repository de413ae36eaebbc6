/*
 * Wraps Google Analytics with a remotely settable on/off switch, a sampling flag and a sample rate
 * that persist in the "PREFERENCE_GA" preferences. onCreate loads these values into fields and
 * gets the GoogleAnalytics instance, and it must run before setValue, send or setScreenName, since
 * they use mContext or mGoogleAnalytics. A single tracker is built lazily and reused, and the
 * in-memory flags decide whether hits are sent and which sample rate is applied.
 */
package com.zalnodex.nextplus.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GAHelper {

    public static final String TAG = "GAHelper";


    private static final long GA_SESSION_TIMEOUT = 300;
    private static final boolean GA_ENABLE_ADVERTISING_ID_COLLECTION = true;
    private static final boolean GA_ENABLE_AUTO_ACTIVITY_TRACKING = false;
    private static final boolean GA_ENABLE_EXCEPTION_REPORTING = true;

    //default setting
    private static final boolean DEFAULT_ENABLE = true;
    private static final boolean DEFAULT_SAMPLING_ENABLE = true;
    private static final float DEFAULT_SAMPLE_RATE = 1.0f;

    // key in json
    public static final String KEY_ENABLE = "enable";
    public static final String KEY_ENABLE_SAMPLING = "enable_sampling";
    public static final String KEY_SAMPLE_RATE = "sample_rate";

    public static final String GA_PREFERENCE_KEY = "PREFERENCE_GA";
    public static final String GA_ENABLE_KEY = "ga_enable_key";
    public static final String GA_ENABLE_SAMPLING_KEY = "ga_enable_sampling_key";
    public static final String GA_SAMPLE_RATE_KEY = "ga_sample_rate_key";

    private static GAHelper mGAHelper;

    private Context mContext;
    private Tracker mTrackers;
    private GoogleAnalytics mGoogleAnalytics;

    private boolean mEnable;
    private boolean mEnableSampling;
    private double mSampleRate;

    public static GAHelper getInstance() {
        if (mGAHelper == null) {
            mGAHelper = new GAHelper();
        }
        return mGAHelper;
    }

    public void onCreate(Context context) {
        mContext = context;

        SharedPreferences preferences = mContext.getSharedPreferences(GA_PREFERENCE_KEY, Context.MODE_PRIVATE);
        // Defaults apply only when nothing was stored: enabled, sampling on, rate 1.0.
        mEnable = preferences.getBoolean(GA_ENABLE_KEY, DEFAULT_ENABLE);
        mEnableSampling = preferences.getBoolean(GA_ENABLE_SAMPLING_KEY, DEFAULT_SAMPLING_ENABLE);
        mSampleRate = preferences.getFloat(GA_SAMPLE_RATE_KEY, DEFAULT_SAMPLE_RATE);

        mGoogleAnalytics = GoogleAnalytics.getInstance(context);
    }

    public void setValue(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            SharedPreferences preferences = mContext.getSharedPreferences(GA_PREFERENCE_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            // Missing boolean keys give false, not the defaults above; a missing rate falls back
            // to the default rate.
            mEnable = jsonObject.optBoolean(KEY_ENABLE);
            mEnableSampling = jsonObject.optBoolean(KEY_ENABLE_SAMPLING);
            mSampleRate = jsonObject.optDouble(KEY_SAMPLE_RATE, DEFAULT_SAMPLE_RATE);

            editor.putBoolean(GA_ENABLE_KEY, mEnable);
            editor.putBoolean(GA_ENABLE_SAMPLING_KEY, mEnableSampling);
            // The rate is a double in memory but is stored as a float, so the value reloaded by
            // onCreate can lose precision.
            editor.putFloat(GA_SAMPLE_RATE_KEY, (float) mSampleRate);

            editor.apply();
        }
    }

    private Tracker getTracker() {
        // Built once, on first use; needs mGoogleAnalytics from onCreate.
        if (mTrackers == null) {
            mTrackers = mGoogleAnalytics.newTracker("UA-00000000-0");
            mTrackers.setSessionTimeout(GA_SESSION_TIMEOUT);
            mTrackers.enableAdvertisingIdCollection(GA_ENABLE_ADVERTISING_ID_COLLECTION);
            mTrackers.enableAutoActivityTracking(GA_ENABLE_AUTO_ACTIVITY_TRACKING);
            mTrackers.enableExceptionReporting(GA_ENABLE_EXCEPTION_REPORTING);
        }
        // Reapplied on every call, so a rate changed later through setValue or setSampleRate takes
        // effect on the next hit; with sampling off, the tracker keeps whatever rate it last had.
        if (mEnableSampling) {
            mTrackers.setSampleRate(mSampleRate);
        }
        return mTrackers;
    }

    public void setScreenName(String screenName) {
        // Not gated by mEnable, unlike send.
        getTracker().setScreenName(screenName);
    }

    public void setEnable(boolean enable) {
        // Changes only the in-memory flag; the stored value is untouched and is loaded again by
        // the next onCreate.
        this.mEnable = enable;
    }

    public void send(Map<String, String> params) {
        // When disabled, the hit is dropped without notice; a null params map skips only the log
        // line.
        if (mEnable) {
            if (params != null) {
                LogUtil.logI(TAG, getTracker().toString() + ":" + params.toString());
            }

            getTracker().send(params);
        }

    }

    public void reportActivityStart(Activity activity) {
        // Uses the activity's own GoogleAnalytics instance, so this works even before onCreate.
        GoogleAnalytics.getInstance(activity).reportActivityStart(activity);
    }

    public void reportActivityStop(Activity activity) {
        GoogleAnalytics.getInstance(activity).reportActivityStop(activity);
    }

    public void setEnableSampling(boolean enableSampling) {
        // Like setEnable, this changes memory only; getTracker acts on it from its next call.
        this.mEnableSampling = enableSampling;
    }

    public void setSampleRate(double sampleRate) {
        this.mSampleRate = sampleRate;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public boolean isEnableSampling() {
        return mEnableSampling;
    }

    public double getSampleRate() {
        return mSampleRate;
    }
}
