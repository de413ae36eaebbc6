// Stands in for Google Analytics' Tracker (play-services-analytics-impl): keeps its settings in memory.
package com.google.android.gms.analytics;

public class Tracker {

    private final String trackingId;
    private double sampleRate = 100d;
    private boolean exceptionReporting;
    private boolean advertisingIdCollection;
    private boolean autoActivityTracking;
    private long sessionTimeout;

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
}
