/*
 * Holds one flip-ad banner at a time and the tag it was requested for, and marks flip-ad pages in
 * an article list. insertAdLogic only adds placeholder items. requestFlipAdBanner loads the banner
 * that a pager page then takes from getFlipAdBanner. Each request and each releasePublisherAdView
 * destroys the previous banner. The paused flag is only stored and reported, and subSec is kept
 * non-null for callers.
 */
package com.zalnodex.manager.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.zalnodex.manager.DfpServiceManager;
import com.zalnodex.network.model.motherlode.adtag.AdTagModels;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Full-page ads between the pages of an article pager (and of the photo viewer).
 */
public class FlipAdManager extends BaseAdManager {

    private static FlipAdManager instance;

    private PublisherAdView flipAdBanner;
    private AdTagModels.AdTag adTag;
    private String subSec = "";
    private boolean paused;

    public static synchronized FlipAdManager getInstance() {
        if (instance == null) {
            instance = new FlipAdManager();
        }
        return instance;
    }

    public void setSubSec(String subSec) {
        this.subSec = subSec == null ? "" : subSec;
    }

    public String getSubSec() {
        return subSec;
    }

    /**
     * Puts a flip-ad page after every position-th article (the tag's position, 1-based) once,
     * keeping the selected article selected.
     *
     * @return the selected index after the insertion
     */
    public int insertAdLogic(ArrayList<ArticleListModel> articles, AdTagModels.AdTag adTag, int selectedIndex) {
        // A missing tag or a position that is not all digits leaves the list untouched.
        if (articles == null || adTag == null || TextUtils.isEmpty(adTag.position) || !TextUtils.isDigitsOnly(adTag.position)) {
            return selectedIndex;
        }
        // A list that already holds a flip ad is not filled twice, so calling this again on the
        // same list is harmless.
        for (ArticleListModel article : articles) {
            if (article.getType() == ArticleListModel.TYPE_AD_FLIP) {
                return selectedIndex;
            }
        }
        int step = Integer.parseInt(adTag.position);
        // Digits-only positions can still be 0, which would insert at index 0 and then every 1
        // forever, so non-positive steps stop here.
        if (step <= 0) {
            return selectedIndex;
        }
        // With step 3, seven articles and selected index 4, ads go in at 3 and 7, giving A0 A1 A2
        // ad A3 A4 A5 ad A6, and the selected index becomes 5, still A4. An ad may land right
        // after the last article, since insertion at index size is allowed.
        int index = step;
        while (index <= articles.size()) {
            ArticleListModel ad = new ArticleListModel();
            ad.setType(ArticleListModel.TYPE_AD_FLIP);
            ad.setAdTags(Collections.singletonList(adTag));
            articles.add(index, ad);
            // An insertion at or before the selected index pushes the selected article one place
            // right.
            if (index <= selectedIndex) {
                selectedIndex++;
            }
            // Adding one more than the step skips over the ad just inserted.
            index += step + 1;
        }
        return selectedIndex;
    }

    public void requestFlipAdBanner(Activity activity, AdTagModels.AdTag adTag, AdListener listener) {
        // The old banner is destroyed even when the new request fails.
        releasePublisherAdView();
        this.adTag = adTag;
        // Without a tag the listener hears onAdFailedToLoad(0) at once, before returning, and no
        // banner is kept.
        if (adTag == null) {
            if (listener != null) {
                listener.onAdFailedToLoad(0);
            }
            return;
        }
        flipAdBanner = createAdView(activity, adTag, listener, DfpServiceManager.getInstance().getGeoTargetingDFPRequest());
    }

    public PublisherAdView getFlipAdBanner() {
        return flipAdBanner;
    }

    public void trackingDFPDebugMenuMode(LinearLayout container, PublisherAdView adView, String text) {
        // Given text wins, then the last requested tag's text, else an empty label.
        addDebugLabel(container, text != null ? text : (adTag == null ? "" : adTag.getTag()), null);
    }

    public void releasePublisherAdView() {
        if (flipAdBanner != null) {
            flipAdBanner.destroy();
            flipAdBanner = null;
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
}
