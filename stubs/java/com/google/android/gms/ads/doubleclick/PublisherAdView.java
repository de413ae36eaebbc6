// Stands in for Google Mobile Ads' doubleclick.PublisherAdView (play-services-ads): an empty view that
// loads nothing; each loadAd reports "no fill" to its AdListener.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.VideoController;

public class PublisherAdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VideoController videoController = new VideoController();
    private String adUnitId;
    private AdSize[] adSizes;
    private AdListener adListener;
    private AppEventListener appEventListener;
    private PublisherAdRequest lastRequest;
    private boolean destroyed;

    public PublisherAdView(Context context) {
        super(context);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    /** The first size set, or null before any is set. */
    public AdSize getAdSize() {
        return adSizes == null || adSizes.length == 0 ? null : adSizes[0];
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAppEventListener(AppEventListener appEventListener) {
        this.appEventListener = appEventListener;
    }

    public AppEventListener getAppEventListener() {
        return appEventListener;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void loadAd(PublisherAdRequest request) {
        lastRequest = request;
        // Nothing is ever requested in this stub: each load posts a no-fill failure to the
        // listener on the main thread, and a destroy before it runs drops it.
        handler.post(() -> {
            if (!destroyed && adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /**
     * Pause and resume do nothing here, unlike the library's view, which pauses and resumes its
     * ad.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
