/*
 * A lazily created singleton. init registers two remote config defaults, and serviceUpdate turns
 * event recording on or off from the startup model. The two tracker methods pack their values into
 * a Bundle, which is appended to the event list only while recording is on; getEvents hands out a
 * copy. Remote config lookups check the set values, then the defaults, then fall back to an empty
 * string, and getTGValue turns empty into null. User properties and exceptions are stored whether
 * or not recording is on.
 */
package com.zalnodex.logging.provider;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.network.model.geo.GeoModel;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;
import com.zalnodex.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Firebase analytics and remote config of the app. Events, screen views, user properties and
 * exceptions are kept in memory while startup has Firebase on; remote config answers from its
 * values (the defaults until values are set).
 */
public class FirebaseManager {

    public static final String TAG = "FirebaseManager";
    /**
     * Remote config key of the A/B group sent to the API as TG.
     */
    public static final String KEY_TG = "tg";

    private static FirebaseManager instance;

    /**
     * False until serviceUpdate parses the startup flag.
     */
    private boolean enable;
    private final HashMap<String, String> userProperties = new HashMap<>();
    private final HashMap<String, String> remoteConfigDefaults = new HashMap<>();
    private final HashMap<String, String> remoteConfig = new HashMap<>();
    private final List<Bundle> events = new ArrayList<>();
    private final List<Throwable> exceptions = new ArrayList<>();

    public static synchronized FirebaseManager getInstance() {
        if (instance == null) {
            instance = new FirebaseManager();
        }
        return instance;
    }

    public void init(Context context) {
        // A default answers only for a key that the set values do not contain.
        remoteConfigDefaults.put("hkn_setting_subscription", "false");
        remoteConfigDefaults.put("hkn_topbar_openappbutton", "");
    }

    public static void serviceUpdate(StartUpModel model) {
        try {
            // A missing service or firebase section throws, and the catch turns recording off.
            // parseBoolean is true only for "true" in any case, so null or other text also gives
            // false.
            getInstance().enable = Boolean.parseBoolean(model.service.firebase.enable);
        } catch (Exception e) {
            getInstance().enable = false;
        }
    }

    public boolean isEnable() {
        return enable;
    }

    public static void trackerEvent(String category, String action, String label) {
        Bundle bundle = new Bundle();
        bundle.putString("event_category", category);
        bundle.putString("event_action", action);
        bundle.putString("event_label", label);
        getInstance().logEvent(bundle);
    }

    public static void trackerScreenView(ArticleListModel article, SideMenuModel menu, LoggingCentralTracker.LogTrackerInfo info) {
        Bundle bundle = new Bundle();
        // With a null menu, screen_name and menu_id are stored as null. The article and brand
        // fields are added only when they are given.
        bundle.putString("screen_name", menu == null ? null : menu.getTitle());
        bundle.putString("menu_id", menu == null ? null : menu.getMenuId());
        if (article != null) {
            bundle.putString("article_id", article.getBrandArticleId());
        }
        if (info != null) {
            bundle.putString("brand", info.Brand);
        }
        getInstance().logEvent(bundle);
    }

    /**
     * Synchronized with getEvents, so a copy is never taken in the middle of an add. While
     * recording is off, the event is dropped.
     */
    private synchronized void logEvent(Bundle bundle) {
        if (enable) {
            events.add(bundle);
        }
    }

    public synchronized List<Bundle> getEvents() {
        // A copy, so callers can iterate over it while new events arrive.
        return new ArrayList<>(events);
    }

    public void setUserProperty(GeoModel geoModel) {
        // Without a geo model or its DFP part nothing changes, and earlier geo values stay.
        if (geoModel == null || geoModel.getDFP() == null) {
            return;
        }
        userProperties.put("geo_cc", geoModel.getDFP().getCC());
        userProperties.put("geo_s", geoModel.getDFP().getS());
        userProperties.put("geo_d", geoModel.getDFP().getD());
    }

    public void setUserProperty(String gender, String age, String seg) {
        // Each call overwrites all three keys, null values included.
        userProperties.put("gender", gender);
        userProperties.put("age", age);
        userProperties.put("seg", seg);
    }

    public String getUserProperty(String key) {
        return userProperties.get(key);
    }

    public synchronized void logException(Throwable throwable) {
        LogUtil.ERROR(TAG, throwable, "logException");
        exceptions.add(throwable);
    }

    /**
     * Applies the fetched values; until a fetch has given values the defaults answer.
     */
    public void fetchRemoteConfig() {
        // Only logs how many values are set; the values themselves arrive through
        // setRemoteConfigValues.
        LogUtil.DEBUG(TAG, "fetchRemoteConfig " + remoteConfig.size() + " values");
    }

    public void setRemoteConfigValues(HashMap<String, String> values) {
        // Replaces every value, so a key missing from the new map falls back to its default again.
        remoteConfig.clear();
        remoteConfig.putAll(values);
    }

    public String getRemoteConfigString(String key) {
        // With no values set, "hkn_setting_subscription" gives "false" and an unknown key gives
        // "".
        String value = remoteConfig.get(key);
        if (value == null) {
            value = remoteConfigDefaults.get(key);
        }
        return value == null ? "" : value;
    }

    /**
     * The A/B group, or null when remote config has none.
     */
    public String getTGValue() {
        String value = getRemoteConfigString(KEY_TG);
        // Both an absent key and an empty value give null.
        return TextUtils.isEmpty(value) ? null : value;
    }
}
