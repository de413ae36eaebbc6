/*
 * Keeps at most one fade-in banner alive. Each request first detaches and destroys the banner from
 * the last request. It then builds and loads a new banner through createAdView and makes it the
 * only child of the given container.
 */
package com.zalnodex.manager.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.zalnodex.manager.DfpServiceManager;
import com.zalnodex.network.model.motherlode.adtag.AdTagModels;

/**
 * The banner that fades in over an article page. A new request replaces the banner shown.
 */
public class FadeInOutAdManager extends BaseAdManager {

    private static FadeInOutAdManager instance;

    private PublisherAdView adView;

    public static synchronized FadeInOutAdManager getInstance() {
        if (instance == null) {
            instance = new FadeInOutAdManager();
        }
        return instance;
    }

    public void requestFadeInOutBanner(Activity activity, AdTagModels.AdTag adTag, ViewGroup container, Object unused, Bundle extras, AdListener listener) {
        // The old banner is torn down before the null checks, so a request with no tag or no
        // container still leaves no banner behind.
        cancelFadeInOutBannerRequest();
        if (adTag == null || container == null) {
            return;
        }
        adView = createAdView(activity, adTag, listener, DfpServiceManager.getInstance().getGeoTargetingDFPRequest(extras));
        // Clearing the container first makes the new banner its only child.
        container.removeAllViews();
        container.addView(adView);
    }

    public void cancelFadeInOutBannerRequest() {
        if (adView != null) {
            // The banner is detached only when it still has a parent, because destroy alone would
            // leave it in the layout.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView.destroy();
            adView = null;
        }
    }
}
