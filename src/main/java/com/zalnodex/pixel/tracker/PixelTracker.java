package com.zalnodex.pixel.tracker;

import android.text.TextUtils;

import java.util.LinkedHashMap;

/**
 * Sends pixel requests (GET of the request URL with the event's fields as query) for one
 * country, product and site. send() sends the builder last handed out by newEventBuilder.
 */
public class PixelTracker {

    private final PixelTrackerAnalytics analytics;
    private final String country;
    private final String product;
    private final String domain;
    private String requestUrl;
    private boolean enable;
    private EventBuilder lastEventBuilder;

    PixelTracker(PixelTrackerAnalytics analytics, String country, String product, String domain, String requestUrl, boolean enable) {
        this.analytics = analytics;
        this.country = country;
        this.product = product;
        this.domain = domain;
        this.requestUrl = requestUrl;
        this.enable = enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public EventBuilder newEventBuilder() {
        lastEventBuilder = new EventBuilder(analytics.getDeviceId());
        return lastEventBuilder;
    }

    public EventBuilder getEventBuilder() {
        return newEventBuilder();
    }

    public void send() {
        if (lastEventBuilder != null) {
            send(lastEventBuilder);
        }
    }

    public void send(EventBuilder eventBuilder) {
        if (requestUrl == null) {
            // Trackers made by newTracker follow the page URL and switch of the analytics.
            send(eventBuilder, analytics.getURL(), analytics.isLoggingEnabled());
        } else {
            send(eventBuilder, requestUrl, enable);
        }
    }

    /**
     * Sends a video event to the analytics' video URL, while video logging is on.
     */
    public void sendVideoEvent(EventBuilder eventBuilder) {
        send(eventBuilder, analytics.getVideoURL(), analytics.isVideoLoggingEnabled());
    }

    private void send(EventBuilder eventBuilder, String url, boolean enabled) {
        if (!enabled || TextUtils.isEmpty(url) || eventBuilder == null) {
            return;
        }
        LinkedHashMap<String, String> trackerFields = new LinkedHashMap<>();
        trackerFields.put("country", country);
        trackerFields.put("product", product);
        trackerFields.put("site", domain);
        analytics.putCommonFields(trackerFields);
        analytics.request(eventBuilder.buildUri(url, trackerFields).toString());
    }
}
