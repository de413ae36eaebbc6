/*
 * Keeps one loaded banner per menu id and list position under the key menuId#position, plus a map
 * back from each banner to its tag text for the debug label. insertAdLogic builds a banner only
 * when its key is absent, so rebinding a position reuses it through getFixedBanner.
 * clearSideMenuAd destroys and drops every banner of a menu, and only then can that menu's
 * positions load again. The two maps are changed together so a cleared banner leaves no tag
 * behind.
 */
package com.zalnodex.manager.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.zalnodex.manager.CustomParamManager;
import com.zalnodex.manager.DfpServiceManager;
import com.zalnodex.network.model.motherlode.adtag.AdTagModels;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Banners fixed at positions of a list, kept per menu and position so a list shows the same
 * banner when it is bound again.
 */
public class FixedBannerAdManager extends BaseAdManager {

    private static FixedBannerAdManager instance;

    private final HashMap<String, PublisherAdView> banners = new HashMap<>();
    private final HashMap<PublisherAdView, String> bannerTags = new HashMap<>();

    public static synchronized FixedBannerAdManager getInstance() {
        if (instance == null) {
            instance = new FixedBannerAdManager();
        }
        return instance;
    }

    /**
     * For menu "news" and position "3" the key is "news#3".
     */
    private static String key(String menuId, String position) {
        return menuId + "#" + position;
    }

    public PublisherAdView createPublisherAdView(Context context, AdTagModels.AdTag adTag, SideMenuModel sideMenuModel, ArticleListModel articleListModel, AdListener listener) {
        PublisherAdView adView = createAdView(context, adTag, listener,
                DfpServiceManager.getInstance().getGeoTargetingDFPRequest(CustomParamManager.getInstance().getDFPExtraParams(sideMenuModel, articleListModel)));
        // The tag text is recorded so trackingDFPDebugMenuMode can label this banner later.
        bannerTags.put(adView, adTag.getTag());
        return adView;
    }

    /**
     * Loads the banner of a list position once per menu.
     */
    public void insertAdLogic(SideMenuModel sideMenuModel, ArticleListModel adItem, Activity activity, String position, AdTagModels.AdTag adTag, AdListener listener) {
        String key = key(sideMenuModel.getMenuId(), position);
        // A position already holding a banner is left as it is, so the same ad is not requested
        // again on each bind.
        if (banners.containsKey(key)) {
            return;
        }
        // The tag must not be null, since createAdView reads its unit and sizes.
        banners.put(key, createPublisherAdView(activity, adTag, sideMenuModel, adItem, listener));
    }

    public PublisherAdView getFixedBanner(String menuId, String position) {
        return banners.get(key(menuId, position));
    }

    public void clearSideMenuAd(String menuId) {
        Iterator<Map.Entry<String, PublisherAdView>> iterator = banners.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PublisherAdView> entry = iterator.next();
            // Matching on menuId plus "#" keeps other menus apart: clearing "news" removes
            // "news#3" but not "news2#3".
            if (entry.getKey().startsWith(menuId + "#")) {
                bannerTags.remove(entry.getValue());
                entry.getValue().destroy();
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the map.
                iterator.remove();
            }
        }
    }

    public void trackingDFPDebugMenuMode(ViewGroup container, PublisherAdView adView, LinearLayout.LayoutParams params) {
        // A banner not made here, or already cleared, gets an empty label.
        String tag = bannerTags.get(adView);
        addDebugLabel(container, tag == null ? "" : tag, params);
    }
}
