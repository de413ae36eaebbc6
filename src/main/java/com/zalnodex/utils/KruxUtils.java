/*
 * A singleton for Krux settings and state. serviceUpdate sets the enable flag from startup,
 * trackPageView and fireEvent only record their arguments while it is on, and the getters return
 * the last values recorded. Segments are read from prefs under PREF_SEGMENTS.
 */
package com.zalnodex.utils;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import com.zalnodex.network.model.motherlode.startup.StartUpModel;

/**
 * Krux audience data: on/off from startup, the user's segments (kept in prefs by the segment
 * callback) and the last page view and event sent.
 */
public class KruxUtils {

    public static final String PREF_SEGMENTS = "DFP_KRUX_SEGMENT_KEY";
    private static KruxUtils instance;

    private boolean enable;
    private boolean userMatched;
    private String lastPage;
    private Bundle lastPageAttributes;
    private Bundle lastEvent;

    public static synchronized KruxUtils getInstance() {
        if (instance == null) {
            instance = new KruxUtils();
        }
        return instance;
    }

    /**
     * Title text without markup, as sent with page views.
     */
    public static String getKeyWordTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        // Html.fromHtml strips tags and decodes entities, and trim removes the surrounding
        // whitespace. For example, "<b> News </b>" becomes "News".
        return Html.fromHtml(title).toString().trim();
    }

    public void init(Application application) {
        // Each init clears the match flag, so kruxUserMatch must run again before isUserMatched
        // can return true.
        userMatched = false;
    }

    public void serviceUpdate(StartUpModel model) {
        try {
            // A startup model missing its service or krux part throws and lands in the catch,
            // which leaves Krux off. A null enable string also parses as false.
            enable = Boolean.parseBoolean(model.service.krux.enable);
        } catch (Exception e) {
            enable = false;
        }
    }

    public boolean isEnable() {
        return enable;
    }

    public String getSegments(Context context) {
        return PrefsManager.getString(PREF_SEGMENTS, "");
    }

    /**
     * Called once segments are known; later page views carry them.
     */
    public void kruxUserMatch(Context context) {
        // This is true only while prefs hold non-empty segments at the moment of the call. It is
        // not refreshed when the stored segments change later.
        userMatched = !TextUtils.isEmpty(getSegments(context));
    }

    public boolean isUserMatched() {
        return userMatched;
    }

    public void trackPageView(String page, Bundle attributes, Bundle segments) {
        // While Krux is disabled, earlier values stay as they were and are not cleared.
        if (!enable) {
            return;
        }
        // Only the latest page view is kept, and the segments Bundle is not stored.
        lastPage = page;
        lastPageAttributes = attributes;
    }

    public void fireEvent(Bundle params) {
        if (!enable) {
            return;
        }
        lastEvent = params;
    }

    public String getLastPage() {
        return lastPage;
    }

    public Bundle getLastPageAttributes() {
        return lastPageAttributes;
    }

    public Bundle getLastEvent() {
        return lastEvent;
    }
}
