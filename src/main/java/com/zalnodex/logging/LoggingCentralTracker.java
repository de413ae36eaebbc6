/*
 * Sends the app's analytics events to several tracking backends from one lazily created singleton.
 * init must run first: it stores the Application and starts the providers, and every later call
 * passes that Application to them. serviceUpdate then applies startup configuration, and it alone
 * can create the Parsely tracker that page views and flushLogging check for. The loggingPage,
 * loggingVideo and loggingListPage methods build a LogTrackerInfo from models and arguments, then
 * hand it to logPageView, logVideoView or logListView, which fan it out to NGS, pixel, Krux,
 * Google Analytics and others. Most other event methods stamp the current brand id into a fresh
 * LogTrackerInfo and forward it to a static GoogleAnalyticsManager call.
 */
package com.zalnodex.logging;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalnodex.config.Constants;
import com.zalnodex.logging.provider.FirebaseManager;
import com.zalnodex.logging.provider.GoogleAnalyticsManager;
import com.zalnodex.logging.provider.InternalLogUtils;
import com.zalnodex.logging.provider.NgsLogManager;
import com.zalnodex.logging.provider.PixelTrackerHelper;
import com.zalnodex.logging.provider.PixelTrackerManager;
import com.zalnodex.manager.BeaconAdManager;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.LotameManager;
import com.zalnodex.manager.NxLocationManager;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.manager.UserSegmentManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.articledetail.ArticleDetailModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;
import com.zalnodex.utils.GtHelper;
import com.zalnodex.utils.KruxUtils;

import java.util.HashMap;

import parsely.parselyandroid.ParselyTracker;

public class LoggingCentralTracker {

    /**
     * Created once by init; the null check keeps a second init from replacing it. Most tracking
     * below calls static GoogleAnalyticsManager methods rather than this instance.
     */
    public static GoogleAnalyticsManager googleAnalyticsManager;
    public static LoggingCentralTracker instance;
    /**
     * Assigned only in init and null until then; each provider call below passes it, so init has
     * to precede any logging call.
     */
    public Application application;

    public static LoggingCentralTracker getInstance() {
        if (instance == null) {
            instance = new LoggingCentralTracker();
        }
        return instance;
    }

    /**
     * Calling init again re-runs every provider's init with the new Application but keeps the
     * first GoogleAnalyticsManager. FirebaseManager receives the application context rather than
     * the Application itself.
     */
    public void init(Application application) {
        this.application = application;
        if (googleAnalyticsManager == null) {
            googleAnalyticsManager = new GoogleAnalyticsManager(this.application);
        }

        NgsLogManager.getInstance().init(this.application);
        PixelTrackerManager.getInstance().init(this.application);
        GtHelper.getInstance().init(this.application);
        KruxUtils.getInstance().init(this.application);
        FirebaseManager.getInstance().init(this.application.getApplicationContext());
    }

    /**
     * app_end always goes to NGS, as app_start does. The internal log has no exit event.
     */
    public void appExit() {
        LogTrackerInfo logPageInfo = new LogTrackerInfo();
        NgsLogManager.getInstance().logEvent(application, "app_end", logPageInfo);
    }

    /**
     * app_start always reaches NGS; the internal launch log is added only when the current brand
     * id equals "1", ignoring case.
     */
    public void appLaunch() {
        LogTrackerInfo logPageInfo = new LogTrackerInfo();
        NgsLogManager.getInstance().logEvent(application, "app_start", logPageInfo);
        if (BrandManager.getInstance().getCurrentBrand().equalsIgnoreCase("1")) {
            InternalLogUtils.getInstance().logAppLaunch(application);
        }
    }

    /**
     * Fills a LogTrackerInfo from the article, the flags and the campaign map, then passes it to
     * logPageView through the shared instance. The article's own brand id sets Brand and BrandId,
     * while Theme comes from the currently selected brand.
     */
    public void loggingPage(ArticleDetailModel articleModel, SideMenuModel menuItem, boolean isPush, boolean isRecommend, String edm, String itmTerm, @Nullable HashMap<String, String> utmMap, boolean isVideoPage, boolean isGalleryClick, boolean isContentBlockFaced) {

        LogTrackerInfo logPageInfo = new LogTrackerInfo();
        logPageInfo.isPush = isPush;
        logPageInfo.Theme = BrandManager.getInstance().getCurrentBrandName();
        logPageInfo.Brand = BrandManager.getInstance().getBrandNameWithId(articleModel.getBrandId());
        logPageInfo.BrandId = articleModel.getBrandId();
        logPageInfo.isVideoPage = isVideoPage;
        logPageInfo.isGalleryClick = isGalleryClick;
        logPageInfo.isContentBlockFaced = isContentBlockFaced;

        // Precedence is an explicit edm, then push, then recommendation. For example, edm "" with
        // isPush and isRecommend both true gives "PUSH"; with all three unset, edm keeps its
        // default "".
        if (!TextUtils.isEmpty(edm)) {
            logPageInfo.edm = edm;
        } else if (isPush) {
            logPageInfo.edm = "PUSH";
        } else if (isRecommend) {
            logPageInfo.edm = "RECOMM";
        }

        // A search term wins over recommendation. Without either, itmContent and itmTerm stay
        // null, their defaults.
        if (!TextUtils.isEmpty(itmTerm)) {
            logPageInfo.itmContent = "search_result";
            logPageInfo.itmTerm = itmTerm;
        } else if (isRecommend)
            logPageInfo.itmContent = "related_article";

        String columnistName = articleModel.getColumnistName();
        if (!TextUtils.isEmpty(columnistName))
            logPageInfo.Author = columnistName;
        // Tags are joined with a pipe, so tags ["a","b"] give "a|b". A null or empty tag list
        // leaves contentKeyWord as "".
        if(articleModel.getTags() != null && articleModel.getTags().size() > 0) {
            logPageInfo.contentKeyWord = TextUtils.join("|", articleModel.getTags());
        }

        // HashMap.get returns null for an absent key, so a map without "campaignTerm" sets utmTerm
        // to null instead of keeping the default "".
        if (utmMap != null) {
            logPageInfo.utmSource = utmMap.get("campaignSource");
            logPageInfo.utmMedium = utmMap.get("campaignMedium");
            logPageInfo.utmCampaign = utmMap.get("campaignName");
            logPageInfo.utmContent = utmMap.get("campaignContent");
            logPageInfo.utmTerm = utmMap.get("campaignTerm");
        }

        getInstance().logPageView(articleModel, menuItem, logPageInfo);
    }

    /**
     * Works like loggingPage, but the model may be only an ArticleListModel, and depth is copied
     * from the playback percent so the backends can see how far the video has played.
     */
    public void loggingVideo(ArticleListModel articleModel, SideMenuModel menuItem, LogVideoInfo logVideoInfo, boolean isPush, boolean isRecommend, String edm, String itmTerm) {

        LogTrackerInfo logTrackerInfo = new LogTrackerInfo();
        logTrackerInfo.isPush = isPush;
        logTrackerInfo.Theme = BrandManager.getInstance().getCurrentBrandName();
        logTrackerInfo.Brand = BrandManager.getInstance().getBrandNameWithId(articleModel.getBrandId());
        logTrackerInfo.BrandId = articleModel.getBrandId();
        logTrackerInfo.depth = logVideoInfo.Percent;

        // Author and tag keywords exist only on the detail model, so a plain list model leaves
        // Author and contentKeyWord at "".
        if (articleModel instanceof ArticleDetailModel) {
            ArticleDetailModel detailModel = (ArticleDetailModel) articleModel;
            String columnistName = detailModel.getColumnistName();
            if (!TextUtils.isEmpty(columnistName))
                logTrackerInfo.Author = columnistName;
            if (detailModel.getTags() != null && detailModel.getTags().size() > 0) {
                logTrackerInfo.contentKeyWord = TextUtils.join("|", detailModel.getTags());
            }
        }
        if (!TextUtils.isEmpty(edm)) {
            logTrackerInfo.edm = edm;
        } else if (isPush) {
            logTrackerInfo.edm = "PUSH";
        } else if (isRecommend) {
            logTrackerInfo.edm = "RECOMM";
        }
        // Unlike loggingPage there is no related_article fallback, so a recommended video without
        // a search term leaves itmContent null.
        if (!TextUtils.isEmpty(itmTerm)) {
            logTrackerInfo.itmContent = "search_result";
            logTrackerInfo.itmTerm = itmTerm;
        }

        getInstance().logVideoView(articleModel, menuItem, logVideoInfo, logTrackerInfo);
    }

    /**
     * isPush becomes true only for an edm equal to "PUSH" in any case, such as "push". edm is
     * copied as given, so null replaces the default "". Brand fields come from the current brand,
     * not from a model.
     */
    public void loggingListPage(SideMenuModel menuItem, String edm) {
        LogTrackerInfo logTrackerInfo = new LogTrackerInfo();
        if(!TextUtils.isEmpty(edm) && edm.equalsIgnoreCase("PUSH")) {
            logTrackerInfo.isPush = true;
        }
        logTrackerInfo.edm = edm;
        logTrackerInfo.Theme = BrandManager.getInstance().getCurrentBrandName();
        logTrackerInfo.BrandId = BrandManager.getInstance().getCurrentBrand();
        logTrackerInfo.Brand = BrandManager.getInstance().getBrandNameWithId(logTrackerInfo.BrandId);
        getInstance().logListView(menuItem, logTrackerInfo);
    }

    /**
     * Pause and resume go only to NGS, with an empty LogTrackerInfo.
     */
    public void onPause() {
        LogTrackerInfo logPageInfo = new LogTrackerInfo();
        NgsLogManager.getInstance().logEvent(application, "app_pause", logPageInfo);
    }

    public void onResume() {
        LogTrackerInfo logPageInfo = new LogTrackerInfo();
        NgsLogManager.getInstance().logEvent(application, "app_resume", logPageInfo);
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any case, so a null, "1" or "yes" value
     * leaves Parsely off. Until a Parsely tracker has been created, the Parsely steps in
     * logPageView and flushLogging skip. The pixel, Google Analytics and Firebase managers receive
     * the model on every call.
     */
    public void serviceUpdate(StartUpModel model) {
        if (Boolean.parseBoolean(model.service.parsely.enable)) {
            ParselyTracker.sharedInstance("newsportal.example", application);
        }
        PixelTrackerManager.getInstance().serviceUpdate(model);
        GoogleAnalyticsManager.serviceUpdate(model);
        FirebaseManager.serviceUpdate(model);
    }


    /**
     * Does nothing when no Parsely shared instance exists.
     */
    public void flushLogging() {
        ParselyTracker tracker = ParselyTracker.sharedInstance();
        if ((tracker != null))
            tracker.flush();
    }

    /**
     * Builds the Krux page attributes from the article and the menu item. With brand name "X", an
     * item "B" whose parent is "A" gives app_section "X_A", app_subsection "X_A_B" and app_ssec
     * "X_A_B". A top-level item "A" gives app_section "X_A", no app_subsection, and app_ssec
     * "X_A_".
     */
    public final void fireKruxPageEvent(ArticleDetailModel detailModel, SideMenuModel currentMenuItem) {

        // When the menu item has a parent, the parent is the section and the item itself the subsection
        SideMenuModel selectedParentMenuItem = SideMenuManager.getInstance().findMenuParent(currentMenuItem.getMenuId());
        // The child must be computed before the next line replaces the null parent with the
        // current item; swapping the two lines would lose the null test and every item would look
        // like a subsection.
        SideMenuModel selectedChildMenuItem = selectedParentMenuItem == null ? null : currentMenuItem;
        selectedParentMenuItem = selectedParentMenuItem == null ? currentMenuItem : selectedParentMenuItem;

        Bundle param = new Bundle();
        param.putString("app_article_title", detailModel.getTitle());
        // Uses the current item's name, not the resolved section name.
        param.putString("_k_article_read", currentMenuItem.getDisplayName());
        param.putString("app_brand", BrandManager.getInstance().getBrandNameWithId(detailModel.getBrandId()));
        // Reads back the brand name stored on the line above, so this prefix is always the brand
        // name, even when the override below later replaces app_brand.
        param.putString("app_section", param.get("app_brand") + "_" + selectedParentMenuItem.getDisplayName());
        String subSectionName = "";
        if (selectedChildMenuItem != null) {
            subSectionName = selectedChildMenuItem.getDisplayName();
            param.putString("app_subsection", param.get("app_section") + "_" + subSectionName);
        }

        // When the article carries a Krux subsection, app_brand becomes the Krux source and
        // app_subsection becomes source_subsection. app_section keeps the brand-name prefix built
        // earlier, and app_ssec, built after this block, uses the overridden subsection name.
        if (detailModel.getLogging() != null && !TextUtils.isEmpty(detailModel.getLogging().getKruxSubsection())) {
            subSectionName = detailModel.getLogging().getKruxSubsection();

            param.putString("app_brand", detailModel.getLogging().getKruxSrc());
            param.putString("app_subsection", param.get("app_brand") + "_" + subSectionName);
        }

        // subSectionName can be null when a display name or Krux subsection getter returns
        // null.
        param.putString("app_ssec", param.getString("app_section") + "_" + (subSectionName != null ? subSectionName : ""));
        // Tags are joined with commas here, unlike the pipe used for contentKeyWord.
        param.putString("app_tags", TextUtils.join(",", detailModel.getTags()));
        // The keyword derived from the title is added only when it is non-empty.
        String keyword = KruxUtils.getKeyWordTitle(detailModel.getTitle());
        if (!TextUtils.isEmpty(keyword))
            param.putString("app_keyword", keyword);

        // These verbose logs are written only when Constants.KEEP_LOG is set.
        if (Constants.KEEP_LOG)
            Log.v("LoggingCentralTracker", ": fileKruxPageEvent: Tags " + param.getString("app_tags"));
        if (Constants.KEEP_LOG)
            Log.v("LoggingCentralTracker", ": fileKruxPageEvent: subsection " + param.getString("app_subsection"));
        if (Constants.KEEP_LOG)
            Log.v("LoggingCentralTracker", ": fileKruxPageEvent: app_ssec " + param.getString("app_ssec"));


        // Page attributes and user-segment values travel in separate bundles to trackPageView.
        Bundle params = new Bundle();

        params.putAll(UserSegmentManager.getInstance().getSegmentBundleForKrux());

        KruxUtils.getInstance().trackPageView("article", param, params);

    }

    /**
     * Resolves section and subsection the same way as fireKruxPageEvent, but sends the video
     * fields in a single bundle through fireEvent, with no tags, keyword or user segments.
     */
    public final void fireKruxVideoEvent(ArticleListModel detailModel, SideMenuModel currentMenuItem) {

        // When the menu item has a parent, the parent is the section and the item itself the subsection
        SideMenuModel selectedParentMenuItem = SideMenuManager.getInstance().findMenuParent(currentMenuItem.getMenuId());
        SideMenuModel selectedChildMenuItem = selectedParentMenuItem == null ? null : currentMenuItem;
        selectedParentMenuItem = selectedParentMenuItem == null ? currentMenuItem : selectedParentMenuItem;

        Bundle param = new Bundle();
        param.putString("video_title", detailModel.getVideoTitle());

        // The menu item's display name, when non-empty, overwrites the brand category. Category
        // "News" with item "Sports" sends "Sports"; an empty item name keeps "News".
        if (!TextUtils.isEmpty(detailModel.getBrandCategoryName()))
            param.putString("video_cat", detailModel.getBrandCategoryName());
        if (!TextUtils.isEmpty(currentMenuItem.getDisplayName()))
            param.putString("video_cat", currentMenuItem.getDisplayName());
        param.putString("_k_article_read", currentMenuItem.getDisplayName());
        param.putString("app_brand", BrandManager.getInstance().getBrandNameWithId(detailModel.getBrandId()));
        param.putString("app_section", param.get("app_brand") + "_" + selectedParentMenuItem.getDisplayName());
        String subSectionName = "";
        if (selectedChildMenuItem != null) {
            subSectionName = selectedChildMenuItem.getDisplayName();
            param.putString("app_subsection", param.get("app_section") + "_" + subSectionName);
        }

        if (detailModel.getLogging() != null && !TextUtils.isEmpty(detailModel.getLogging().getKruxSubsection())) {
            subSectionName = detailModel.getLogging().getKruxSubsection();

            param.putString("app_brand", detailModel.getLogging().getKruxSrc());
            param.putString("app_subsection", param.get("app_brand") + "_" + subSectionName);
        }


        param.putString("app_ssec", param.getString("app_section") + "_" + (subSectionName == null ? "" : subSectionName));


        Bundle params = new Bundle();
        params.putAll(param);

        KruxUtils.getInstance().fireEvent(params);
    }

    /**
     * Percent 0 marks the start of playback. It alone triggers the internal log (brand id "1"),
     * the Krux video event and a Google Analytics view. The quartiles 25, 50, 75 and 100 send
     * Google Analytics again, and any other value, such as 30, reaches only NGS and the pixel
     * tracker, which run on every call.
     */
    public void logVideoView(ArticleListModel model, SideMenuModel menuItem, LogVideoInfo logVideoInfo, LogTrackerInfo logTrackerInfo) {

        if(logVideoInfo.Percent == 0) {
            // BrandId must be non-null here; loggingVideo fills it from the model's brand id.
            if(logTrackerInfo.BrandId.equalsIgnoreCase("1")) {
                InternalLogUtils.getInstance().logVideoView(application, model);
            }
            fireKruxVideoEvent(model, menuItem);
            GoogleAnalyticsManager.trackerVideoView(model, menuItem, logTrackerInfo, logVideoInfo);
        }

        switch (logVideoInfo.Percent) {
            case 25:
            case 50:
            case 75:
            case 100:
                GoogleAnalyticsManager.trackerVideoView(model, menuItem, logTrackerInfo, logVideoInfo);
                break;
        }
        NgsLogManager.getInstance().logVideoViewNGS(application, model, menuItem, logVideoInfo, logTrackerInfo);
        PixelTrackerHelper.logVideo(menuItem, model, logVideoInfo, logTrackerInfo);
    }


    /**
     * Returns without logging when either argument is null, despite the annotations. BrandId is
     * the current brand, not the model's brand.
     */
    public void logArticleShareEvent(String ShareToApp, @NonNull SideMenuModel menuItem, @NonNull ArticleListModel model) {
        if (menuItem == null || model == null) {
            return;
        }
        LogTrackerInfo logPageInfo = new LogTrackerInfo();
        logPageInfo.BrandId = BrandManager.getInstance().getCurrentBrand();
        GoogleAnalyticsManager.trackerArticleShareEvent(ShareToApp, menuItem, model, logPageInfo);
    }

    public void logArticleCommentEvent(@NonNull SideMenuModel menuItem, @NonNull ArticleListModel model) {
        if (menuItem == null || model == null) {
            return;
        }
        LogTrackerInfo logPageInfo = new LogTrackerInfo();
        logPageInfo.BrandId = BrandManager.getInstance().getCurrentBrand();
        GoogleAnalyticsManager.trackerArticleCommentEvent(menuItem, model, logPageInfo);
    }

    /**
     * Order of steps: internal log for brand id "1", a Parsely URL track when a tracker exists,
     * NGS, pixel, Krux and Google Analytics. After those, clearValue is called on BeaconAdManager,
     * a location request is made with false, and a Lotame keyword is logged when the article
     * carries logging data.
     */
    public void logPageView(ArticleDetailModel model, SideMenuModel menuItem, LogTrackerInfo logPageInfo) {

        if (model.getBrandId().equalsIgnoreCase("1")) {
            InternalLogUtils.getInstance().logPageView(application, model);
        }
        ParselyTracker tracker = ParselyTracker.sharedInstance();
        if (tracker != null) {
            tracker.trackURL(model.getSharingUrl());
        }
        NgsLogManager.getInstance().logPageViewNGS(application, model, menuItem, logPageInfo);
        PixelTrackerHelper.logDetail(menuItem, model, logPageInfo);
        fireKruxPageEvent(model, menuItem);
        GoogleAnalyticsManager.trackerArticleScreenView(model, menuItem, logPageInfo);
        BeaconAdManager.getInstance().clearValue();
        NxLocationManager.getInstance().requestLocation(application, false);

        if (model.getLogging() != null) {
            LotameManager.INSTANCE.logArticleDetailKeyword(model.getLogging().getPixelKeyword());
        }
    }

    /**
     * A list screen has no article, so NGS receives a null model. Krux, Parsely and the internal
     * log are not called.
     */
    public void logListView(SideMenuModel menuItem, LogTrackerInfo logPageInfo) {
        NgsLogManager.getInstance().logPageViewNGS(application, null, menuItem, logPageInfo);
        PixelTrackerHelper.log(menuItem, logPageInfo);
        GoogleAnalyticsManager.trackerListScreenView(menuItem, logPageInfo);
        NxLocationManager.getInstance().requestLocation(application, false);
    }

    /**
     * logPageInfo.BrandId must be non-null. For brand id "1", an action containing the webview
     * scheme logs an internal hit and a Google Analytics other-screen view; all other cases log a
     * list-screen view. NGS, pixel and a location request follow in every case that passes the
     * null-name check.
     */
    public void logMenuItemPage(SideMenuModel menuItem, LogTrackerInfo logPageInfo) {
        if (menuItem.getDisplayName() == null)
            return;


        if(logPageInfo.BrandId.equalsIgnoreCase("1")) {
            boolean isWebUrl = !TextUtils.isEmpty(menuItem.getAction()) && menuItem.getAction().contains("motherlodenext://webview");
            if(isWebUrl) {
                // The category id is used when present, otherwise the menu id. Category "" with
                // menu "123" logs 123, and a non-numeric id makes Integer.parseInt throw
                // NumberFormatException.
                String logId = TextUtils.isEmpty(menuItem.getCategoryId()) ? menuItem.getMenuId() : menuItem.getCategoryId();
                InternalLogUtils.getInstance().logInternal(application, "/article/", null, Integer.parseInt(logId));
                GoogleAnalyticsManager.trackerOtherScreenView(menuItem, logPageInfo);
            } else {
                GoogleAnalyticsManager.trackerListScreenView(menuItem, logPageInfo);
            }
        } else {
            GoogleAnalyticsManager.trackerListScreenView(menuItem, logPageInfo);
        }

        NgsLogManager.getInstance().logPageViewNGS(application, null, menuItem, logPageInfo);
        PixelTrackerHelper.log(menuItem, logPageInfo);
        NxLocationManager.getInstance().requestLocation(application, false);
    }

    /**
     * Like the settings and classified events below, this stamps only the current brand id before
     * forwarding to Google Analytics.
     */
    public void logSearchButtonEvent() {
        LogTrackerInfo logPageInfo = new LogTrackerInfo();
        logPageInfo.BrandId = BrandManager.getInstance().getCurrentBrand();
        GoogleAnalyticsManager.trackerSearchButtonEvent(logPageInfo);
    }

    public void logSettingButtonEvent() {
        LogTrackerInfo logPageInfo = new LogTrackerInfo();
        logPageInfo.BrandId = BrandManager.getInstance().getCurrentBrand();
        GoogleAnalyticsManager.trackerSettingButtonEvent(logPageInfo);
    }

    public void logEClassifiedButtonEvent() {
        LogTrackerInfo logPageInfo = new LogTrackerInfo();
        logPageInfo.BrandId = BrandManager.getInstance().getCurrentBrand();
        GoogleAnalyticsManager.trackerEClassifiedTopButtonEvent(logPageInfo);
    }

    /**
     * The in-app purchase clicks carry no LogTrackerInfo.
     */
    public void logSideMenuIAPButtonEvent() {
        GoogleAnalyticsManager.trackerIAPSideMenuClick();
    }

    public void logTopMenuIAPButtonEvent() {
        GoogleAnalyticsManager.trackerIAPTopMenuClick();
    }

    public void logChangeBrandEvent(String brand, boolean fromTopBtn) {
        // The label records where the brand switch came from.
        String clickedItem = fromTopBtn ? "Top Button" : "In Page Link";
        LogTrackerInfo logPageInfo = new LogTrackerInfo();
        logPageInfo.BrandId = BrandManager.getInstance().getCurrentBrand();
        GoogleAnalyticsManager.trackerChangeBrandEvent(clickedItem, brand, logPageInfo);
    }

    /**
     * Skips a null item, a null display name and menu id "19004". Menu id "10410" also sends the
     * side-menu purchase click, and getMenuId must be non-null by then for equalsIgnoreCase.
     */
    public void logSideMenuEvent(SideMenuModel menuItem) {
        if (menuItem == null || menuItem.getDisplayName() == null)
            return;
        if (TextUtils.equals(menuItem.getMenuId(), "19004")) {
            return;
        }
        LogTrackerInfo logPageInfo = new LogTrackerInfo();
        logPageInfo.BrandId = BrandManager.getInstance().getCurrentBrand();
        GoogleAnalyticsManager.trackerSideMenuEvent(menuItem, logPageInfo);

        if (menuItem.getMenuId().equalsIgnoreCase("10410"))
            GoogleAnalyticsManager.trackerIAPSideMenuClick();
    }

    /**
     * Returns only for a non-null item without a display name, so a null item still reaches
     * trackerTopMenuEvent.
     */
    public void logTopMenuEvent(SideMenuModel menuItem, boolean isLeft) {
        if (menuItem != null && menuItem.getDisplayName() == null)
            return;

        LogTrackerInfo logPageInfo = new LogTrackerInfo();
        logPageInfo.BrandId = BrandManager.getInstance().getCurrentBrand();
        GoogleAnalyticsManager.trackerTopMenuEvent(menuItem, isLeft, logPageInfo);
    }

    /**
     * Also skips an empty display name. Menu id "10410" adds the top-menu purchase click.
     */
    public void logTopSwitchEvent(SideMenuModel menuItem) {
        if (menuItem == null || TextUtils.isEmpty(menuItem.getDisplayName()))
            return;
        LogTrackerInfo logPageInfo = new LogTrackerInfo();
        logPageInfo.BrandId = BrandManager.getInstance().getCurrentBrand();
        GoogleAnalyticsManager.trackerTopSwitchEvent(menuItem, logPageInfo);

        if (menuItem != null && menuItem.getMenuId().equalsIgnoreCase("10410"))
            GoogleAnalyticsManager.trackerIAPTopMenuClick();
    }

    /**
     * Only the keyword reaches Google Analytics.
     */
    public void logHotSearchEvent(String keyword) {
        LogTrackerInfo logPageInfo = new LogTrackerInfo();
        logPageInfo.BrandId = BrandManager.getInstance().getCurrentBrand();
        GoogleAnalyticsManager.trackerHotSearchEvent(keyword);
    }

    /**
     * Same guard as logTopMenuEvent: a null item is passed on, and a named-less item is skipped.
     */
    public void logRankingFilterEvent(SideMenuModel menuItem, String value) {
        if (menuItem != null && menuItem.getDisplayName() == null)
            return;
        LogTrackerInfo logPageInfo = new LogTrackerInfo();
        logPageInfo.BrandId = BrandManager.getInstance().getCurrentBrand();
        GoogleAnalyticsManager.trackerSortingEvent(menuItem, value, logPageInfo);
    }

    /**
     * The pixel tracker gets the photo with the brand-stamped info; Google Analytics gets only the
     * screen name and the photo's caption with source.
     */
    public void logPhotoEvent(SideMenuModel menuItem, String screName, ArticleListModel.Photo logPhoto) {
        LogTrackerInfo logPageInfo = new LogTrackerInfo();
        logPageInfo.BrandId = BrandManager.getInstance().getCurrentBrand();
        PixelTrackerHelper.logPhoto(menuItem, logPageInfo, logPhoto);
        GoogleAnalyticsManager.trackerPhotoEvent(screName, logPhoto.getCaptionWithSource());
    }

    /**
     * Playback details for one video event. Percent chooses which trackers fire in logVideoView,
     * and AutoPlay defaults to true.
     */
    public static class LogVideoInfo {

        public int TotalSec = 0;
        public int ViewThroughSec = 0;
        public int Percent = 0;
        public String Quality = "";
        public String SessionId = "";
        public boolean AutoPlay = true;
    }

    /**
     * Fresh per call and filled by the logging methods. Strings default to "", except itmContent
     * and itmTerm, which stay null unless a search or recommendation path sets them.
     */
    public static class LogTrackerInfo {
        public String Theme = "";
        public String contentKeyWord = "";
        public String searchKeyWord = "";
        public String Author = "";
        public String Brand = "";
        public String BrandId = "";
        public Boolean isPush = false;
        public String edm = "";
        public int depth = 0;


        /**
         * These internal-link campaign values are fixed defaults that no method here changes.
         */
        public String itmCampaignName = "newsapp_internal_link";
        public String itmMedium = "internal";
        public String itmSource = "newsapp_app";
        public String itmContent = null;
        public String itmTerm = null;


        /**
         * Only loggingPage fills these, from its campaign map.
         */
        public String utmSource = "";
        public String utmMedium = "";
        public String utmCampaign = "";
        public String utmContent = "";
        public String utmTerm = "";
        public boolean isVideoPage = false;
        public boolean isGalleryClick = false;
        public boolean isContentBlockFaced = false;
    }
}
