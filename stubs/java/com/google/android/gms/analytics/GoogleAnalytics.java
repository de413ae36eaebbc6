// Stands in for Google Analytics' GoogleAnalytics (play-services-analytics-impl), which the registry
// doesn't serve: keeps its settings and trackers in memory.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Map<String, Tracker> trackers = new HashMap<>();
    private int localDispatchPeriod;
    private int startedActivities;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setLocalDispatchPeriod(int seconds) {
        // The period is only stored, and no hit is ever dispatched, unlike the library, which
        // sends queued hits at this interval.
        localDispatchPeriod = seconds;
    }

    public synchronized Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(trackingId);
        trackers.put(trackingId, tracker);
        return tracker;
    }

    public synchronized void reportActivityStart(Activity activity) {
        startedActivities++;
    }

    public synchronized void reportActivityStop(Activity activity) {
        startedActivities = Math.max(0, startedActivities - 1);
    }
}
