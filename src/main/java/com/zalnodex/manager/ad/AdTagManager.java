package com.zalnodex.manager.ad;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zalnodex.network.APIDataResponseInterface;
import com.zalnodex.network.AdTagApi;
import com.zalnodex.network.model.motherlode.adtag.AdTagModels;
import com.zalnodex.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the ad tags of the last AdTag API answer and hands them out by menu or theme and slot.
 */
public class AdTagManager {

    public static final String TAG = "AdTagManager";
    public static final String INDEX_MENU_ID = "index";
    public static final String BEACON_MENU_ID = "beacon";

    private static AdTagManager instance;

    private HashMap<String, List<AdTagModels.AdTag>> menuAdTags = new HashMap<>();
    private HashMap<String, List<AdTagModels.AdTag>> themeAdTags = new HashMap<>();

    public static synchronized AdTagManager getInstance() {
        if (instance == null) {
            instance = new AdTagManager();
        }
        return instance;
    }

    /**
     * Fetches the ad tags. With a listener the answer is handed to it (which builds the models);
     * without one it is built here.
     */
    public void getAdTagRemote(final APIDataResponseInterface listener) {
        AdTagApi api = new AdTagApi();
        api.setApiDataResponseInterface(new APIDataResponseInterface() {
            @Override
            public void onResponse(String response) {
                if (listener == null) {
                    buildModels(response);
                } else {
                    listener.onResponse(response);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.ERROR(TAG, "getAdTagRemote " + error);
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        });
        api.getAPIData();
    }

    /**
     * Parses an AdTag answer; false (and the old tags kept) when it is not a successful one.
     */
    public boolean buildModels(String response) {
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        AdTagModels models;
        try {
            models = new Gson().fromJson(response, AdTagModels.class);
        } catch (Exception e) {
            LogUtil.ERROR(TAG, e, "buildModels");
            return false;
        }
        if (models == null || !TextUtils.equals(models.state, "success") || models.content == null) {
            return false;
        }
        HashMap<String, List<AdTagModels.AdTag>> menus = new HashMap<>();
        HashMap<String, List<AdTagModels.AdTag>> themes = new HashMap<>();
        for (AdTagModels.AdTagGroup group : models.content) {
            List<AdTagModels.AdTag> tags = group.adTags == null ? new ArrayList<AdTagModels.AdTag>() : group.adTags;
            if (!TextUtils.isEmpty(group.menuId)) {
                menus.put(group.menuId, tags);
            }
            if (!TextUtils.isEmpty(group.themeId)) {
                themes.put(group.themeId, tags);
            }
        }
        menuAdTags = menus;
        themeAdTags = themes;
        return true;
    }

    public List<AdTagModels.AdTag> getAdTagByMenuId(String menuId) {
        return menuId == null ? null : menuAdTags.get(menuId);
    }

    public List<AdTagModels.AdTag> getAdTagByThemeId(String themeId) {
        return themeId == null ? null : themeAdTags.get(themeId);
    }

    /**
     * The tag of a slot in a list of tags, or null.
     */
    public AdTagModels.AdTag getAdTag(List<AdTagModels.AdTag> adTags, String type) {
        if (adTags == null) {
            return null;
        }
        for (AdTagModels.AdTag adTag : adTags) {
            if (adTag != null && TextUtils.equals(adTag.type, type)) {
                return adTag;
            }
        }
        return null;
    }

    public AdTagModels.AdTag getAdTag(String menuId, String type) {
        return getAdTag(getAdTagByMenuId(menuId), type);
    }

    /**
     * The theme's tag of the slot when the menu has a theme with tags, else the menu's.
     */
    public AdTagModels.AdTag getAdTag(String menuId, String themeId, String type) {
        AdTagModels.AdTag adTag = getAdTag(getAdTagByThemeId(themeId), type);
        return adTag != null ? adTag : getAdTag(menuId, type);
    }

    public AdTagModels.AdTag getInRead1AdTag(String menuId) {
        return getAdTag(menuId, "InRead1");
    }

    public AdTagModels.AdTag getIndexSplashAdTag() {
        return getAdTag(INDEX_MENU_ID, "SplashAd");
    }

    public AdTagModels.AdTag getADECBeaconAdTag() {
        return getAdTag(BEACON_MENU_ID, "ADECBeacon");
    }

    public AdTagModels.AdTag getNMIBeaconAdTag() {
        return getAdTag(BEACON_MENU_ID, "NMIBeacon");
    }
}
