/*
 * Holds the app's startup configuration, parsed from a JSON response, and answers lookups from it
 * with fallbacks. One shared instance, created lazily by getInstance, keeps the current
 * StartUpModel, the theme maps indexed from it, and the landing logo bitmap with its waiting
 * listeners. getStartUpRemote fetches the configuration. When it is called without a listener,
 * buildModels parses the response and swaps in the new model, then starts a logo download if the
 * logo path changed. It also reindexes the themes and passes the logging URL and Lotame flag to
 * their managers. Most getters read the current model and return a default when a field is missing
 * or empty.
 */
package com.zalnodex.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zalnodex.MainApplication;
import com.zalnodex.logging.provider.NgsLogManager;
import com.zalnodex.network.APIDataResponseInterface;
import com.zalnodex.network.StartUpAPI;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;
import com.zalnodex.network.model.motherlode.startup.StartUpModel.ColorTheme;
import com.zalnodex.network.model.motherlode.startup.StartUpModel.Country;
import com.zalnodex.network.model.motherlode.startup.StartUpModel.CouponCategories;
import com.zalnodex.network.model.motherlode.startup.StartUpModel.CouponCategory;
import com.zalnodex.network.model.motherlode.startup.StartUpModel.Region;
import com.zalnodex.network.model.motherlode.startup.StartUpModel.VideoQuality;
import com.zalnodex.network.model.motherlode.startup.StartUpResponseModel;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("Convert2Diamond")
public class StartUpManager {
    private static final String TAG = "StartUpManager";
    public static StartUpManager instance = null;
    /**
     * Replaced as a whole by buildModels. getStartUpModel turns a null here into an empty model,
     * so most getters guard against null fields of the model.
     */
    public  StartUpModel                      startUpModel             = null;
    /**
     * Replaced only through setLandingLogoBitmap, which recycles the previous bitmap when a
     * different one takes its place.
     */
    public  Bitmap                            landingLogoBitmap        = null;
    /**
     * Listeners waiting for the running logo download. notifyLogoListeners calls each one once and
     * then clears the list.
     */
    public  final List<LandingLogoLoadListener> logoListeners          = new ArrayList<LandingLogoLoadListener>();
    /**
     * Set when loadLandingLogo starts a download and cleared in notifyLogoListeners.
     * getLandingLogo queues callers only while it is true.
     */
    private boolean                           landingLogoLoading       = false;
    /**
     * These three maps are copies of the general maps. They are refreshed only when buildModels
     * runs while the last brand is "1"; otherwise they keep the last copy made.
     */
    public  HashMap<String, ColorTheme>       appleDailyBrandThemes    = new HashMap<String, ColorTheme>();
    public  HashMap<String, ColorTheme>       appleDailyCategoryThemes = new HashMap<String, ColorTheme>();
    public  HashMap<String, ColorTheme>       appleDailyMenuThemes     = new HashMap<String, ColorTheme>();
    /**
     * Keys come from indexThemes. Entries from earlier responses are never removed, only
     * overwritten when the same key reappears.
     */
    public  HashMap<String, ColorTheme>       brandThemes              = new HashMap<String, ColorTheme>();
    public  HashMap<String, ColorTheme>       categoryThemes           = new HashMap<String, ColorTheme>();
    public  HashMap<String, ColorTheme>       menuThemes               = new HashMap<String, ColorTheme>();

    public static StartUpManager getInstance() {
        if (instance == null) {
            instance = new StartUpManager();
        }
        return instance;
    }

    /**
     * A non-numeric minVer makes Integer.parseInt throw NumberFormatException. Only a missing or
     * empty value gives 0.
     */
    public int getAppMinVersion() {
        if (startUpModel != null && startUpModel.version != null && !TextUtils.isEmpty(startUpModel.version.minVer)) {
            return Integer.parseInt(startUpModel.version.minVer);
        }
        return 0;
    }

    public String getAppStoreUrl() {
        if (startUpModel != null && startUpModel.version != null && !TextUtils.isEmpty(startUpModel.version.appStoreUrl)) {
            return startUpModel.version.appStoreUrl;
        }
        return null;
    }

    /**
     * As with the minimum version, a non-numeric curVer throws NumberFormatException, and a
     * missing or empty value returns 0.
     */
    public int getAppVersion() {
        if (startUpModel != null && startUpModel.version != null && !TextUtils.isEmpty(startUpModel.version.curVer)) {
            return Integer.parseInt(startUpModel.version.curVer);
        }
        return 0;
    }

    /**
     * Get the color or theme information of the apple daily style
     */
    public ColorTheme getAppleDailyThemeById(String id) {
        // Uses the same lookup order as getColorThemeById, but over the Apple Daily copies. It
        // still returns null unless the current model has both brand and category theme lists.
        return findColorTheme(id, appleDailyBrandThemes, appleDailyCategoryThemes, appleDailyMenuThemes);
    }

    public Long getArchiveStartTime() {
        if (startUpModel != null && startUpModel.archive != null) {
            // A non-numeric startFromDay throws NumberFormatException; only a missing or empty
            // one falls back to 0.
            if (!TextUtils.isEmpty(startUpModel.archive.startFromDay)) {
                return Long.parseLong(startUpModel.archive.startFromDay);
            }
        }
        return 0L;
    }

    public String getADECLoginPath() {
        String path = "https://login.example/%E8%B3%AC%E6%88%B6";

        try {
            // getStartUpModel never returns null, so a null service or adec throws a
            // NullPointerException that is caught, and the default is kept. A present adec with a
            // null loginPath returns null.
            path = StartUpManager.getInstance().getStartUpModel().service.adec.loginPath;
        } catch (Exception e) {
            LogUtil.ERROR(TAG, "API does not have correct login path");
        }
        return path;
    }

    /**
     * Returns null when the URL for the chosen script is missing or empty. It does not fall back
     * to the other script.
     */
    public String getAboutUsUrl(boolean isZhHant) {
        if (isZhHant) {
            if (startUpModel != null &&
                    startUpModel.serverPath != null &&
                    startUpModel.serverPath.aboutUsTraditional != null &&
                    !TextUtils.isEmpty(startUpModel.serverPath.aboutUsTraditional)) {
                return startUpModel.serverPath.aboutUsTraditional;
            }
        } else {
            if (startUpModel != null &&
                    startUpModel.serverPath != null &&
                    startUpModel.serverPath.aboutUsSimplified != null &&
                    !TextUtils.isEmpty(startUpModel.serverPath.aboutUsSimplified)) {
                return startUpModel.serverPath.aboutUsSimplified;
            }
        }
        return null;
    }

    /**
     * Get the color or theme information
     */
    public ColorTheme getColorThemeById(String id) {
        return findColorTheme(id, brandThemes, categoryThemes, menuThemes);
    }

    /**
     * When geoMapping is present, the model's own list is returned, so changes the caller makes
     * show up in the model. Otherwise a new empty list is returned.
     */
    public List<Country> getCountries() {
        if (startUpModel != null && startUpModel.geoMapping != null) {
            return startUpModel.geoMapping;
        }
        return new ArrayList<Country>();
    }

    /**
     * Each country's regions are added before the country itself. For example, countries A (r1,
     * r2) and B (r3) give [r1, r2, A, r3, B].
     */
    public List<Object> getCountriesAndRegions() {
        List<Object> objects = new ArrayList<Object>();
        if (startUpModel != null && startUpModel.geoMapping != null) {
            for (Country country : startUpModel.geoMapping) {
                objects.addAll(country.regionList);
                objects.add(country);
            }
        }
        return objects;
    }

    /**
     * Flattens the regions of all countries, in geoMapping order.
     */
    public List<Region> getCountryRegions() {
        List<Region> regions = new ArrayList<Region>();
        if (startUpModel != null && startUpModel.geoMapping != null) {
            for (Country country : startUpModel.geoMapping) {
                regions.addAll(country.regionList);
            }
        }
        return regions;
    }

    /**
     * The interval comes back as the raw string, and "300" is used when it is missing or empty.
     */
    public String getGeoAPIInterval() {
        if (startUpModel != null && startUpModel.service != null && startUpModel.service.geo != null && !TextUtils.isEmpty(startUpModel.service.geo.interval)) {
            return startUpModel.service.geo.interval;
        }
        return "300";
    }

    public String getGeoAPIPath() {
        if (startUpModel != null && startUpModel.service != null && startUpModel.service.geo != null && !TextUtils.isEmpty(startUpModel.service.geo.path)) {
            return startUpModel.service.geo.path;
        }
        return "http://geo.example/geo_api";
    }

    public String getInternalLogPath() {
        if (startUpModel != null && startUpModel.serverPath != null && startUpModel.serverPath.internalLogUrl != null && !TextUtils.isEmpty(startUpModel.serverPath.internalLogUrl)) {
            return startUpModel.serverPath.internalLogUrl;
        }
        return "http://analytics.example/android/m.php";
    }

    /**
     * Requires a loaded startUpModel. When a logo path exists and its load is still running, the
     * listener is queued and called once from notifyLogoListeners. On a failed or cancelled load
     * it receives null, including when it asks after that load has ended.
     */
    public synchronized void getLandingLogo(LandingLogoLoadListener listener) {
        if (startUpModel.landingLogo == null || TextUtils.isEmpty(startUpModel.landingLogo.path)) {
            listener.onLogoReady(null);
        } else {
            // A bitmap from a finished download is handed over at once; the queue is used only
            // while a download is running.
            if (landingLogoBitmap != null) {
                listener.onLogoReady(landingLogoBitmap);
            } else if (landingLogoLoading) {
                logoListeners.add(listener);
            } else {
                // Reached when there is no bitmap and no download running, for example after a
                // failed or cancelled load.
                listener.onLogoReady(null);
            }
        }
    }

    public String getNgsLogPath() {
        if (startUpModel != null && startUpModel.serverPath != null && startUpModel.serverPath.ngsLogUrl != null && !TextUtils.isEmpty(startUpModel.serverPath.ngsLogUrl)) {
            return startUpModel.serverPath.ngsLogUrl;
        }
        return "http://logging.example/motherlodehk/v1";
    }

    /**
     * "#0098be" is used only when findColorTheme finds nothing, which includes the case where the
     * model has no theme lists.
     */
    public String getSectionColor(String id) {
        ColorTheme colorTheme = getColorThemeById(id);
        if (colorTheme != null) {
            return colorTheme.bgColor;
        }
        return "#0098be";
    }

    public StartUpModel getStartUpModel() {
        // The empty model is stored, not just returned, so later null checks on startUpModel pass.
        if (startUpModel == null) {
            startUpModel = new StartUpModel();
        }
        return startUpModel;
    }

    /**
     * With a listener, the raw response goes to that listener and nothing here rebuilds the model.
     * Without one, the response is parsed here, and on success the side menu is fetched as well.
     * Errors are reported only when a listener is given.
     */
    public void getStartUpRemote(final APIDataResponseInterface listener) {
        StartUpAPI api = new StartUpAPI();
        api.setParams(new HashMap<String, String>());
        api.setApiDataResponseInterface(new APIDataResponseInterface() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
            @Override
            public void onResponse(String result) {
                if (listener != null) {
                    listener.onResponse(result);
                } else if (buildModels(result)) {
                    SideMenuManager.getInstance().getSideMenuRemote(null);
                }
            }
        });
        api.getAPIData();
    }

    public String getTACUrl(boolean isZhHant) {
        if (isZhHant) {
            if (startUpModel != null &&
                    startUpModel.serverPath != null &&
                    startUpModel.serverPath.tncTraditional != null &&
                    !TextUtils.isEmpty(startUpModel.serverPath.tncTraditional)) {
                return startUpModel.serverPath.tncTraditional;
            }
        } else {
            if (startUpModel != null &&
                    startUpModel.serverPath != null &&
                    startUpModel.serverPath.tncSimplified != null &&
                    !TextUtils.isEmpty(startUpModel.serverPath.tncSimplified)) {
                return startUpModel.serverPath.tncSimplified;
            }
        }
        return null;
    }


    /**
     * Each theme is stored under the first non-empty key among brandId, id and menuId; a theme
     * with none of them is dropped. A later theme with the same key replaces an earlier one. The
     * map is not cleared first, and a null or empty list leaves it unchanged.
     */
    public final void indexThemes(List<ColorTheme> themeList, HashMap<String, ColorTheme> indexedList) {
        if (themeList == null || themeList.size() == 0) {
            return;
        }
        for (int i = 0; i < themeList.size(); i++) {
            ColorTheme colorTheme = themeList.get(i);
            if (!TextUtils.isEmpty(colorTheme.brandId)) {
                indexedList.put(colorTheme.brandId, colorTheme);
            } else if (!TextUtils.isEmpty(colorTheme.id)) {
                indexedList.put(colorTheme.id, colorTheme);
            } else if (!TextUtils.isEmpty(colorTheme.menuId)) {
                indexedList.put(colorTheme.menuId, colorTheme);
            }
        }
    }

    /**
     * Returns false for empty input, for null content, or for any exception while parsing or
     * applying. An exception thrown after the swap still returns false, even though the new model
     * is already in place.
     */
    public boolean buildModels(String result) {
        if (!TextUtils.isEmpty(result)) {
            Gson          gson          = new Gson();
            try {
                // Malformed JSON makes Gson throw, and the catch below turns that into a false
                // result.
                StartUpModel startUpModel = gson.fromJson(result, StartUpResponseModel.class).getContent();
                if (null == startUpModel) {
                    return false;
                }
                // The old logo path must be read before the model is replaced. On the first run
                // getStartUpModel creates an empty model, so oldImage is null and any non-empty
                // new path starts a download.
                StartUpModel oldStartUpModel = getInstance().getStartUpModel();
                String       oldImage      = (oldStartUpModel != null && oldStartUpModel.landingLogo != null) ? oldStartUpModel.landingLogo.path : null;

                this.startUpModel = startUpModel;
                // Must come after the assignment, because loadLandingLogo reads the new model
                // through getInstance and compares its path with oldImage.
                loadLandingLogo(oldImage);
                if (startUpModel.theme != null) {
                    indexThemes(this.startUpModel.theme.brand, brandThemes);
                    indexThemes(this.startUpModel.theme.category, categoryThemes);
                    indexThemes(this.startUpModel.theme.menu, menuThemes);

                    // The Apple Daily maps become full copies of the general maps, which now hold
                    // everything indexed so far.
                    if (TextUtils.equals(BrandManager.getInstance().getLastBrand(), "1")) {
                        /*
                         * ONLY apply Apple Daily color if current brand is Apple Daily
                         * */
                        appleDailyBrandThemes.clear();
                        appleDailyBrandThemes.putAll(brandThemes);
                        appleDailyCategoryThemes.clear();
                        appleDailyCategoryThemes.putAll(categoryThemes);
                        appleDailyMenuThemes.clear();
                        appleDailyMenuThemes.putAll(menuThemes);
                    }
                }
                // Both calls use this manager's getters, so missing fields fall back to the
                // default URL and to false.
                NgsLogManager.getInstance().setApiURL(getNgsLogPath());
                LotameManager.INSTANCE.setEnable(isLotameEnable());
            } catch (Exception e) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Checks once whether the cached startup data has expired; nothing here schedules a later
     * check. For example, startup 1000 s, cache time 600 s and now 1,700,000 ms give max(600,000 −
     * 700,000, 0) = 0, so a refetch starts. A missing or non-numeric field is caught and only
     * logged.
     */
    public void countDownReloadTask() {
        try {
            long startUpLastUpdateTime = TimeUnit.SECONDS.toMillis(Long.parseLong(startUpModel.lastUpdateDate.startup));
            long startUpExpire = Math.max(TimeUnit.SECONDS.toMillis(Long.parseLong(startUpModel.apiCacheTime.startup)) - (System.currentTimeMillis() - startUpLastUpdateTime), 0);
            if (startUpExpire == 0) {
                getStartUpRemote(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the button entry is missing.
     */
    public String getToggleTWNEXTButtonUrl() {
        if (getToggleTWNEXTButton() != null) {
            return getToggleTWNEXTButton().path;
        }
        return null;
    }

    public String getToggleTWNEXTButtonImagePath() {
        if (getToggleTWNEXTButton() != null) {
            return getToggleTWNEXTButton().displayImage;
        }
        return null;
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case; null or any other text
     * gives false.
     */
    public boolean isToggleTWNEXTButtonEnable() {
        if (getToggleTWNEXTButton() != null) {
            return Boolean.parseBoolean(getToggleTWNEXTButton().enable);
        }
        return false;
    }

    /**
     * Counts every entry. A match in the first entry and no match both give 0. For example, with
     * [sd, hd], "hd" gives 1 and "4k" gives 0.
     */
    public int getVideoQualityIndex(String qualityCode) {
        int index = 0;
        if (startUpModel != null && startUpModel.videoQuality != null) {
            for (VideoQuality vq : startUpModel.videoQuality) {
                if (TextUtils.equals(vq.quality, qualityCode)) {
                    return index;
                }
                index++;
            }
        }
        return 0;
    }

    /**
     * Returns the name of the first entry with that quality, or "" when no entry matches.
     */
    public String getVideoQualityName(String qualityCode) {
        if (startUpModel != null && startUpModel.videoQuality != null) {
            for (VideoQuality vq : startUpModel.videoQuality) {
                if (TextUtils.equals(vq.quality, qualityCode)) {
                    return vq.name;
                }
            }
        }
        return "";
    }

    /**
     * Entries with an empty name or quality are skipped, so positions in this list can differ from
     * getVideoQualityIndex, which counts every entry.
     */
    public ArrayList<String> getVideoQualityNames() {
        ArrayList<String> names = new ArrayList<String>();
        if (startUpModel != null && startUpModel.videoQuality != null) {
            for (VideoQuality vq : startUpModel.videoQuality) {
                if (!TextUtils.isEmpty(vq.name) && !TextUtils.isEmpty(vq.quality)) {
                    names.add(vq.name);
                }
            }
        }
        return names;
    }

    /**
     * The flag is true only when enable parses as "true"; a missing or empty value gives false.
     */
    public boolean isLotameEnable() {
        if (startUpModel != null &&
            startUpModel.service != null &&
            startUpModel.service.lotame != null &&
            !TextUtils.isEmpty(startUpModel.service.lotame.enable)) {
            return Boolean.parseBoolean(startUpModel.service.lotame.enable);
        }
        return false;
    }

    public boolean isOmoEnable() {
        if (startUpModel != null &&
            startUpModel.service != null &&
            startUpModel.service.omo != null &&
            !TextUtils.isEmpty(startUpModel.service.omo.enable)) {
            return Boolean.parseBoolean(startUpModel.service.omo.enable);
        }
        return false;
    }

    /**
     * Needs a loaded model with a non-null geoMapping. The first country is the default, and an
     * empty list gives null.
     */
    public Country getDefaultCountry() {
        if (startUpModel.geoMapping.size() > 0) {
            return startUpModel.geoMapping.get(0);
        }
        return null;
    }

    /**
     * Reads and parses the bundled asset file on every call; it does not use the startup model.
     */
    public List<CouponCategory> getCouponCategoryList() {
        Context context = MainApplication.getInstance();
        String  json    = Utils.readTextfileFromAssets(context, "coupon_categories.json");
        Gson    gson    = new Gson();
        return gson.fromJson(json, CouponCategories.class).CouponCategories;
    }

    public interface LandingLogoLoadListener {
        void onLogoReady(Bitmap logo);
    }

    /**
     * The lookup order is menu, category and brand by id, then brand by the current brand id, then
     * the category "default". Returns null if the model lacks brand or category theme lists, even
     * when the maps hold entries. menuThemes may be null; the other two maps must not be.
     */
    public final ColorTheme findColorTheme (
            String id,
            HashMap<String, ColorTheme> brandThemes,
            HashMap<String, ColorTheme> categoryThemes,
            HashMap<String, ColorTheme> menuThemes) {
        ColorTheme theme = null;
        if (startUpModel == null || startUpModel.theme == null || (startUpModel.theme.brand == null) ||
                (startUpModel.theme.category == null)) {
            return theme;
        }

        if (menuThemes != null) {
            theme = menuThemes.get(id);
            if (theme != null) {
                return theme;
            }
        }

        theme = categoryThemes.get(id);
        if (theme != null) {
            return theme;
        }

        theme = brandThemes.get(id);
        if (theme != null) {
            return theme;
        }

        String brandId = BrandManager.getInstance().getCurrentBrand();
        theme = brandThemes.get(brandId);
        if (theme != null) {
            return theme;
        }

        // Returns null when even the "default" category theme is absent.
        theme = categoryThemes.get("default");
        if (theme != null) {
            return theme;
        }
        return theme;
    }

    /**
     * Starts a download only when the new path is non-empty and differs from oldImage. An
     * unchanged path keeps the current bitmap and loading state. A missing path clears the bitmap
     * and recycles it.
     */
    public static void loadLandingLogo(String oldImage) {
        final StartUpModel startUpModel = getInstance().getStartUpModel();
        if (startUpModel != null && startUpModel.landingLogo != null && !TextUtils.isEmpty(startUpModel.landingLogo.path)) {
            if (!TextUtils.equals(startUpModel.landingLogo.path, oldImage)) {
                // The old bitmap is cleared before the flag is raised, so getLandingLogo calls
                // made during the download are queued instead of receiving the stale logo.
                StartUpManager.getInstance().setLandingLogoBitmap(null);
                StartUpManager.getInstance().landingLogoLoading = true;
                ImageLoader.getInstance().loadImage(startUpModel.landingLogo.path, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        LogUtil.DEBUG(TAG, "onLoadingStarted() called with: " + "imageUri = [" + imageUri + "], view = [" + view + "]");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        LogUtil.DEBUG(TAG, "onLoadingFailed() called with: " + "imageUri = [" + imageUri + "], view = [" + view + "], failReason = [" + failReason + "]");
                        // Listeners get the stored bitmap, which is null after the clear above.
                        notifyLogoListeners(StartUpManager.getInstance());
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        LogUtil.DEBUG(TAG, "onLoadingComplete() called with: " + "imageUri = [" + imageUri + "], view = [" + view + "], loadedImage = [" + loadedImage + "]");
                        // The bitmap is stored before notifying, so queued listeners receive it.
                        StartUpManager.getInstance().setLandingLogoBitmap(loadedImage);
                        notifyLogoListeners(StartUpManager.getInstance());
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        LogUtil.DEBUG(TAG, "onLoadingCancelled() called with: " + "imageUri = [" + imageUri + "], view = [" + view + "]");
                        notifyLogoListeners(StartUpManager.getInstance());
                    }
                });
            }
            return;
        }
        StartUpManager.getInstance().setLandingLogoBitmap(null);
    }

    /**
     * The previous bitmap is recycled whenever a different one, including null, takes its place.
     * Passing the same bitmap keeps it. Holders of a recycled bitmap must not draw it on Android.
     */
    public final synchronized void setLandingLogoBitmap(Bitmap landingLogoBmp) {
        if (landingLogoBitmap != null && !landingLogoBitmap.equals(landingLogoBmp)) {
            landingLogoBitmap.recycle();
            landingLogoBitmap = null;
        }
        landingLogoBitmap = landingLogoBmp;
    }

    /**
     * Clears the loading flag, gives each queued listener the current bitmap, then empties the
     * queue.
     */
    public static void notifyLogoListeners(StartUpManager startUpManager) {
        startUpManager.landingLogoLoading = false;
        for (LandingLogoLoadListener listener : startUpManager.logoListeners) {
            listener.onLogoReady(startUpManager.landingLogoBitmap);
        }
        startUpManager.logoListeners.clear();
    }

    /**
     * Used by the three TWNEXT getters. Returns null when any link in the chain is missing.
     */
    public final StartUpModel.ToggleTWNEXTButton getToggleTWNEXTButton() {
        if (startUpModel != null && startUpModel.service != null && startUpModel.service.toggleTWNEXTButton != null) {
            return startUpModel.service.toggleTWNEXTButton;
        }
        return null;
    }
}
