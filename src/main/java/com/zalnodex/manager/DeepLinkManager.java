/*
 * Turns custom-scheme deep link strings into DeepLinkModel values and routes them to screens,
 * browsers or a brand restart, based on the URI authority. A string goes through parseDeepLink,
 * which returns null unless it starts with the schema, and then through excuteReDirect. For the
 * five web and redirect authorities whose link holds a "code={authCode}" placeholder,
 * excuteReDirect first requests an auth code from OmoManager and hands the result to a
 * DeepLinkObserver; every other model goes straight to _excuteReDirect. _excuteReDirect switches
 * on the authority and mostly builds a SideMenuModel for MainActivity.triggerPageSwitch, reading
 * landing-menu state from SideMenuManager and brand state from BrandManager. The lazily created
 * singleton also holds the Rx disposables used by the auth step, builds menu action views from
 * local-scheme icon strings, and maps brand keys in such strings to drawables.
 */
package com.zalnodex.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalnodex.MainApplication;
import com.zalnodex.R;
import com.zalnodex.activity.BrandActivity;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.activity.SplashScreenActivity;
import com.zalnodex.fragment.page.listing.container.ArticleListContainerFragment;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuActionModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.utils.ChromeCustomTabsHelper;
import com.zalnodex.utils.GtHelper;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.Utils;

import app.manager.callback.DeepLinkObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeepLinkManager {

    /**
     * isValidDeeplink compares only this prefix, so the authority that follows it is what picks
     * the route in _excuteReDirect.
     */
    private static final String DEEP_LINK_SCHEMA = "motherlodenext";

    /**
     * parseDeepLink reads each of these query parameter names into one DeepLinkModel field; for
     * example "?a=2_123_0" sets articleId to "2_123_0".
     */
    private static final String DEEP_LINK_KEY_SIDE_BAR_MENU_ID = "m";
    private static final String DEEP_LINK_KEY_BRAND_ID = "b";
    private static final String DEEP_LINK_KEY_BOTTOM_MENU_ID = "l";
    private static final String DEEP_LINK_KEY_ARTICLE_ID = "a";
    private static final String DEEP_LINK_KEY_VIDEO_ID = "v";
    private static final String DEEP_LINK_KEY_CHANNEL_ID = "c";
    private static final String DEEP_LINK_KEY_EVENT_ID = "e";
    /**
     * Older parameter names kept as separate fields; the article route copies oldArticleId and
     * oldIssueId into the SideMenuModel it builds.
     */
    private static final String DEEP_LINK_KEY_OLD_ARTICLE_ID = "art";
    private static final String DEEP_LINK_KEY_OLD_VIDEO_ID = "vid";
    private static final String DEEP_LINK_KEY_OLD_ISSUE_ID = "issue";

    /**
     * Public because the same key is also read by getCategoryWebView.
     */
    public static final String DEEP_LINK_KEY_LINK = "link";
    private static final String DEEP_LINK_KEY_TITLE = "title";

    /**
     * Before each new auth-code request it is removed from disposables, which disposes it, and set
     * to null; within this class it is only ever cleared.
     */
    public Disposable authDisposable;
    /**
     * Created lazily on the first redirect that needs an auth code.
     */
    public CompositeDisposable disposables;

    /**
     * Created on the first getInstance call; the field is public, so callers can also read or
     * replace it directly.
     */
    public static DeepLinkManager instance;
    public static DeepLinkManager getInstance(){
        if(instance == null){
            instance = new DeepLinkManager();
        }
        return instance;
    }

    /**
     * Icon kinds recognised from the "i" query parameter of a menu action's display image; TITLE
     * is the fallback when no case matches.
     */
    private enum MenuActionType {
        TITLE,
        HOME,
        ECLASSIFIED_ICON,
        ECLASSIFIED,
        SHARE,
        BOOKMARK,
        VIDEO,
        DAILY,
        RTN,
        DELETE
    }

    /**
     * An inner, non-static class, so each instance needs an enclosing DeepLinkManager;
     * parseDeepLink and getDeepLinkModelNewItem create them. It holds the parsed query values plus
     * the template values that parseAPIPath substitutes.
     */
    public class DeepLinkModel {
        private String url;
        private String sideBarMenuId;
        private String brandId;
        private String bottomMenuId;
        private String articleId;
        private String videoId;
        private String channelId;
        private String eventId;
        private String link;
        private String title;
        private String oldArticleId;
        private String oldVideoId;
        private String oldIssueId;
        /**
         * Filled by parseDeepLink with five campaign keys; a key is still present, with a null
         * value, when its utm_ parameter is missing.
         */
        private HashMap<String,String> utmParams;

        public String getApiPath() {
            return apiPath;
        }

        /**
         * Template with placeholders such as {CatId} and {Sort}; parseDeepLink never sets it, so
         * it stays empty unless a caller sets it.
         */
        private String apiPath;
        private String sortType;
        private String tagName;
        private String catId;
        private String columnnid;
        private String issueId;
        private String themeId;
        /**
         * Substituted by getFormattedLink for the "{authCode}" placeholder; a null or empty value
         * becomes an empty string there.
         */
        public String authCode;

        public String getArticleId() {
            return articleId;
        }

        public String getBottomMenuId() {
            return bottomMenuId;
        }

        public String getBrandId() {
            return brandId;
        }

        public String getCatId() {
            return catId;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getColumnnid() {
            return columnnid;
        }

        /*
        * getDTLink appends dt=GT_VALUE to the link when it has a dt parameter
        * */
        @Deprecated
        public String getDTLink() {
            // Works on a local copy, so the field keeps its value; the GT value is appended only
            // when the link already has a dt parameter, and a link without one comes back
            // unchanged.
            String link = this.link;
            if (!TextUtils.isEmpty(link)) {
                Uri uri = Uri.parse(link);
                if (uri != null) {
                    if (uri.getQueryParameter("dt") != null)
                    {
                        link = Utils.appendUri(link, "dt=" + GtHelper.getInstance().getGTValue());
                        LogUtil.DEBUG("com.zalnodex.manager.DeepLinkManager","getDTLink: " + this.link);
                    }
                }
            }
            return link;
        }

        public String getEventId() {
            return eventId;
        }

        public String getIssueId() {
            return issueId;
        }

        @Deprecated
        public String getLink() {
            return link;
        }

        public String getOldArticleId() {
            return oldArticleId;
        }

        public String getOldIssueId() {
            return oldIssueId;
        }

        public String getOldVideoId() {
            return oldVideoId;
        }

        public String getSideBarMenuId() {
            return sideBarMenuId;
        }

        public String getSortType() {
            // Null and empty both give "", so the {Sort} replacement in parseAPIPath always
            // receives a non-null string.
            if(TextUtils.isEmpty(sortType)){
                return "";
            }else {
                return sortType;
            }
        }

        public String getTagName() {
            return tagName;
        }

        public String getThemeId() {
            return themeId;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setApiPath(String apiPath) {
            this.apiPath = apiPath;
        }

        public void setArticleId(String articleId) {
            this.articleId = articleId;
        }

        public void setBottomMenuId(String bottomMenuId) {
            this.bottomMenuId = bottomMenuId;
        }

        public void setBrandId(String brandId) {
            this.brandId = brandId;
        }

        public void setCatId(String catId) {
            this.catId = catId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setColumnnid(String columnnid) {
            this.columnnid = columnnid;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public void setIssueId(String issueId) {
            this.issueId = issueId;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setOldArticleId(String oldArticleId) {
            this.oldArticleId = oldArticleId;
        }

        public void setOldIssueId(String oldIssueId) {
            this.oldIssueId = oldIssueId;
        }

        public void setOldVideoId(String oldVideoId) {
            this.oldVideoId = oldVideoId;
        }

        public void setSideBarMenuId(String sideBarMenuId) {
            this.sideBarMenuId = sideBarMenuId;
        }

        public void setSortType(String sortType) {
            this.sortType = sortType;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public void setThemeId(String themeId) {
            this.themeId = themeId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getAppIdFromLink(){
            String appId = null;
            // The link is percent-decoded before parsing, so an appId nested inside an encoded URL
            // can still be found; the result is null when the link is empty or has no appId
            // parameter.
            String decodedUrl = Uri.decode(link);
            if(!TextUtils.isEmpty(decodedUrl)) {
                Uri uri = Uri.parse(decodedUrl);
                if(uri != null) {
                    appId = uri.getQueryParameter("appId");
                }
            }
            return  appId;
        }

        public HashMap<String, String> getUtmParams() {
            return utmParams;
        }

        public DeepLinkModel setUtmParams(HashMap<String, String> utmParams) {
            this.utmParams = utmParams;
            // Returns this so the call can be chained.
            return this;
        }

        public String getFormattedLink() {
            String link = this.link;
            if(!TextUtils.isEmpty(link)){
                if(link.contains("dt={dt_value}")){
                    link = link.replace("{dt_value}", GtHelper.getInstance().getGTValue());
                }

                if(link.contains("code={authCode}")){
                    link = link.replace("{authCode}", TextUtils.isEmpty(authCode) ? "" : authCode);
                }

                if(link.contains("clientId={ClientId}")){
                    link = link.replace("{ClientId}", OmoManager.INSTANCE.getClientId());
                }
            }
            return link;
        }

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }
    }

    public String parseNextPlusMediaDeepLink(Intent intent){
        String url = null;
        if(TextUtils.equals(intent.getAction(), android.content.Intent.ACTION_VIEW)) {
            Uri data = intent.getData();
            if(data != null) {
                LogUtil.DEBUG("com.zalnodex.manager.DeepLinkManager",data.toString());
                if(!TextUtils.equals(data.getLastPathSegment(),"index"))
                {
                    // Web article links are turned into article deep links
                    if(TextUtils.equals(data.getScheme(), "http") && (data.getAuthority().endsWith("hk.magazine.example") || data.getAuthority().endsWith("plus.publisher.example")))
                    {
                        url = DEEP_LINK_SCHEMA + "://article?a=2_" + data.getLastPathSegment() + "_0";
                    }
                }
            }
        }
        return url;
    }

    /**
     * Returns null for strings that fail isValidDeeplink. Each field comes from getQueryParameter,
     * which yields the first decoded value or null when the parameter is absent.
     */
    public DeepLinkModel parseDeepLink(String url) {
        DeepLinkModel deepLinkModel = null;
        if (isValidDeeplink(url)) {
            deepLinkModel = new DeepLinkModel();
            Uri uri = Uri.parse(url);
            deepLinkModel.setUrl(url);
            deepLinkModel.setSideBarMenuId( uri.getQueryParameter(DEEP_LINK_KEY_SIDE_BAR_MENU_ID));
            deepLinkModel.setBrandId( uri.getQueryParameter(DEEP_LINK_KEY_BRAND_ID));
            deepLinkModel.setBottomMenuId( uri.getQueryParameter(DEEP_LINK_KEY_BOTTOM_MENU_ID));
            deepLinkModel.setArticleId( uri.getQueryParameter(DEEP_LINK_KEY_ARTICLE_ID));
            deepLinkModel.setVideoId(uri.getQueryParameter(DEEP_LINK_KEY_VIDEO_ID));
            deepLinkModel.setChannelId( uri.getQueryParameter(DEEP_LINK_KEY_CHANNEL_ID));
            deepLinkModel.setEventId( uri.getQueryParameter(DEEP_LINK_KEY_EVENT_ID));
            deepLinkModel.setOldArticleId( uri.getQueryParameter(DEEP_LINK_KEY_OLD_ARTICLE_ID));
            deepLinkModel.setOldVideoId( uri.getQueryParameter(DEEP_LINK_KEY_OLD_VIDEO_ID));
            deepLinkModel.setOldIssueId( uri.getQueryParameter(DEEP_LINK_KEY_OLD_ISSUE_ID));
            deepLinkModel.setLink( uri.getQueryParameter(DEEP_LINK_KEY_LINK));
            deepLinkModel.setTitle( uri.getQueryParameter(DEEP_LINK_KEY_TITLE));
            // The utm_ parameters are stored under campaign-style key names, and all five keys are
            // always present in the map.
            HashMap<String, String> utmParams = new HashMap<>();
            utmParams.put("campaignSource" , uri.getQueryParameter("utm_source"));
            utmParams.put("campaignMedium" , uri.getQueryParameter("utm_medium"));
            utmParams.put("campaignName" , uri.getQueryParameter("utm_campaign"));
            utmParams.put("campaignContent" , uri.getQueryParameter("utm_content"));
            utmParams.put("campaignTerm" , uri.getQueryParameter("utm_term"));
            deepLinkModel.setUtmParams(utmParams);
        } else {
            Log.v("com.zalnodex.manager.DeepLinkManager", "in valid deep link...");
        }
        return deepLinkModel;
    }


    /**
     * Convenience overload; an invalid url parses to null, so the other overload does nothing.
     */
    public void excuteReDirect(@Nullable SideMenuModel sideMenuModel, Activity activity, String url) {
        LogUtil.INFO("com.zalnodex.manager.DeepLinkManager", "excuteReDirect url: " + url );
        excuteReDirect(sideMenuModel, activity, parseDeepLink(url));
    }

    /*
    * Check if the deep link is valid
    * Return true if the string starts with the DEEP_LINK_SCHEMA
    * otherwise return false
    * */
    public boolean isValidDeeplink(String link) {
        // A case-sensitive prefix test; null and "" both return false.
        return !TextUtils.isEmpty(link) && link.startsWith(DEEP_LINK_SCHEMA);
    }

    /**
     * Lets code outside this class create an empty model, since DeepLinkModel is an inner class.
     */
    public DeepLinkModel getDeepLinkModelNewItem(){
        return new DeepLinkModel();
    }

    /**
     * Fills in each placeholder found in the model's API path template and returns "" when there
     * is no template. For example "list/{CatId}?sort={Sort}" with catId "5" and no sort type gives
     * "list/5?sort=". Except for {Sort}, each placeholder present in the template needs its field
     * set.
     */
    public String parseAPIPath(DeepLinkModel deepLinkModel) {
        String apiPath = deepLinkModel.getApiPath();
        if (TextUtils.isEmpty(apiPath)) {
            return "";
        }

        if (apiPath.contains("{CatId}")) {
            apiPath = apiPath.replace("{CatId}", deepLinkModel.getCatId());
        }

        if(apiPath.contains("{ThemeId}")){
            apiPath = apiPath.replace("{ThemeId}",deepLinkModel.getThemeId());
        }


        if (apiPath.contains("{IssueId}")) {
            apiPath = apiPath.replace("{IssueId}", deepLinkModel.getIssueId());
        }

        if (apiPath.contains("{TagName}")) {
            apiPath = apiPath.replace("{TagName}", deepLinkModel.getTagName());
        }

        if (apiPath.contains("{Columnnid}")) {
            apiPath = apiPath.replace("{Columnnid}", deepLinkModel.getColumnnid());
        }

        if (apiPath.contains("{Sort}")) {
            apiPath = apiPath.replace("{Sort}", deepLinkModel.getSortType());
        }

        return apiPath;
    }


    /**
     * Entry point for routing. An auth code is fetched first only when the authority is one of the
     * five web or redirect kinds and the raw link field contains "code={authCode}". In that case
     * routing continues in DeepLinkObserver; otherwise _excuteReDirect runs at once. A null model
     * does nothing, and a non-null model must have its url set.
     */
    public void excuteReDirect(@Nullable SideMenuModel sideMenuModel, final Activity activity, final DeepLinkModel deepLinkModel) {
        if (deepLinkModel != null) {
            final String redirectAuthority = Uri.parse(deepLinkModel.getUrl()).getAuthority();
            boolean isRedirectAuthority = false;
            boolean needAuth = false;
            if(redirectAuthority != null) {
                switch (redirectAuthority) {
                    case "knightlab":
                    case "webview":
                    case "deepLinkWebView":
                    case "deepLinkRedirect":
                    case "redirect":
                        isRedirectAuthority = true;
                        break;
                }
            }
            if(isRedirectAuthority){
                // Checks the raw link field, not getFormattedLink, so the placeholder is still
                // present at this point.
                if(deepLinkModel.link != null && deepLinkModel.link.contains("code={authCode}")){
                    needAuth = true;
                }
            }
            if(needAuth){
                if (disposables == null) {
                    disposables = new CompositeDisposable();
                }

                // CompositeDisposable.remove also disposes the removed entry, so any earlier auth
                // request is cancelled before a new one starts.
                if (authDisposable != null) {
                    disposables.remove(authDisposable);
                    authDisposable = null;
                }

                // The auth code is fetched on the io scheduler and delivered on the main thread,
                // because the observer goes on to use the activity. The appId comes from the
                // link's query string.
                OmoManager.INSTANCE.getAuthCode(deepLinkModel.getAppIdFromLink()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DeepLinkObserver(this,deepLinkModel,sideMenuModel,activity));
            }else {
                _excuteReDirect(sideMenuModel,activity,deepLinkModel);
            }
        }
    }

    /**
     * Dispatches synchronously on the URI authority and returns the same model, or null for a null
     * model. Authorities that have no case, and "video", do nothing.
     */
    public DeepLinkModel _excuteReDirect(SideMenuModel sideMenuModel, Activity activity, DeepLinkModel deepLinkModel) {
        String authorityKey = null;
        if(deepLinkModel == null){
            return null;
        }

        Uri uri = Uri.parse(deepLinkModel.getUrl());

        if(uri != null){
            authorityKey = uri.getAuthority();
        }

        // A url with no authority, such as an opaque string, is returned without any routing.
        if(authorityKey == null){
            return deepLinkModel;
        }

        switch (authorityKey) {
            case "article":
                SideMenuModel sm = new SideMenuModel();
                String articleId = deepLinkModel.getArticleId();
                String menuId = deepLinkModel.getSideBarMenuId();

                // The old ids and UTM params are copied whether or not an article id is present.
                sm.setSelectedOldArticleId( deepLinkModel.getOldArticleId());
                sm.setSelectedOldArticleDate( deepLinkModel.getOldIssueId());
                sm.setUtmParams(deepLinkModel.getUtmParams());

                // When Utils.isHKN() is true, the menu id is forced to the fixed value "200503",
                // overriding the link's "m" parameter.
                if(Utils.isHKN()){
                    menuId = "200503";
                }

                // With an article id and a menu id that SideMenuManager knows, the link's menu id
                // is used, and the landing fragment is opened first unless that menu is already
                // the landing menu. With an unknown or empty menu id, ids starting "2_", as built
                // by parseNextPlusMediaDeepLink, get the landing menu id without opening the
                // landing fragment, while other ids open it first. Without an article id, only the
                // landing menu id is set.
                if (!TextUtils.isEmpty(articleId)) {
                    sm.setSelectedArticleId(articleId);
                    if (!TextUtils.isEmpty(menuId) && SideMenuManager.getInstance().getMenuItem(menuId) != null) {
                        if (SideMenuManager.getInstance().getLandingMenuModel() == null ||!TextUtils.equals(menuId, SideMenuManager.getInstance().getLandingMenuModel().getMenuId())) {
                            openLandingFragment(activity);
                        }
                        sm.setMenuId(menuId);
                    } else {
                        if (articleId.startsWith("2_")) {
                            setLandingMenuId(sm);

                        } else {
                            openLandingFragment(activity);
                            setLandingMenuId(sm);
                        }
                    }
                } else {
                    setLandingMenuId(sm);
                }
                if (activity instanceof MainActivity) {
                    // Under isHKN the original "m" value is passed as a separate argument, because
                    // menuId was overwritten above.
                    if (Utils.isHKN())
                    {
                        ((MainActivity) activity).triggerPageSwitch(sm,deepLinkModel.getSideBarMenuId());
                    } else {
                        ((MainActivity) activity).triggerPageSwitch(sm);
                    }

                }
                break;
            case "video":
                break;
            case "menu":
                String brandId = deepLinkModel.getBrandId();
                String sideBarMenuId = deepLinkModel.getSideBarMenuId();
                // The lookup runs before the brand check and can return null for an unknown menu
                // id.
                String currentBrandId = BrandManager.getInstance().getCurrentBrand();

                SideMenuModel sideMenuItem = SideMenuManager.getInstance().getMenuItem(sideBarMenuId);

                // A different brand triggers a changeBrand call and a restart through the splash
                // screen, with flags that clear the task and the default menu id passed as an
                // extra. Result code -999 is set before the new activity starts.
                if (!TextUtils.isEmpty(brandId) && !currentBrandId.equals(brandId)) {
                    BrandManager.getInstance().changeBrand(brandId);
                    activity.setResult(-999);
                    Intent splashIntent = new Intent(activity, SplashScreenActivity.class);
                    splashIntent.putExtra("arg_default_menu_id",deepLinkModel.getSideBarMenuId());
                    splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(splashIntent);
                } else {
                    // With the same or no brand, MainActivity switches page directly, while
                    // BrandActivity returns the url to its caller with result 200 and finishes.
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).triggerPageSwitch(sideMenuItem);
                    } else if (activity instanceof BrandActivity) {
                        Intent intent = new Intent();
                        intent.putExtra("arg_deep_link_action", deepLinkModel.getUrl());
                        activity.setResult(200, intent);
                        activity.finish();
                    }
                }
                break;
            case "brand":
                String linkBrandId = deepLinkModel.getBrandId();

                // A brand change sets result -999, finishes this activity and restarts from the
                // splash screen; the same brand only finishes the activity.
                if(!BrandManager.getInstance().getCurrentBrand().equals(linkBrandId)){
                    BrandManager.getInstance().changeBrand(linkBrandId);
                    activity.setResult(-999);
                    activity.finish();
                    Intent splashIntent = new Intent(activity, SplashScreenActivity.class);
                    splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(splashIntent);
                }else{
                    activity.finish();
                }
                break;
            // The knightlab and webview routes share prepareDeepLinkMenu, and only knightlab turns
            // '*' into '&' in the link.
            case "knightlab":
                SideMenuModel knightlabMenu = new SideMenuModel();
                prepareDeepLinkMenu(sideMenuModel, deepLinkModel, knightlabMenu,true);

                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).triggerPageSwitch(knightlabMenu);
                }
                break;
            case "webview":
                SideMenuModel webViewMenu = new SideMenuModel();
                prepareDeepLinkMenu(sideMenuModel, deepLinkModel, webViewMenu,false);

                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).triggerPageSwitch(webViewMenu);
                }
                break;
            case "deepLinkWebView":
            case "deepLinkRedirect":
                // Both authorities open the formatted link under the fixed menu id "200503",
                // without recording a previous menu id.
                SideMenuModel deepLinkWebViewMenu = new SideMenuModel();
                deepLinkWebViewMenu.setMenuId("200503");
                deepLinkWebViewMenu.setUrl(deepLinkModel.getFormattedLink());
                deepLinkWebViewMenu.setTitle(deepLinkModel.getTitle());
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).triggerPageSwitch(deepLinkWebViewMenu);
                }
                break;
            case "redirect":
                // The custom-tabs helper is tried first; when it returns false, an intent is
                // started instead. Any failure while starting it, for example no activity able to
                // handle it, is only printed.
                if(!ChromeCustomTabsHelper.openWithCustomTabsIfNeed(activity, deepLinkModel.getFormattedLink())) {
                    try {
                        Intent browserIntent;
                        //TEDED logic
                        if (deepLinkModel.getFormattedLink().contains("teded")) {
                            browserIntent = openTedEDUrl(deepLinkModel.getFormattedLink(), activity);
                        } else {
                            browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(deepLinkModel.getFormattedLink()));
                        }

                        activity.startActivity(browserIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return deepLinkModel;

    }

    /**
     * Returns the "link" parameter only when the authority is "categorywebview", whatever the
     * scheme; for any other url, including an empty one, it returns "".
     */
    public String getCategoryWebView(String url){
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if ("categorywebview".equals(uri.getAuthority())) {
                return uri.getQueryParameter(DEEP_LINK_KEY_LINK);
            }
        }
        return "";
    }

    /**
     * Builds a chooser of every other app that can view the URL, so this app's own handler is
     * never offered. The first target becomes the chooser's main intent and the rest go in
     * EXTRA_INITIAL_INTENTS. If no other app matches, the plain VIEW intent is returned. For
     * example, with handlers A, this app and B, the chooser targets A and lists B as an extra.
     */
    public static Intent openTedEDUrl(String TED_ED_URL, Activity activity)
    {
        ArrayList targetedShareIntents = new ArrayList<Intent>();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_VIEW);
        shareIntent.setData(Uri.parse(TED_ED_URL));

        PackageManager pm = activity.getPackageManager();
        // Flags 0 applies no MATCH_DEFAULT_ONLY filter, so every matching activity is listed.
        List<ResolveInfo> resInfos = pm.queryIntentActivities(shareIntent, 0);
        if (!resInfos.isEmpty())
        {
            Intent newIntent;
            for(ResolveInfo info : resInfos) {
                String packageName = info.activityInfo.packageName;
                if (!MainApplication.getInstance().getPackageName().equals(packageName))
                {
                    newIntent = new Intent(Intent.ACTION_VIEW);
                    newIntent.setData(Uri.parse(TED_ED_URL));
                    newIntent.setPackage(packageName);
                    targetedShareIntents.add(newIntent);
                }
            }
        }

        if (targetedShareIntents.size() > 0){
            // remove(0) keeps the main target from also appearing among the initial intents.
            Intent chooserIntent = Intent.createChooser((Intent) targetedShareIntents.remove(0), "Open url with");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
            return chooserIntent;
        }
        return shareIntent;
    }

    public final void prepareDeepLinkMenu(SideMenuModel sideMenuModel, DeepLinkModel deepLinkModel, SideMenuModel targetMenu, boolean replaceStar) {
        if (sideMenuModel != null) {
            targetMenu.setPrevMenuId(sideMenuModel.getMenuId());
        }
        targetMenu.setMenuId("900014");
        if (replaceStar) {
            targetMenu.setUrl(deepLinkModel.getFormattedLink().replace("*", "&"));
        } else {
            targetMenu.setUrl(deepLinkModel.getFormattedLink());
        }
        targetMenu.setTitle(deepLinkModel.getTitle());
    }

    /**
     * Falls back to "200503" when there is no landing menu or its id is empty; otherwise it uses
     * the landing menu's sub-menu id.
     */
    public final void setLandingMenuId(SideMenuModel sm) {
        if(SideMenuManager.getInstance().getLandingMenuModel() == null || TextUtils.isEmpty(SideMenuManager.getInstance().getLandingMenuModel().getMenuId())) {
            sm.setMenuId("200503");
        } else {
            sm.setMenuId(SideMenuManager.getInstance().getLandingSubMenuId(SideMenuManager.getInstance().getLandingMenuModel()));
        }
    }


    /**
     * Makes the same menu-id choice as setLandingMenuId but passes it as a fragment argument,
     * flagged as coming from a deep link. The fragment is only shown when the activity is a
     * MainActivity.
     */
    public final void openLandingFragment(Activity activity){
        Bundle bundle = new Bundle();
        if(SideMenuManager.getInstance().getLandingMenuModel() == null || TextUtils.isEmpty(SideMenuManager.getInstance().getLandingMenuModel().getMenuId())) {
            bundle.putString("arg_side_menu_id", "200503");
        } else {
            bundle.putString("arg_side_menu_id",SideMenuManager.getInstance().getLandingSubMenuId(SideMenuManager.getInstance().getLandingMenuModel()));
        }
        bundle.putBoolean("arg_is_deep_link", true);

        ArticleListContainerFragment articleListContainerFragment = new ArticleListContainerFragment();
        articleListContainerFragment.setArguments(bundle);

        if(activity instanceof MainActivity){
            ((MainActivity) activity).switchFragment(articleListContainerFragment);
        }
    }

    public View getMenuIconTextView(Activity activity) {

        // Each of these inflaters returns a fresh view with no parent; with a null root, the
        // layout's root layout_ attributes produce no LayoutParams until the view is added
        // somewhere.
        return activity.getLayoutInflater().inflate(R.layout.menuitem_texticon, null, false);
    }
    public View getMenuSmallIconView(Activity activity) {

        return activity.getLayoutInflater().inflate(R.layout.menu_item_small_icon, null, false);
    }
    public View getMenuIconView(Activity activity) {
        return activity.getLayoutInflater().inflate(R.layout.menuitem_icon, null, false);
    }

    public View getLocalMenuActionView(Activity activity, SideMenuActionModel actionButton) {
        String actionIcon  = actionButton == null ? "" : actionButton.getDisplayImage();
        MenuActionType actionKey = MenuActionType.TITLE;

        View iconView = getMenuIconView(activity);
        View textIconView = getMenuIconTextView(activity);
        View smallIconView = getMenuSmallIconView(activity);

        //For large icons
        ImageView iconImageView =  iconView.findViewById(R.id.menuitem_icon);

        //For small icons
        ImageView smallImageView =  smallIconView.findViewById(R.id.menuitem_small_icon);

        //For text + icon
        ImageView textIconImageView =  textIconView.findViewById(R.id.menuitem_texticon_icon);
        TextView textIconTextView =  textIconView.findViewById(R.id.menuitem_texticon_title);

        // actionButton cannot be null in this branch, because a null button gives an empty
        // actionIcon, which fails the check, so the getDisplayName calls below are reached only
        // with a button.
        if(isValidDeeplink(actionIcon)) {
            Uri uri = Uri.parse(actionIcon);
            if (uri != null) {
                String i =  uri.getQueryParameter("i");
                // The icon string must carry an "i" parameter, since switching on a null String
                // throws; an unmatched value leaves actionKey at TITLE.
                switch (i) {
                    case "ECLASSIFIED":
                        actionKey = MenuActionType.ECLASSIFIED;
                        break;
                    case "ECLASSIFIED_ICON":
                        actionKey = MenuActionType.ECLASSIFIED_ICON;
                        break;
                    case "DAILY":
                        actionKey = MenuActionType.DAILY;
                        break;
                    case "BOOKMARK":
                        actionKey = MenuActionType.BOOKMARK;
                        break;
                    case "SHARE":
                        actionKey = MenuActionType.SHARE;
                        break;
                    case "HOME":
                        actionKey = MenuActionType.HOME;
                        break;
                    case "VIDEO":
                        actionKey = MenuActionType.VIDEO;
                        break;
                    case "RTN":
                        actionKey = MenuActionType.RTN;
                        break;
                    case "DELETE":
                        actionKey = MenuActionType.DELETE;
                        break;
                }
            }

            switch (actionKey) {
                case HOME:
                    smallImageView.setImageResource(R.drawable.icon_home);
                    return smallIconView;
                case ECLASSIFIED_ICON:
                    smallImageView.setImageResource(R.drawable.icon_eclassified2);
                    return smallIconView;
                case ECLASSIFIED:
                    iconImageView.setImageResource(R.drawable.icon_eclassified);
                    return iconView;
                case BOOKMARK:
                    iconImageView.setImageResource(R.drawable.ic_bookmark_white);
                    return iconView;
                case SHARE:
                    iconImageView.setImageResource(R.drawable.ic_share);
                    return iconView;
                case VIDEO:
                    textIconImageView.setVisibility(View.GONE);
                    textIconTextView.setText(actionButton.getDisplayName());
                    return textIconView;
                case RTN:
                    textIconImageView.setVisibility(View.GONE);
                    textIconTextView.setText(actionButton.getDisplayName());
                    return textIconView;
                case DAILY:
                    textIconImageView.setVisibility(View.GONE);
                    textIconTextView.setText(actionButton.getDisplayName());
                    return textIconView;
                case DELETE:
                    textIconImageView.setImageResource(R.drawable.icon_trash);
                    textIconTextView.setText(actionButton.getDisplayName());
                    return textIconView;

            }

            // Reached for TITLE, meaning the "i" value matched no known key.
            textIconTextView.setText(actionButton.getDisplayName());
            return textIconView;

        }
        else {
            // Under isHKN the action's own icon and name are ignored.
            if (Utils.isHKN()) {
                smallImageView.setImageResource(R.drawable.ad_search);
                return smallIconView;
            } else if (Utils.isTWML() && !TextUtils.isEmpty(actionIcon) && URLUtil.isValidUrl(actionIcon)) {

                ViewGroup.LayoutParams layoutParams =
                        iconImageView.getLayoutParams();

                // 8dp is converted to pixels and applied as top and bottom margins; the cast
                // relies on the icon's parent in menuitem_icon being a RelativeLayout. Calling
                // setLayoutParams again makes the view apply the changed margins.
                int margin = Utils.dp2px(8, activity.getBaseContext());
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                relativeLayoutParams.setMargins(0, margin, 0, margin);

                iconImageView.setLayoutParams(layoutParams);

                ImageLoaderManager.getInstance().displayImage(actionIcon, iconImageView);
                return iconView;
            } else {
                // A null actionButton gives empty text here.
                textIconTextView.setText(actionButton == null ? "" : actionButton.getDisplayName());
                return textIconView;
            }
        }
    }

    /**
     * Maps the "i" parameter to a brand drawable and falls back to ad_motherlode_ad for unknown
     * keys; for example "?i=BRAND_ETW" gives ad_motherlode_etw. The scheme is not checked, and the
     * url must carry an "i" parameter because switching on a null String throws.
     */
    public int getImageResourceFromLocalScheme(String url){
        int imageResourceId = R.drawable.ad_motherlode_ad;
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String i = uri.getQueryParameter("i");
            switch (i)
            {
                case "BRAND_APPLE_DAILY":
                    imageResourceId = R.drawable.ad_motherlode_ad;
                    break;
                case "BRAND_NEXT_PLUS":
                    imageResourceId = R.drawable.ad_motherlode_nextplus;
                    break;
                case "BRAND_KETCHUPER":
                    imageResourceId = R.drawable.ad_motherlode_ketchuper;
                    break;
                case "BRAND_NEXT_CLASSIFIED":
                    imageResourceId = R.drawable.ad_motherlode_eclassified;
                    break;
                case "BRAND_ECJOBS":
                    imageResourceId = R.drawable.ad_motherlode_jf_digital;
                    break;
                case "BRAND_ETW":
                    imageResourceId = R.drawable.ad_motherlode_etw;
                    break;
                case "BRAND_FAMITSU":
                    imageResourceId = R.drawable.ad_motherlode_famitsu;
                    break;
            }
        }
        return imageResourceId;
    }
}
