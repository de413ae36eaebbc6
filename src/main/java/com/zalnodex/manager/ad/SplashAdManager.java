/*
 * Holds one splash banner at a time and the tag it was requested for. Each request destroys the
 * previous banner. A request with a tag and an activity loads a new banner and clears
 * allowRefresh, which stays false until resetAllowRefreshFlag. setPublisherAdView swaps the
 * reference without destroying the old banner, and the paused flag is only stored and reported.
 */
package com.zalnodex.manager.ad;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.zalnodex.manager.DfpServiceManager;
import com.zalnodex.network.model.motherlode.adtag.AdTagModels;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

/**
 * The full-screen splash ad, at start-up and on entering a menu. After one is shown, the next
 * list refresh may show one again only once resetAllowRefreshFlag is called.
 */
public class SplashAdManager extends BaseAdManager {

    private static SplashAdManager instance;

    private PublisherAdView publisherAdView;
    private AdTagModels.AdTag adTag;
    private boolean allowRefresh = true;
    private boolean paused;

    public static synchronized SplashAdManager getInstance() {
        if (instance == null) {
            instance = new SplashAdManager();
        }
        return instance;
    }

    /**
     * Loads the splash ad of the tag; without a tag the listener hears a failure at once.
     */
    public void requestSplashAd(SideMenuModel sideMenuModel, Activity activity, AdTagModels.AdTag adTag, AdListener listener) {
        releasePublisherAdView();
        this.adTag = adTag;
        // A missing activity fails the same way as a missing tag: the listener hears
        // onAdFailedToLoad(0) at once and no banner is made.
        if (adTag == null || activity == null) {
            if (listener != null) {
                listener.onAdFailedToLoad(0);
            }
            return;
        }
        // The flag is cleared before loading, so it stays false even if the ad later fails to
        // load.
        allowRefresh = false;
        publisherAdView = createAdView(activity, adTag, listener, DfpServiceManager.getInstance().getGeoTargetingDFPRequest());
    }

    public PublisherAdView getPublisherAdView() {
        return publisherAdView;
    }

    public void setPublisherAdView(PublisherAdView publisherAdView) {
        // The banner replaced here is not destroyed, so the caller owns it from then on.
        this.publisherAdView = publisherAdView;
    }

    public void trackingDFPDebugMenuMode(RelativeLayout container, PublisherAdView adView, RelativeLayout.LayoutParams params) {
        // The label names the last requested tag, or is empty when that request had none.
        addDebugLabel(container, adTag == null ? "" : adTag.getTag(), params);
    }

    public void releasePublisherAdView() {
        if (publisherAdView != null) {
            publisherAdView.destroy();
            publisherAdView = null;
        }
    }

    public void pausePublisherAdView() {
        paused = true;
    }

    public void resumePublisherAdView() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isAllowRefresh() {
        return allowRefresh;
    }

    public void resetAllowRefreshFlag() {
        allowRefresh = true;
    }
}
