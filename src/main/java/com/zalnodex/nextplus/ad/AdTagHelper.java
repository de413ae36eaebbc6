package com.zalnodex.nextplus.ad;

import android.content.Intent;
import android.text.TextUtils;

import com.zalnodex.nextplus.global.StartupData;
import com.zalnodex.nextplus.pojo.AdTag;
import com.zalnodex.nextplus.pojo.StartupValue;
import com.zalnodex.nextplus.util.StringUtil;
import com.zalnodex.nextplus.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picks ad tags out of a section's tag map. The map is keyed by page kind ("list", "article",
 * "playlist"), then by ad type ("SplashAd", "FixedBanner", "HeadBanner", ...). A missing map or
 * entry gives an empty list.
 */
public class AdTagHelper {

    /**
     * The splash ad of the startup value (adtag.SplashAd), if it names an ad unit.
     */
    public static ArrayList<AdTag> getStartupSplashAds() {
        ArrayList<AdTag> adTags = new ArrayList<AdTag>();
        StartupValue startupValue = StartupData.getStartupDataObject();
        if (startupValue != null && !TextUtils.isEmpty(startupValue.getStartupSplashAdTag())) {
            AdTag adTag = new AdTag();
            adTag.setAdType(AdTag.Type.SPLASH_AD);
            adTag.setAdUnit(startupValue.getStartupSplashAdTag());
            adTag.setSizes(StringUtil.splitInString(startupValue.getStartupSplashAdSize()));
            adTags.add(adTag);
        }
        return adTags;
    }

    public static ArrayList<AdTag> getCelebritiesHeaderBannerAdTags(HashMap<String, HashMap<String, ArrayList<AdTag>>> adTagMap) {
        return get(adTagMap, "list", "HeadBanner");
    }

    public static ArrayList<AdTag> getHomeHeaderBannerAdTags(HashMap<String, HashMap<String, ArrayList<AdTag>>> adTagMap) {
        return get(adTagMap, "list", "HeadBanner");
    }

    public static ArrayList<AdTag> getHomeFixedBannerAdTags(HashMap<String, HashMap<String, ArrayList<AdTag>>> adTagMap) {
        return get(adTagMap, "list", "FixedBanner");
    }

    public static ArrayList<AdTag> getHomePlayListAdTags(HashMap<String, HashMap<String, ArrayList<AdTag>>> adTagMap) {
        return get(adTagMap, "playlist", "PlaylistFixedBanner");
    }

    public static ArrayList<AdTag> getHomePreRollAdTags(HashMap<String, HashMap<String, ArrayList<AdTag>>> adTagMap) {
        return get(adTagMap, "list", "Pre-Roll");
    }

    public static ArrayList<AdTag> getHomeInStreamAdTags(HashMap<String, HashMap<String, ArrayList<AdTag>>> adTagMap) {
        return get(adTagMap, "list", "In-Stream");
    }

    /**
     * The article splash ads of the section, for the return from an article (data is the
     * article screen's result).
     */
    public static ArrayList<AdTag> getHomeArticleSplashAds(Intent data,
            HashMap<String, HashMap<String, ArrayList<AdTag>>> adTagMap) {
        return get(adTagMap, "article", "SplashAd");
    }

    /**
     * List-page tags of one type ("FixedBanner", "Pre-Roll", "In-Stream", "SplashAd") of a news
     * section; -1 ids stop the section lookup at that level.
     */
    public static ArrayList<AdTag> getNewsFragmentAdTags(int catId, int subSectionId, int subSubSectionId, String type) {
        return get(Util.getAdTagMap(catId, subSectionId, subSubSectionId), "list", type);
    }

    private static ArrayList<AdTag> get(HashMap<String, HashMap<String, ArrayList<AdTag>>> adTagMap, String page,
            String type) {
        if (adTagMap == null || adTagMap.get(page) == null || adTagMap.get(page).get(type) == null) {
            return new ArrayList<AdTag>();
        }
        return adTagMap.get(page).get(type);
    }
}
