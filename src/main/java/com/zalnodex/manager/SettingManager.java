/*
 * Keeps the app's settings (font, video quality, language, autoplay, notification, tutorial and
 * flag values) as key/value preferences through PrefsManager, and works out which country or
 * region content requests should target. selectedCountryOrRegion tries a saved region, then a
 * saved country, both stored as Gson JSON. Next it tries the first startup country or region that
 * matches the latest geo item via filterByLatestGeo, and last the first startup country.
 * selectedLocationDma takes that choice's Dma, which getUSContentRequestParams turns into D/CC/S
 * parameters alongside From* parameters from the geo item. The static helpers dereference the
 * instance field directly, so getInstance must have run before any of them.
 */
package com.zalnodex.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalnodex.databasemodel.GeoDbItem;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.PrefsManager;
import com.zalnodex.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Record some basic app setting here
 */
public class SettingManager {
    private static final String TAG = "SettingManager";
    /**
     * Shared singleton, created on the first getInstance call; static methods below read it
     * without going through getInstance, so it is null until that first call.
     */
    public static SettingManager instance;

    public static SettingManager getInstance() {
        if (instance == null) {
            instance = new SettingManager();
        }
        return instance;
    }

    @Deprecated
    public void setPreferenceVideoAutoPlayWifiOnly(boolean isSet) {
        // Shares the "autoDataOnOff" key with isAutoDataOnOff, but the two readers use different
        // defaults: true here, false there.
        PrefsManager.putBoolean("autoDataOnOff", isSet);
    }

    @Deprecated
    public Boolean getPreferenceVideoAutoPlayWifiOnly() {
        return PrefsManager.getBoolean("autoDataOnOff", true);
    }

    @Deprecated
    public void setPreferenceVideoDetailMute(boolean isMute) {
        PrefsManager.putBoolean("preference_video_detail_mute", isMute);
    }

    @Deprecated
    public boolean getPreferenceVideoDetailMute() {
        return PrefsManager.getBoolean("preference_video_detail_mute", false);
    }

    public void setPreferenceFontSize(float size) {
        PrefsManager.putFloat("preference_font_size", size);
    }

    public float getPreferenceFontSize() {
        // Falls back to 18.0 when no size has been stored yet.
        return PrefsManager.getFloat("preference_font_size", 18.0F);
    }

    public void setPreferenceLineHeight(float height) {
        PrefsManager.putFloat("preference_font_height", height);
    }

    public float getPreferenceLineHeight() {
        return PrefsManager.getFloat("preference_font_height",
                10.0F);
    }

    public void setPreferenceQualityValue(String value) {
        PrefsManager.putString("preference_quality_key", value);
    }

    public String getPreferenceQualityValue() {
        // Returns "360p" until a quality is saved.
        return PrefsManager.getString("preference_quality_key", "360p");
    }

    public void setPreferenceLang(String value) {
        PrefsManager.putString("preference_lang_logic_3", value);
    }

    public String getPreferenceLang() {
        // Default language is "zh", taken from Locale.TRADITIONAL_CHINESE; combined with the
        // country default below it yields the zh_TW locale in getPreferenceLocale.
        return PrefsManager.getString("preference_lang_logic_3", Locale.TRADITIONAL_CHINESE.getLanguage());
    }

    public void setPreferenceCountryCode(String value) {
        PrefsManager.putString("preference_country_code", value);
    }

    public String getPreferenceCountryCode() {
        // Default country is "TW", from Locale.TRADITIONAL_CHINESE.
        return PrefsManager.getString("preference_country_code", Locale.TRADITIONAL_CHINESE.getCountry());
    }

    public void setPreferenceIsLangSwitched(boolean isLangSwitched) {
        PrefsManager.putBoolean("preference_lang_switch_flag_logic_3", isLangSwitched);
    }

    public boolean getPreferenceIsLangSwitched() {
        return PrefsManager.getBoolean("preference_lang_switch_flag_logic_3", false);
    }

    public String getAutoPlayOption() {
        // isAutoPlay recognises "autoPlayNone", "autoPlayWifiDataNetwork" and "autoPlayWifi"; any
        // other stored string behaves like "autoPlayWifi".
        return PrefsManager.getString("autoPlay", "autoPlayWifi");
    }

    public void setAutoPlayOption(String value) {
        PrefsManager.putString("autoPlay", value);
    }

    public boolean isAutoNextOn() {
        return PrefsManager.getBoolean("preference_auto_next_key", true);
    }

    public void setAutoNextOn(boolean flag) {
        PrefsManager.putBoolean("preference_auto_next_key", flag);
    }

    public boolean isAllowOpenDFPDebugMenu() {
        return PrefsManager.getBoolean("preference_dfp_debug_key", false);
    }

    public void setOpenDFPDebugMenu(boolean isOpen) {
        PrefsManager.putBoolean("preference_dfp_debug_key", isOpen);
    }

    public void setJustSubscribeSuccess(boolean isSuccess) {
        PrefsManager.putBoolean("preference_just_subscribe_success", isSuccess);
    }

    public boolean isJustSubscribeSuccess() {
        return PrefsManager.getBoolean("preference_just_subscribe_success", false);
    }

    public boolean isAutoShowIapPlanList() {
        return PrefsManager.getBoolean("preference_auto_show_iap_plan_list", true);
    }

    public void setAutoShowIapPlanList(boolean isAutoShowIap) {
        PrefsManager.putBoolean("preference_auto_show_iap_plan_list", isAutoShowIap);
    }

    public boolean isTriggeredOneOffLoginSuccessEvent() {
        return PrefsManager.getBoolean("preference_one_off_auto_login_success_event_key", false);
    }

    public void setTriggeredOneOffLoginSuccessEvent(boolean isTriggeredEvent) {
        PrefsManager.putBoolean("preference_one_off_auto_login_success_event_key", isTriggeredEvent);
    }

    // tutorial screen
    public void increaseTutorialScreenCounter(Context context, int count) {
        // The HKML build keeps its own counter under a separate key, so the two variants never
        // share a count.
        String counterName;
        if (Utils.isHKML()) {
            counterName = "preference_tutorial_count_key_for_beacon";
        } else {
            counterName = "preference_tutorial_count_key";
        }
        int counterValue = PrefsManager.getInt(counterName, 0);
        // Adds count to the stored total; starting from 0, three calls with 1 leave 3 stored, and
        // a negative count lowers the total.
        PrefsManager.putInt(counterName, counterValue + count);
    }

    public boolean isTutorialScreenNeedToShow(Context context) {
        boolean shouldShow = false;
        String counterName = Utils.isHKML() ? "preference_tutorial_count_key_for_beacon"
                : "preference_tutorial_count_key";
        int counterValue = PrefsManager.getInt(counterName, 0);
        // Shows the tutorial while the counter is below 3, e.g. stored 2 returns true, stored 3
        // returns false.
        if (counterValue < 3) {
            shouldShow = true;
        }
        return shouldShow;
    }

    // district on off
    public boolean isDistrictOnOff() {
        return PrefsManager.getBoolean("districtOnOff", false);
    }

    public void setDistrictOnOff(boolean isDistrictOnOff) {
        PrefsManager.putBoolean("districtOnOff", isDistrictOnOff);
    }

    @Deprecated
    public boolean isAutoDataOnOff() {
        return PrefsManager.getBoolean("autoDataOnOff", false);
    }

    @Deprecated
    public boolean isAutoLandOnOff() {
        return PrefsManager.getBoolean("autoLandOnOff", false);
    }

    // notification on off
    public boolean isNotificationOnOff() {
        return PrefsManager.getBoolean("notificationOnOFF", true);
    }

    public void setNotificationOnOFF(boolean bValue) {
        PrefsManager.putBoolean("notificationOnOFF", bValue);
    }

    public boolean isNotificationSilenceOnOff() {
        return PrefsManager.getBoolean("silenceOnOff", false);
    }

    public void setNotificationSilenceOnOff(boolean bValue) {
        PrefsManager.putBoolean("silenceOnOff", bValue);
    }

    public boolean isNotificationFollowOnOff() {
        return PrefsManager.getBoolean("followOnOff", false);
    }

    public void setNotificationFollowOnOff(boolean bValue) {
        PrefsManager.putBoolean("followOnOff", bValue);
    }

    public String getNotificationSilenceStart() {
        // Silence window times are plain strings; the defaults are "2300" to "0800".
        return PrefsManager.getString("silenceStart", "2300");
    }

    public void setNotificationSilenceStart(String strTime) {
        PrefsManager.putString("silenceStart", strTime);
    }

    public String getNotificationSilenceEnd() {
        return PrefsManager.getString("silenceEnd", "0800");
    }

    public void setNotificationSilenceEnd(String strTime) {
        PrefsManager.putString("silenceEnd", strTime);
    }

    public void initUSContentForFirstTimeOpenAutoPick(StartUpModel startUpModel) {
    }

    public void initDeviceLanguage(Context context) {
        // Logs the device locale before it is overridden below.
        LogUtil.DEBUG(TAG, "Original locale:" + context.getResources().getConfiguration().locale.toString());
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = Locale.TRADITIONAL_CHINESE;
        // Forces Traditional Chinese whatever the device locale is, both as the JVM default and in
        // the app resources' configuration, so later resource lookups use zh_TW strings.
        Locale.setDefault(locale);
        configuration.locale = locale;
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        LogUtil.DEBUG(TAG, "Result locale:" + locale.toString());
    }

    public String getLangMappingValue() {
        String lang;
        // Compares uppercased locale strings: a preference of "zh" with country "CN" gives
        // "ZH_CN", matching Simplified Chinese, so "SC"; the default zh_TW gives "ZH_TW", so "TC".
        // Any other locale also maps to "TC".
        if (TextUtils.equals(Locale.SIMPLIFIED_CHINESE.toString().toUpperCase(),
                getPreferenceLocale().toString().toUpperCase())) {
            lang = "SC";
        } else {
            lang = "TC";
        }
        return lang;
    }

    public String getLangAPIMappingValue() {
        // Always "zh_TW", whatever language preference is stored; getUSContentRequestParams sends
        // this as Lang.
        return "zh_TW";
    }

    public Locale getPreferenceLocale() {
        // Built fresh on each call from the stored language and country strings.
        return new Locale(getPreferenceLang(), getPreferenceCountryCode());
    }

    public boolean isAutoPlay(Context context) {
        String autoPlayOption = getAutoPlayOption();
        switch (autoPlayOption) {
            case "autoPlayNone":
                return false;
            case "autoPlayWifiDataNetwork":
                // Any available connection, Wi-Fi or mobile data, allows autoplay in this mode.
                return Utils.isNetworkAvailable(context);
            case "autoPlayWifi":
            default:
                return Utils.isWifiNetwork(context);
        }
    }

    public boolean isSupportLangSelect() {
        // Language choice is offered only when GeoManager places the latest geo item outside the
        // Traditional Chinese region.
        return !isTraditionalChineseRegion();
    }

    public boolean isTraditionalChineseRegion() {
        return GeoManager.getInstance().isInTraditionalChineseRegion(GeoManager.getInstance().getLatestGeoDbItem());
    }

    public static Map<String, String> getUSContentRequestParams() {
        Map<String, String> params = new HashMap<>();
        // Reads instance directly, so getInstance must already have been called.
        params.put("Lang", instance.getLangAPIMappingValue());
        StartUpModel.Dma dma = selectedLocationDma();
        GeoDbItem item = GeoManager.getInstance().getLatestGeoDbItem();
        // When no country or region resolves, the D, CC and S keys are left out of the map
        // entirely.
        if (dma != null) {
            String _D = null;
            // With the district switch on, a missing D is sent as empty; with it off, D falls back
            // to the value derived from the real geo item.
            if (SettingManager.getInstance().isDistrictOnOff()) {
                _D = (TextUtils.isEmpty(dma.D)) ? "" : dma.D;
            } else {
                _D = (TextUtils.isEmpty(dma.D)) ? getDmaCountryCodeByRealGeoData(item) : dma.D;
            }

            String _CC = (TextUtils.isEmpty(dma.CC)) ? "" : dma.CC;
            // An S containing "*" is a wildcard and is sent as an empty string, the same as a
            // missing S.
            String _S = (TextUtils.isEmpty(dma.S)) ? "" : (dma.S.contains("*") ? "" : dma.S);
            params.put("D", _D);
            params.put("CC", _CC);
            params.put("S", _S);
        }

        // From* keys describe the device's own geo location, separate from the selected target
        // above.
        if (item != null) {
            String _D = (TextUtils.isEmpty(item.D)) ? "" : item.D;
            String _CC = (TextUtils.isEmpty(item.CC)) ? "" : item.CC;
            String _S = (TextUtils.isEmpty(item.S)) ? "" : (item.S.contains("*") ? "" : item.S);

            params.put("FromD", _D);
            params.put("FromCC", _CC);
            params.put("FromS", _S);
        }
        return params;
    }

    /**
     * Returns an empty string for null or any object that is neither a Country nor a Region.
     */
    public static String nameOfCountryOrRegion(Object object) {
        if (object instanceof StartUpModel.Country) {
            return ((StartUpModel.Country) object).countryName;
        } else if (object instanceof StartUpModel.Region) {
            return ((StartUpModel.Region) object).name;
        }
        return "";
    }

    public static String codeOfCountryOrRegion(Object object) {
        if (object instanceof StartUpModel.Country) {
            return ((StartUpModel.Country) object).countryCode;
        } else if (object instanceof StartUpModel.Region) {
            return ((StartUpModel.Region) object).code;
        }
        return "";
    }

    public static StartUpModel.Dma dmaOfCountryOrRegion(Object object) {
        // Stays null for null or unrelated objects, which getUSContentRequestParams treats as no
        // selection.
        StartUpModel.Dma dma = null;
        if (object instanceof StartUpModel.Country) {
            dma = ((StartUpModel.Country) object).dma;
        } else if (object instanceof StartUpModel.Region) {
            dma = ((StartUpModel.Region) object).dma;
        }
        return dma;
    }

    public static Object selectedCountryOrRegion() {
        // A saved region takes precedence over a saved country, because saving a country clears
        // the region key.
        Object selection = instance.loadSelectedRegion();
        if (selection == null) {
            selection = instance.loadSelectedCountry();
            if (selection == null) {
                if (GeoManager.getInstance().getLatestGeoDbItem() != null) {
                    selection = null;
                    // Each country is checked before its own regions, so a country match is
                    // returned even if one of its regions would also match; the first country in
                    // list order that matches, directly or through a region, wins.
                    for (StartUpModel.Country country : StartUpManager.getInstance().getCountries()) {
                        selection = filterByLatestGeo(country);
                        if (selection == null) {
                            for (StartUpModel.Region region : country.regionList) {
                                selection = filterByLatestGeo(region);
                                if (selection != null) {
                                    break;
                                }
                            }
                        }
                        if (selection != null) {
                            return selection;
                        }
                    }
                }
                // no geo match: fall back to the first country
                if (StartUpManager.getInstance().getCountries().size() > 0) {
                    // Reached when nothing is saved and either no geo item exists or no entry
                    // matched; with an empty country list the result stays null.
                    selection = StartUpManager.getInstance().getCountries().get(0);
                }
            }
        }
        return selection;
    }

    public static <T> T filterByLatestGeo(T container) {
        GeoDbItem item = GeoManager.getInstance().getLatestGeoDbItem();
        // Without a geo item nothing can match, so callers treat the container as not found.
        if (item == null) {
            return null;
        }
        Boolean found;
        if (container instanceof StartUpModel.Country) {
            StartUpModel.Country country = (StartUpModel.Country) container;
            // The pattern splits on runs of '|' or backslash, e.g. "HK|MO" becomes ["HK","MO"];
            // the country's dma and its CC must be non-null or this throws.
            String[] dmaCCs = country.dma.CC.split("[\\\\|]+");
            ArrayList<String> dmaCCList = new ArrayList<>(Arrays.asList(dmaCCs));
            found = dmaCCList.contains(item.CC);
        } else {
            StartUpModel.Region region = (StartUpModel.Region) container;
            String[] dmaCCs = region.dma.CC.split("[\\\\|]+");
            String[] dmaSs = region.dma.S.split("[\\\\|]+");
            String[] dmaDs = region.dma.D.split("[\\\\|]+");

            ArrayList<String> dmaCCList = new ArrayList<>(Arrays.asList(dmaCCs));
            // Regions require all three fields to match, starting with country code.
            found = dmaCCList.contains(item.CC);

            ArrayList<String> dmaSList = new ArrayList<>(Arrays.asList(dmaSs));
            // A "*" entry in the region's S list skips the state check; otherwise item.S must be
            // listed, e.g. S "A|B" with item.S "C" fails.
            found = !dmaSList.contains("*") ? (found && dmaSList.contains(item.S)) : found;
            ArrayList<String> dmaDList = new ArrayList<>(Arrays.asList(dmaDs));
            // D has no wildcard: the geo item's D must appear literally in the region's D list.
            found = found && dmaDList.contains(item.D);
        }
        // Returns the same object passed in, so the caller gets the original Country or Region on
        // a match.
        return found ? container : null;
    }

    public static StartUpModel.Dma selectedLocationDma() {
        StartUpModel.Dma dma = null;
        dma = dmaOfCountryOrRegion(selectedCountryOrRegion());
        return dma;
    }

    public static void saveCountryOrRegion(Object container) {
        if (container instanceof StartUpModel.Country) {
            instance.saveSelectedCountry((StartUpModel.Country) container);
            // Clearing the saved region makes selectedCountryOrRegion pick up this country instead
            // of an older region.
            PrefsManager.putString("selectedRegion", "");
        } else if (container instanceof StartUpModel.Region) {
            StartUpModel.Region region = (StartUpModel.Region) container;
            // Stores the region together with the first country whose region list holds a code
            // equal to it ignoring case; if no country holds it, nothing is saved.
            for (StartUpModel.Country country : StartUpManager.getInstance().getCountries()) {
                boolean flag = false;
                for (StartUpModel.Region r : country.regionList) {
                    if (r.code.equalsIgnoreCase(region.code)) {
                        instance.saveSelectedCountry(country);
                        instance.saveSelectedRegion(region);
                        flag = true;
                        break;
                    } else {
                        continue;
                    }
                }

                if (flag) {
                    break;
                }
            }
        } else if (container == null) {
            PrefsManager.putString("selectedCountry", "");
            PrefsManager.putString("selectedRegion", "");
        }
    }


    /**
     * Returns the geo item's D when some startup region's dma.D equals it exactly, otherwise an
     * empty string; a matched value containing "*" is also returned as empty.
     */
    public static final String getDmaCountryCodeByRealGeoData(GeoDbItem dbItem) {
        String countryCode = "";
        if (dbItem != null
                && !TextUtils.isEmpty(dbItem.D)) {
            String savedCountryCode = PrefsManager.getString("countryCodeFromGeo", "");
            // A previously cached value equal to the current D short-circuits the region scan.
            if (!TextUtils.isEmpty(savedCountryCode) && savedCountryCode.equals(dbItem.D)) {
                return !savedCountryCode.contains("*") ? savedCountryCode : countryCode;
            }

            List<StartUpModel.Region> countryRegionList = StartUpManager.getInstance().getCountryRegions();
            ArrayList<String> countryCodeList = new ArrayList<>(countryRegionList.size());
            for (int i = 0; i < countryRegionList.size(); i++) {
                // Collects each region's dma.D in list order so indexOf finds the first region
                // with that exact D.
                countryCodeList.add(i, countryRegionList.get(i).dma.D);
            }

            int idx = countryCodeList.indexOf(dbItem.D);
            if (idx != -1) {
                countryCode = countryCodeList.get(idx);
                // Caches the match so the next call with the same D skips the scan; the cached
                // value is the D itself.
                PrefsManager.putString("countryCodeFromGeo", countryCode);
                return countryCode.contains("*") ? "" : countryCode;
            } else {
                return countryCode;
            }
        }
        return countryCode;
    }

    public final StartUpModel.Country loadSelectedCountry() {
        StartUpModel.Country country = null;
        String countryStr = PrefsManager.getString("selectedCountry", "");
        if (!TextUtils.isEmpty(countryStr)) {
            // Decodes the JSON written by saveSelectedCountry into a new Country object, not one
            // taken from StartUpManager's list.
            country = new Gson().fromJson(countryStr, StartUpModel.Country.class);
        }
        return country;
    }

    public final void saveSelectedCountry(StartUpModel.Country country) {
        String countryStr = new Gson().toJson(country);
        PrefsManager.putString("selectedCountry", countryStr);
    }

    public final StartUpModel.Region loadSelectedRegion() {
        String regionStr = PrefsManager.getString("selectedRegion", "");
        // An empty or missing value means no region is saved.
        if (!TextUtils.isEmpty(regionStr)) {
            return new Gson().fromJson(regionStr, StartUpModel.Region.class);
        } else {
            return null;
        }
    }

    public final void saveSelectedRegion(StartUpModel.Region region) {
        // Serialises the whole Region, including its dma, so filterByLatestGeo and
        // dmaOfCountryOrRegion can use it after loading.
        String regionStr = new Gson().toJson(region);
        PrefsManager.putString("selectedRegion", regionStr);
    }
}
