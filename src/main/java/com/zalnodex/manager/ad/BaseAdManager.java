package com.zalnodex.manager.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.zalnodex.network.model.motherlode.adtag.AdTagModels;

/**
 * Shared parts of the ad managers: making a banner view for an ad tag and the DFP debug label.
 */
public class BaseAdManager {

    public PublisherAdView createAdView(Context context) {
        return new PublisherAdView(context);
    }

    /**
     * A banner for the tag (unit and sizes) with the listener, loading with the given request.
     */
    public PublisherAdView createAdView(Context context, AdTagModels.AdTag adTag, com.google.android.gms.ads.AdListener listener, PublisherAdRequest request) {
        PublisherAdView adView = createAdView(context);
        adView.setAdUnitId(adTag.getAdUnit());
        adView.setAdSizes(adTag.getAdSize());
        adView.setAdListener(listener);
        adView.loadAd(request);
        return adView;
    }

    /**
     * Adds a label naming the ad unit under the banner, for the DFP debug menu.
     */
    public void addDebugLabel(ViewGroup container, String text, ViewGroup.LayoutParams params) {
        if (container == null) {
            return;
        }
        TextView label = new TextView(container.getContext());
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0x99000000);
        if (params != null) {
            container.addView(label, params);
        } else {
            container.addView(label);
        }
    }
}
