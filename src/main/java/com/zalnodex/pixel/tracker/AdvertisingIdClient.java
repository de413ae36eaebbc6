/*
 * Reads the stored id from private preferences, and when there is none it creates a random UUID
 * and saves it, so later calls return the same id. The limit flag is held only in memory and
 * starts false.
 */
package com.zalnodex.pixel.tracker;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The advertising id the trackers send: one random id per installation, kept in the tracker's
 * preferences. While advertising tracking is off it is reported as limited.
 */
public class AdvertisingIdClient {

    private static final String PREFS = "pixel_tracker";
    private static final String KEY_ADID = "adid";

    private final SharedPreferences preferences;
    private boolean limitAdTracking;

    public AdvertisingIdClient(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Package-private; each AdInfo copies the flag when getAdInfo runs, so a later change does not
     * alter an info that was already returned.
     */
    void setLimitAdTracking(boolean limitAdTracking) {
        this.limitAdTracking = limitAdTracking;
    }

    public AdInfo getAdInfo() {
        String id = preferences.getString(KEY_ADID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply saves in the background, but the same preferences object already returns the
            // new id on the next call.
            preferences.edit().putString(KEY_ADID, id).apply();
        }
        return new AdInfo(id, limitAdTracking);
    }

    public static class AdInfo {

        private final String id;
        private final boolean limitAdTrackingEnabled;

        public AdInfo(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
