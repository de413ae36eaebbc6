/*
 * Builds ad-targeting key/value parameters from several managers (Krux segments, geo mapping, GT,
 * a one-shot R18 flag, language, issue date, membership tier, user segments, Lotame ids). It
 * serializes them into a different shape for each consumer: a doubly escaped query string for
 * VAST, one URL-encoded string for IMA, a list of key=value strings, and a Bundle of extra DFP
 * keys. A shared singleton carries mutable state (selected date, description URL, adult flag) that
 * callers set before requesting parameters.
 */
package com.zalnodex.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalnodex.MainApplication;
import com.zalnodex.manager.contentblock.UserEntitlementManager;
import com.zalnodex.network.model.motherlode.adtag.AdTagModels;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.utils.GtHelper;
import com.zalnodex.utils.KruxUtils;
import com.zalnodex.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustomParamManager {

    public static final String TAG = "CustomParamManager";
    public static final String R18 = "R18";

    public static CustomParamManager instance = new CustomParamManager();
    public String selectedDate;
    public String descriptionUrl = "";
    /**
     * One-shot flag: the next getCustomParamsMap call emits news_content=R18 and clears it, so
     * whichever serializer runs first consumes it.
     */
    public boolean adultParam = false;

    public static CustomParamManager getInstance() {
        return instance;
    }

    /**
     * Form-encodes each key and value as UTF-8 and joins the pairs with "&", with no trailing
     * separator; for example {L=en, KY=a b} gives "L=en&KY=a+b". Pair order follows the map's
     * iteration order.
     */
    public String formatParamsForNormal(Map<String, String> params)
            throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            if (iterator.hasNext()) {
                result.append("&");
            }
        }
        return result.toString();
    }

    public String getCustomParamsListForIMA(SideMenuModel themeItemModel, ArticleListModel
            articleListModel) {
        // GT is included but the issue date is not. A comma-separated value becomes repeated
        // pairs, so ksg="x,y" yields "ksg=x&ksg=y". Pairs are not encoded one by one; the whole
        // string is encoded once at the end, which turns the separators into %3D and %26.
        Map<String, String> customParamsMap = getInstance().getCustomParamsMap(true, false);
        StringBuilder encodedParam = new StringBuilder();
        if (customParamsMap != null) {
            for (Map.Entry<String, String> entry : customParamsMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (value != null) {
                    String[] valueArray = value.split(",");
                    for (String valueItem : valueArray) {
                        encodedParam
                                .append(key)
                                .append("=")
                                .append(valueItem)
                                .append("&");
                    }
                }
            }
            // Removes the final "&" because the extra DFP string starts with its own "&". If the
            // map contributes nothing, the result begins with "&KY=...".
            if (encodedParam.toString().endsWith("&")) {
                encodedParam = new StringBuilder(encodedParam.toString()
                        .substring(0, encodedParam
                                .toString().length() - 1));
            }
        }
        encodedParam.append(getInstance().getDFPExtraParamsForAds(themeItemModel, articleListModel));
        return getEncodeParams(encodedParam.toString());
    }

    /**
     * Same splitting as the IMA path, but GT is excluded and each pair stays a separate unencoded
     * list entry.
     */
    public List<String> getCustomParamsListForVp() {
        List<String> list = new ArrayList<>();
        Map<String, String> customParamsMap = getInstance()
                .getCustomParamsMap(false, false);
        if (customParamsMap != null) {
            for (Map.Entry<String, String> entry : customParamsMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (value != null) {
                    String[] valueArray = value.split(",");
                    for (String valueItem : valueArray) {
                        list.add(key + "=" + valueItem);
                    }
                }
            }
            customParamsMap.remove("GT");
        }
        try {
            LogUtil.DEBUG(TAG, "getCustomParamsListForVp() @ " + list.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Insertion order matters: geo, segment and later keys overwrite any earlier entry with the
     * same key. isIncludeGT and isOutputDate only gate the GT and ISSUE_ID entries.
     */
    public HashMap<String, String> getCustomParamsMap(boolean isIncludeGT, boolean isOutputDate) {
        HashMap<String, String> params = new HashMap<>();
        if (KruxUtils.getInstance().isEnable()) {
            String segments = KruxUtils.getInstance().getSegments(MainApplication.getInstance());
            if (segments != null) {
                params.put("ksg", segments);
            }
        }
        // Geo-Location
        params.putAll(GeoManager.getInstance().getTargetMapping());
        // GT
        if(isIncludeGT){
            if (GtHelper.getInstance().isEnable()) {
                String gtValue = GtHelper.getInstance().getGTValue();
                if (gtValue != null) {
                    params.put("GT", gtValue);
                }
            }
        }
        // R18
        LogUtil.DEBUG(TAG, "adultParam:" + adultParam);
        // Reading the flag clears it, so two map builds after one setAdultParam(true) send R18
        // only in the first.
        if (adultParam) {
            params.put("news_content", R18);
            adultParam = false;
        }
        // Lang
        String lang = SettingManager.getInstance().getLangMappingValue();
        params.put("L", lang);
        // Issue Date
        if (isOutputDate && !TextUtils.isEmpty(selectedDate)) {
            params.put("ISSUE_ID", selectedDate);
        }
        String omoMember;
        // Entitlement outranks an active account: entitled users get "2" whether or not they also
        // have an account, account holders get "1", everyone else "0".
        if(UserEntitlementManager.INSTANCE.isUserEntitled()) {
            omoMember = "2";
        } else if (OmoManager.INSTANCE.hasActiveAccount()) {
            omoMember = "1";
        } else {
            omoMember = "0";
        }
        params.put("OMO_MEMBER", omoMember);
        params.putAll(UserSegmentManager.getInstance().getSegmentParamsForDfp());
        String lotameIds = LotameManager.INSTANCE.getAudienceIdsString();
        params.put("LOTAME", lotameIds);
        LogUtil.DEBUG(TAG, "getCustomParamsMap() @ params=" + params);
        return params;
    }

    /**
     * Includes both GT and the issue date. Pairs are first form-encoded, then "=", "&" and "," are
     * escaped again so the string can sit as one value inside another URL; "L=en&CAT=x" becomes
     * "L%3Den%26CAT%3Dx". If encoding throws, params stays null and null is returned.
     */
    public String getCustomParamsStringEncodedForUrlVast(SideMenuModel themeItemModel) {
        String params = null;
        try {
            params = formatParamsForNormal(getInstance().getCustomParamsMap(true, true))
                    + getDFPExtraParamsForAds(themeItemModel, null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtil.DEBUG(TAG, "getCustomParamsStringEncodedForUrlNormal() @ " + params);
        if(!TextUtils.isEmpty(params)){
            // Strips a trailing separator before the separators are escaped, so no dangling %26
            // remains.
            if(params.endsWith("&")){
                params = params.substring(0, params.length() - 1);
            }
            params = params.replace("=", "%3D");
            params = params.replace("&", "%26");
            params = params.replace(",", "%2C");
        }
        LogUtil.DEBUG(TAG, "getCustomParamsStringEncodedForUrlVast() @ " + params);
        return params;
    }

    /**
     * KY and CAT default to empty strings when the article logging keyword or the theme's pixel
     * category is missing or empty, so both keys are always present in the Bundle.
     */
    public Bundle getDFPExtraParams(SideMenuModel themeItemModel, ArticleListModel articleListModel) {
        Bundle bundle = new Bundle();
        String kyValue = "";
        String catValue = "";
        if (articleListModel != null){
            if(articleListModel.getLogging() != null){
                if(!TextUtils.isEmpty(articleListModel.getLogging().getPixelKeywordForDfp())){
                    kyValue = articleListModel.getLogging().getPixelKeywordForDfp();
                }
            }
        }
        if (themeItemModel != null){
            if(!TextUtils.isEmpty(themeItemModel.getPixelCategory())){
                catValue = themeItemModel.getPixelCategory();
            }
        }
        bundle.putString("KY", kyValue);
        bundle.putString("CAT", catValue);
        if(null != articleListModel) {
            if (articleListModel.getAdTags() != null) {
                // Only the first ad tag is inspected; SUBSEC is added only when that tag contains
                // "archive_art_list", and its value comes from the theme name.
                AdTagModels.AdTag tag = articleListModel.getAdTags().get(0);
                if (tag.getTag().contains("archive_art_list"))
                    bundle.putString("SUBSEC", themeItemModel.getThemeName());
            }
        }
        return bundle;
    }

    /**
     * Prefixes every pair with "&", so the result starts with "&" and has no trailing one, e.g.
     * "&KY=news&CAT=sports"; order follows the Bundle's key set.
     */
    public String getDFPExtraParamsForAds(SideMenuModel themeItemModel, ArticleListModel articleListModel){
        String strParam = "";
        for(String key: getDFPExtraParams(themeItemModel, articleListModel).keySet()){
            // Rebuilds the Bundle for every key rather than reusing the one being iterated; the
            // values match because the inputs are the same.
            Object value = getDFPExtraParams(themeItemModel, articleListModel).get(key);
            strParam = strParam + "&" + key + "=" + value;
        }
        return strParam;
    }

    /**
     * Returns the stored URL fully form-encoded, or an empty string when none is set.
     */
    public String getDescriptionUrl() {
        if (!TextUtils.isEmpty(descriptionUrl)) {
            return getEncodeParams(descriptionUrl);
        }
        return "";
    }

    /**
     * Encodes the entire string as one form value, so reserved characters such as "&" and "=" are
     * escaped and spaces become "+". Returns an empty string if encoding fails.
     */
    public String getEncodeParams(String param) {
        String textEncode = "";
        try {
            textEncode = URLEncoder.encode(new StringBuilder(param).toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return textEncode;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    /**
     * Please set true if you need to use adult parm
     */
    public void setAdultParam(boolean adultParam) {
        this.adultParam = adultParam;
    }

    public void setDescriptionUrl(String descriptionUrl) {
        this.descriptionUrl = descriptionUrl;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }
}
