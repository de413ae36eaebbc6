// Stands in for the Google IMA SDK's AdsManager (interactivemedia): keeps its listeners; having no ad, it plays nothing.
package com.google.ads.interactivemedia.v3.api;

import java.util.ArrayList;
import java.util.List;

public class AdsManager {

    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void init() {
    }

    public void start() {
    }

    public void destroy() {
        errorListeners.clear();
        eventListeners.clear();
    }
}
