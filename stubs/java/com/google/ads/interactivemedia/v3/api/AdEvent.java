// Stands in for the Google IMA SDK's AdEvent (interactivemedia).
package com.google.ads.interactivemedia.v3.api;

public class AdEvent {

    private final AdEventType type;

    public AdEvent(AdEventType type) {
        this.type = type;
    }

    public AdEventType getType() {
        return type;
    }

    public enum AdEventType {
        LOADED, STARTED, PAUSED, RESUMED, CLICKED, COMPLETED, ALL_ADS_COMPLETED,
        CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED
    }

    public interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }
}
