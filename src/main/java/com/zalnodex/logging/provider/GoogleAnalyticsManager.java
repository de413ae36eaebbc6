/*
 * Sends the app's analytics events and screen views. The constructor reads switches saved by
 * PrefsManager and builds one shared GoogleAnalytics instance and default Tracker, kept in static
 * fields that analytics() and tracker() return. Every named event method funnels into trackEvent,
 * which forwards the category, action and label to GoogleTagManager and FirebaseManager.
 * Screen-view methods call GoogleTagManager send methods directly and, except gallery and video
 * views, FirebaseManager too. getLabel, getScreenName and trackerBrand build the label and path
 * strings from side menu models and brand ids, and serviceUpdate saves start-up settings and
 * reapplies the sample rate to defaultTracker, so the constructor must run before it.
 */
package com.zalnodex.logging.provider;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.logging.gtm.GoogleTagManager;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;
import com.zalnodex.utils.PrefsManager;
import com.zalnodex.utils.Utils;

public class GoogleAnalyticsManager {
    /**
     * Read once, by newTracker in the constructor; changing it afterwards does not affect an
     * existing defaultTracker.
     */
    public static String TRACKER_ID = "UA-00000000-0";
    public static GoogleAnalytics googleAnalytics;
    public static Tracker defaultTracker;
    /**
     * Defaults to true when the pref is absent, and is refreshed only when the constructor runs;
     * serviceUpdate writes the pref but not this field.
     */
    public static boolean isEnable = true;

    /**
     * Prefs are read first so values stored by an earlier serviceUpdate take effect at the next
     * construction; the stored float rate is widened to double.
     */
    public GoogleAnalyticsManager(Application application) {
        isEnable = PrefsManager.getBoolean("ga_enable_key", true);
        boolean enableSampling = PrefsManager.getBoolean("ga_enable_sampling_key", true);
        double sampleRate = PrefsManager.getFloat("ga_sample_rate_key", 1.0F);

        googleAnalytics = GoogleAnalytics.getInstance(application);
        //  Dispatch 1800s
        googleAnalytics.setLocalDispatchPeriod(1800);

        defaultTracker = googleAnalytics.newTracker(TRACKER_ID);
        // tracker() returns the defaultTracker just assigned, so this must follow newTracker; with
        // sampling off the tracker keeps the library's default rate.
        if (enableSampling) {
            tracker().setSampleRate(sampleRate);
        }

        defaultTracker.enableExceptionReporting(true);
        defaultTracker.enableAdvertisingIdCollection(true);
        // Automatic activity tracking is off because screens are reported explicitly by the
        // tracker*ScreenView methods.
        defaultTracker.enableAutoActivityTracking(false);
        // Set the session timeout to 300 seconds (5 minutes).
        defaultTracker.setSessionTimeout(300L);
    }

    //GA event tracking
    public static void trackEvent(String category, String action, String label) {
        // category must be non-null because equals is called on it; "omo_login" goes to the
        // login-success sender, every other category to the generic one, and both paths still
        // reach FirebaseManager below.
        if (category.equals("omo_login")) {
            GoogleTagManager.INSTANCE.sendOmoLoginSuccessEventTracking(category, action, label);
        } else {
            GoogleTagManager.INSTANCE.sendEventTracking(category, action, label);
        }

        //GA Event Tracking by Firebase
        FirebaseManager.trackerEvent(category, action, label);
    }

    /**
     * Returns the shared GoogleAnalytics instance.
     */
    public static GoogleAnalytics analytics() {
        return googleAnalytics;
    }

    /**
     * Labels a menu as "parent|child", e.g. "News|Local" when the menu has a parent "News"; a
     * top-level menu gives just its own name, and when Utils.isHKN() is true the child part is
     * dropped, leaving only the parent's name.
     */
    public static String getLabel(SideMenuModel sideMenu, LoggingCentralTracker.LogTrackerInfo logTrackerInfo) {
        SideMenuManager sideMenuManager = SideMenuManager.getInstance();
        SideMenuModel parent = sideMenuManager.findMenuParent(sideMenu.getMenuId());
        SideMenuModel child;
        if (parent == null) {
            child = null;
            parent = sideMenu;
        } else {
            child = sideMenu;
        }
        if (Utils.isHKN()) {
            child = null;
        }
        String value = "" + parent.getDisplayName();
        if (child != null) {
            value += "|" + child.getDisplayName();
        }
        return value;
    }

    /**
     * Track screen view
     */
    public static void trackerArticleScreenView(ArticleListModel articleInfo, SideMenuModel sideMenuInfo, LoggingCentralTracker.LogTrackerInfo logTrackerInfo) {
        // Gallery clicks go only to sendGalleryOpen and skip Firebase; other article views go to
        // the video or article sender and then to Firebase.
        if (logTrackerInfo.isGalleryClick) {
            GoogleTagManager.INSTANCE.sendGalleryOpen(sideMenuInfo, articleInfo, logTrackerInfo);
        } else {
            if (logTrackerInfo.isVideoPage) {
                GoogleTagManager.INSTANCE.sendVideoWallInArticleScreen(sideMenuInfo, articleInfo, logTrackerInfo);
            } else {
                GoogleTagManager.INSTANCE.sendArticleScreen(sideMenuInfo, articleInfo, logTrackerInfo);
            }

            //GA Screen View by Firebase
            FirebaseManager.trackerScreenView(articleInfo, sideMenuInfo, logTrackerInfo);
        }
    }

    /**
     * Builds a slash path, e.g. article "X" under top-level menu "News" with brand "5", no theme,
     * issue or archive, and author "A" gives "[T]/ME/News/X|A"; a listing with no article starts
     * with "[L]".
     */
    @NonNull
    public static String getScreenName(ArticleListModel articleInfo, SideMenuModel sideMenuInfo, LoggingCentralTracker.LogTrackerInfo logTrackerInfo) {
        SideMenuManager sideMenuManager = SideMenuManager.getInstance();
        SideMenuModel parent = sideMenuManager.findMenuParent(sideMenuInfo.getMenuId());

        SideMenuModel secondSlash = null;
        SideMenuModel slash = null;
        // A menu with a parent is placed as the second segment, so the parent's name and theme
        // come first.
        if (parent != null) {
            slash = parent;
            secondSlash = sideMenuInfo;
        } else {
            slash = sideMenuInfo;
        }

        String value = "";
        if (articleInfo != null) {
            value += "[T]";
        } else {
            value += "[L]";
        }
        value += "/" + trackerBrand(logTrackerInfo.BrandId);

        // For archive menus the archive menu's display name and the issue id are inserted right
        // after the brand, ahead of the menu names.
        if (!TextUtils.isEmpty(sideMenuInfo.getArchiveSideMenuId())) {
            SideMenuModel archiveMenuModel = sideMenuManager.getMenuItem(sideMenuInfo.getArchiveSideMenuId());
            if (archiveMenuModel != null) {
                value += "/" + archiveMenuModel.getDisplayName() + "/" + sideMenuInfo.getIssueId();
            }
        }

        value += "/" + slash.getDisplayName();
        // Append the theme name if present
        if (!TextUtils.isEmpty(slash.getThemeName())) {
            value += "/" + slash.getThemeName();
        }
        // The issue id is appended here only when it was not already added in the archive segment,
        // so it never appears twice.
        if (TextUtils.isEmpty(sideMenuInfo.getArchiveSideMenuId()) && !TextUtils.isEmpty(sideMenuInfo.getIssueId())) {
            value += "/" + sideMenuInfo.getIssueId();
        }
        if (secondSlash != null) {
            value += "/" + secondSlash.getDisplayName();
        }
        if (articleInfo != null) {
            value += "/" + articleInfo.getTitle();
        }
        if (!TextUtils.isEmpty(logTrackerInfo.Author)) {
            value += "|" + logTrackerInfo.Author;
        }
        //搜索关键词
        if (!TextUtils.isEmpty(logTrackerInfo.searchKeyWord)) {
            value += "|" + logTrackerInfo.searchKeyWord;
        }
        // A push open takes precedence, and the edm value is appended only when isPush is false.
        if (logTrackerInfo.isPush) {
            value += "| PUSH";
        } else if (!TextUtils.isEmpty(logTrackerInfo.edm)) {
            value += "| " + logTrackerInfo.edm;
        }
        return value;
    }

    /**
     * Parsing happens before any pref is written, so a null or non-numeric sampleRate throws
     * NumberFormatException or NullPointerException and nothing is saved. Boolean.parseBoolean
     * yields false for anything but "true", ignoring case.
     */
    public static void serviceUpdate(StartUpModel startUpModel) {
        boolean enable = Boolean.parseBoolean(startUpModel.service.ga.enable);
        boolean enableSampling = Boolean.parseBoolean(startUpModel.service.ga.enableSampling);
        double sampleRate = Double.parseDouble(startUpModel.service.ga.sampleRate);
        PrefsManager.putFloat("ga_sample_rate_key", (float) sampleRate);
        // The enable flag is only persisted here; isEnable changes at the next construction.
        PrefsManager.putBoolean("ga_enable_key", enable);
        PrefsManager.putBoolean("ga_enable_sampling_key", enableSampling);
        // The new rate is applied immediately only when sampling is on; turning sampling off
        // leaves the current tracker's rate as it was.
        if (enableSampling) {
            tracker().setSampleRate(sampleRate);
        }
    }

    public static Tracker tracker() {
        return defaultTracker;
    }

    public static void trackerArticleCommentEvent(@NonNull SideMenuModel sideMenu, @NonNull ArticleListModel articleInfo, LoggingCentralTracker.LogTrackerInfo logTrackerInfo) {
        // The label is the article title, so articleInfo must be non-null.
        trackEvent("article_comment", "comment_view", articleInfo.getTitle());
    }

    public static void trackerArticleShareEvent(String type, @NonNull SideMenuModel sideMenu, @NonNull ArticleListModel articleInfo, LoggingCentralTracker.LogTrackerInfo logTrackerInfo) {
        // For type "facebook" the action becomes "share (facebook)".
        trackEvent("article_share", String.format("share (%s)", type), articleInfo.getTitle());
    }

    public static void trackerIAPAutoPopUpInArticleDetail(String articleId) {
        trackEvent("inAppPurchase", "subscribe_article_popup", articleId);
    }

    public static void trackerIAPClickSubscribeButtonInArticleDetail(String articleId) {
        trackEvent("inAppPurchase", "subscribe_article_click", articleId);
    }

    public static void trackerIAPClickLoginButtonInArticleDetail(String articleId) {
        trackEvent("inAppPurchase", "login_article_click", articleId);
    }

    public static void trackerIAPSubscribeSuccess(String membersCenterID) {
        trackEvent("inAppPurchase", "payment_success", membersCenterID);
    }

    public static void trackerIAPSubscribeFailure() {
        // The fixed labels here and below are literal strings sent unchanged.
        trackEvent("inAppPurchase", "payment_fail", "\u524d\u5f80\u4e86\u89e3");
    }

    public static void trackerIAPTopMenuClick() {
        trackEvent("inAppPurchase", "topmenu_click", "\u6211\u8981\u8a02\u95b1");
    }

    public static void trackerIAPSideMenuClick() {
        trackEvent("inAppPurchase", "sidemenu_click", "\u6211\u8981\u8a02\u95b1");
    }

    public static void trackerIAPSelectPlan(String planId) {
        trackEvent("inAppPurchase", "plan_select", planId);
    }

    public static void trackerIAPClickWebPrivacy() {
        trackEvent("inAppPurchase", "privacy_click", "\u79c1\u96b1\u653f\u7b56");
    }

    public static void trackerIAPClickWebDisclaimer() {
        trackEvent("inAppPurchase", "disclaimer_click", "\u514d\u8cac\u8072\u660e");
    }

    public static void trackerIAPClickWebTnc() {
        trackEvent("inAppPurchase", "tnc_click", "\u670d\u52d9\u689d\u6b3e");
    }

    public static void trackerIAPClickWebFaqHk() {
        trackEvent("inAppPurchase", "faqhk_click", "\u5e38\u898b\u554f\u984c (\u9999\u6e2f) ");
    }

    public static void trackerPhotoEvent(String type, String title) {
        trackEvent("Photo", type, title);
    }

    public static void trackerListScreenView(SideMenuModel sideMenuInfo, LoggingCentralTracker.LogTrackerInfo logTrackerInfo) {
        GoogleTagManager.INSTANCE.sendListingScreen(sideMenuInfo, logTrackerInfo);

        //GA Screen View by Firebase
        FirebaseManager.trackerScreenView(null, sideMenuInfo, logTrackerInfo);
    }

    public static void trackerOtherScreenView(SideMenuModel sideMenuModel, LoggingCentralTracker.LogTrackerInfo logTrackerInfo) {
        GoogleTagManager.INSTANCE.sendOtherScreen(sideMenuModel, logTrackerInfo);

        //GA Screen View by Firebase
        FirebaseManager.trackerScreenView(null, sideMenuModel, logTrackerInfo);
    }

    public static void trackerHotSearchEvent(String articleTitle) {
        GoogleAnalyticsManager.trackEvent("search", "hot_search", articleTitle);
    }

    public static void trackerOmoLoggedInEvent(String omoId) {
        GoogleAnalyticsManager.trackEvent("omo_login", "success", omoId);
    }

    public static void trackerIAPClickExit() {
        GoogleAnalyticsManager.trackEvent("inAppPurchase", "exit", "NIL");
    }

    public static void trackerEClassifiedTopButtonEvent(LoggingCentralTracker.LogTrackerInfo logTrackerInfo) {
        // The category ends with the brand code, e.g. "E_Classified_ME" for brand id "5".
        GoogleAnalyticsManager.trackEvent("E_Classified_" + trackerBrand(logTrackerInfo.BrandId), "E-Classified Top Button Click", "E-Classified Top Button Click");
    }

    public static void trackerChangeBrandEvent(String brand, String action, LoggingCentralTracker.LogTrackerInfo logTrackerInfo) {
        // brand is sent as the action and action as the label.
        GoogleAnalyticsManager.trackEvent("Switch Publication", brand, action);
    }

    public static void trackerTopSwitchEvent(SideMenuModel sideMenu, LoggingCentralTracker.LogTrackerInfo logTrackerInfo) {
        GoogleAnalyticsManager.trackEvent("Operation_" + trackerBrand(logTrackerInfo.BrandId), "News Type Top Switch Button Click", getLabel(sideMenu, logTrackerInfo));
    }

    public static void trackerSearchButtonEvent(LoggingCentralTracker.LogTrackerInfo logTrackerInfo) {
        GoogleAnalyticsManager.trackEvent("Operation_" + trackerBrand(logTrackerInfo.BrandId), "Search Button Click", "At Top");
    }

    public static void trackerSettingButtonEvent(LoggingCentralTracker.LogTrackerInfo logTrackerInfo) {
        GoogleAnalyticsManager.trackEvent("Operation_" + trackerBrand(logTrackerInfo.BrandId), "Setting Button Click", "At Top");
    }

    public static void trackerSideMenuEvent(SideMenuModel sideMenu, LoggingCentralTracker.LogTrackerInfo logTrackerInfo) {
        GoogleAnalyticsManager.trackEvent("Operation_" + trackerBrand(logTrackerInfo.BrandId), "Side Menu Click", getLabel(sideMenu, logTrackerInfo));
    }

    public static void trackerTopMenuEvent(SideMenuModel sideMenu, boolean isRoot, LoggingCentralTracker.LogTrackerInfo logTrackerInfo) {
        String label = getLabel(sideMenu, logTrackerInfo);
        // The fixed prefix is added only for root menus and only when Utils.isHKN() is false,
        // giving e.g. a prefix before "News|Local".
        if (isRoot && !Utils.isHKN()) {
            label = "主頁|" + label;
        }
        GoogleAnalyticsManager.trackEvent("Operation_" + trackerBrand(logTrackerInfo.BrandId), "Top Menu Click", label);
    }

    public static void trackerSortingEvent(SideMenuModel topMenu, String sort, LoggingCentralTracker.LogTrackerInfo logTrackerInfo) {
        // For a menu labelled "News|Local" and sort "hot" the action is "Ranking
        // Filter(News|Local)" and the label "Open,hot".
        GoogleAnalyticsManager.trackEvent("Ranking Filter_" + trackerBrand(logTrackerInfo.BrandId), "Ranking Filter(" + getLabel(topMenu, logTrackerInfo) + ")", "Open," + sort);
    }

    public static void trackerVideoView(ArticleListModel articleInfo, SideMenuModel sideMenuInfo, LoggingCentralTracker.LogTrackerInfo logTrackerInfo, LoggingCentralTracker.LogVideoInfo logVideoInfo) {
        // Video views go only to GoogleTagManager, not to Firebase.
        GoogleTagManager.INSTANCE.sendVideoView(articleInfo, sideMenuInfo, logTrackerInfo, logVideoInfo);
    }

    /**
     * Ids without a case, e.g. "4", fall back to "AD" like "1"; a null brand throws
     * NullPointerException because switch on a String calls hashCode.
     */
    public static String trackerBrand(String brand) {
        switch (brand) {
            case "1":
                return "AD";
            case "5":
                return "ME";
            case "3":
                return "ETW";
            case "2":
                return "NEXT";
            case "6":
                return "KETCHUP";
            default:
                return "AD";
        }
    }
}
