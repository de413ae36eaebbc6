// Stands in for Google Analytics' Tracker (play-services-analytics-impl): keeps its settings in memory.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private double sampleRate = 100d;
    private boolean exceptionReporting;
    private boolean advertisingIdCollection;
    private boolean autoActivityTracking;
    private long sessionTimeout;
    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setSampleRate(double sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void enableExceptionReporting(boolean enable) {
        exceptionReporting = enable;
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        advertisingIdCollection = enable;
    }

    public void enableAutoActivityTracking(boolean enable) {
        autoActivityTracking = enable;
    }

    public void setSessionTimeout(long seconds) {
        sessionTimeout = seconds;
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Keeps the hit, with the screen name set at the time. */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>();
        if (params != null) {
            hit.putAll(params);
        }
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        // Hits are only kept in this list, unlike the library's tracker, which queues them for
        // dispatch.
        hits.add(hit);
    }
}
