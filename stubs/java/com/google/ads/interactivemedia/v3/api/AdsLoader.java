// Stands in for the Google IMA SDK's AdsLoader (interactivemedia): loads no ad; each request
// reports an error to the error listeners, so the caller goes on with its content.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdsLoader {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void requestAds(AdsRequest request) {
        final AdErrorEvent event = new AdErrorEvent(new AdError("No ad for " + request.getAdTagUrl()));
        handler.post(() -> {
            for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
                listener.onAdError(event);
            }
        });
    }

    public void contentComplete() {
    }

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }
}
