/*
 * Holds one shared pixel-tracking tracker in static fields and sends page-view and video-view
 * events through it. onCreate builds the analytics object and tracker once with built-in endpoints
 * and logging switched off. restoreFromCache, setPixelSetting and setVideoPixelSetting later
 * replace the endpoints and enable flags from cached startup values or from server JSON, and the
 * JSON setters also store them back into StartupValue. log and logVideo take section fields from
 * the deepest selection recorded in CategoriesData, let an article or model override that source,
 * and send the event. Every other method dereferences the static fields, so onCreate must run
 * first.
 */
package com.zalnodex.nextplus.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gigya.socialize.GSObject;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.pojo.Article;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.Celebrity;
import com.zalnodex.nextplus.pojo.Column;
import com.zalnodex.nextplus.pojo.News;
import com.zalnodex.nextplus.pojo.StartupValue;
import com.zalnodex.nextplus.pojo.SubSections;
import com.zalnodex.nextplus.pojo.SubSubSections;
import com.zalnodex.nextplus.pojo.Topic;
import com.zalnodex.pixel.tracker.EventBuilder;
import com.zalnodex.pixel.tracker.PixelTracker;
import com.zalnodex.pixel.tracker.PixelTrackerAnalytics;
import com.zalnodex.pixel.tracker.PixelTrackerModel;
import com.zalnodex.pixel.tracker.Utils;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class PixelTrackerHelper {

    public static final String TAG = "PixelTrackerHelper";

    public static final String PRODUCT = "NEXTMAG";
    public static final String SITE = "hk.site.example";
    public static final String REGION = "HK";

    /**
     * Both are null until onCreate and are shared by every method in the class.
     */
    private static PixelTracker mPixelTracker;
    private static PixelTrackerAnalytics mPixelTrackerAnalytics;

    /**
     * Stays null until resetPlayerId; logVideo attaches whatever value is current.
     */
    private static String mPlayerId;

    public static void onCreate(Context context) {
        // Repeated onCreate calls keep the first tracker and its settings.
        if (mPixelTracker == null) {
            mPixelTrackerAnalytics = PixelTrackerAnalytics.getInstance(context);
            // Both page and video logging start disabled until a cached or server setting enables
            // them.
            mPixelTrackerAnalytics.enableLogging(false);
            mPixelTrackerAnalytics.enableVideoLogging(false);

            mPixelTrackerAnalytics.setURL("http://pixel.example/1x1.gif");
            mPixelTrackerAnalytics.setVideoURL("http://video-pixel.example/1x1.gif");
            // The platform is set only on tablets; phones keep the library's default.
            if (context.getResources().getBoolean(R.bool.is_tablet)) {
                mPixelTrackerAnalytics.setPlatform("TABLET");
            }
            mPixelTracker = mPixelTrackerAnalytics.newTracker(REGION, PRODUCT, SITE);
        }
    }

    /**
     * All four settings share one try, so an exception from any call, such as a null cacheStartup,
     * skips the rest while the calls before it stay applied.
     */
    public static void restoreFromCache(StartupValue cacheStartup) {
        try {
            mPixelTrackerAnalytics.setURL(cacheStartup.getPixelPath());
            mPixelTrackerAnalytics.enableLogging(cacheStartup.isPixelEnabled());
            mPixelTrackerAnalytics.setVideoURL(cacheStartup.getPixelVideoPath());
            mPixelTrackerAnalytics.enableVideoLogging(cacheStartup.isPixelVideoEnabled());
        } catch (Exception e) {
            Log.e(TAG, "Fail to restore from cache");
        }
    }

    /**
     * Separate try blocks let "enable" be applied even when "path" cannot be read, and the
     * reverse. JSONObject getters throw when a key is absent. Each value goes to the tracker first
     * and is saved in startupVal only if that call succeeds.
     */
    public static void setPixelSetting(StartupValue startupVal, JSONObject pixelJsonObject) {
        try {
            String pixelDomain = pixelJsonObject.getString("path");
            mPixelTrackerAnalytics.setURL(pixelDomain);
            startupVal.setPixelPath(pixelDomain);
        } catch (Exception ex) {
            Log.e(TAG, "No ///path/// in API");
        }

        try {
            boolean pixelEnabled = pixelJsonObject.getBoolean("enable");
            mPixelTrackerAnalytics.enableLogging(pixelEnabled);
            startupVal.setPixelEnabled(pixelEnabled);
        } catch (Exception ex) {
            Log.e(TAG, "No ///enable/// in API");
        }
    }

    /**
     * Mirrors setPixelSetting for the video endpoint and video logging flag.
     */
    public static void setVideoPixelSetting(StartupValue startupVal, JSONObject pixelJsonObject) {
        try {
            String pixelVideoPath = pixelJsonObject.getString("path");
            mPixelTrackerAnalytics.setVideoURL(pixelVideoPath);
            startupVal.setPixelVideoPath(pixelVideoPath);
        } catch (Exception ex) {
            Log.e(TAG, "No ///1x1 video path/// in API");
        }

        try {
            boolean pixelVideoEnabled = pixelJsonObject.getBoolean("enable");
            mPixelTrackerAnalytics.enableVideoLogging(pixelVideoEnabled);
            startupVal.setPixelVideoEnabled(pixelVideoEnabled);
        } catch (Exception ex) {
            Log.e(TAG, "No ///1x1 video enable/// in API");
        }
    }

    public static PixelTracker getTracker() {
        return mPixelTracker;
    }

    /**
     * Throws a NullPointerException if onCreate has not run, because mPixelTracker is still null.
     */
    public static EventBuilder getDefaultEventBuilder() {
        return mPixelTracker.getEventBuilder();
    }

    public static PixelTrackerAnalytics getPixelTrackerAnalytics() {
        return mPixelTrackerAnalytics;
    }

    public static String getPlayerId() {
        return mPlayerId;
    }

    /**
     * Replaces the play id attached to the video events sent after this call.
     */
    public static void resetPlayerId() {
        mPlayerId = Utils.getVideoPlayId();
    }

    public static void setGigyaUserAccount(GSObject userObject) {
        try {
            // A null user object passes null as the Gigya id. Any exception, including one from
            // the "UID" lookup, is printed and ignored.
            String gigyaId = userObject == null ? null : userObject.getString("UID");
            getPixelTrackerAnalytics().getAccount().setGigyaID(gigyaId);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    public static void setNgsUserAccount(String ngsId) {
        try {
            getPixelTrackerAnalytics().getAccount().setNGSUserID(ngsId);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    public static void log(Article forceArticle) {
        log(forceArticle, null, null);
    }

    /**
     * Nothing is sent until CategoriesData holds a categories list. The section fields come from
     * the deepest recorded selection: sub-sub-section, then sub-section, then category.
     */
    public static void log(Article forceArticle, String forceContentType, String edm) {
        ArrayList<Categories> categories = CategoriesData.getCategoriesDataObject()
                .getCategoriesList();
        if (categories != null) {
            Categories lastCategoryClick = CategoriesData.getCategoriesDataObject()
                    .getLastCategory();
            SubSections lastSubSection = CategoriesData.getCategoriesDataObject().getLastSubSection();
            SubSubSections lastSubSubSection = CategoriesData.getCategoriesDataObject().getLastSubSubSection();
            EventBuilder eventBuilder = getDefaultEventBuilder();
            PixelTrackerModel pixelTrackerModel = null;
            if (lastSubSubSection != null) {
                pixelTrackerModel = lastSubSubSection;
            } else if (lastSubSection != null) {
                pixelTrackerModel = lastSubSection;
            } else {
                pixelTrackerModel = lastCategoryClick;
            }

            String content = null;
            String contentId = null;
            String title = null;
            String auth = null;

            // A News article supplies author, issue id, numeric id as a string and title. A Column
            // supplies only the author, so its content id, issue id and title stay null.
            if (forceArticle != null) {
                if (forceArticle instanceof News) {
                    auth = ((News) forceArticle).getColumnist_name();
                    content = forceArticle.getIssueId();
                    contentId = String.valueOf(forceArticle.getId());
                    title = forceArticle.getTitle();
                } else if (forceArticle instanceof Column) {
                    auth = ((Column) forceArticle).getColumnistName();
                }
                // Column, Topic, Celebrity, or an article flagged isPixelFromParent, replaces the
                // section model as the source of category, channel and news type. A plain News
                // article keeps the section model but still supplies its own title and ids.
                if (forceArticle instanceof Column || forceArticle instanceof Topic || forceArticle instanceof Celebrity || forceArticle.isPixelFromParent()) {
                    pixelTrackerModel = forceArticle;
                }
            }

            // With no recorded selection and no overriding article, the model is null and no event
            // is sent.
            if (pixelTrackerModel != null) {
                // Every field is set on each call, so values from an earlier event are
                // overwritten. Video fields are cleared, depth is "0", and content type is
                // forceContentType when given, otherwise the model's own type.
                eventBuilder
                        .setCategory(pixelTrackerModel.getPixelCategory())
                        .setChannel(pixelTrackerModel.getPixelChannel())
                        .setSection(pixelTrackerModel.getPixelSection())
                        .setSubSection(pixelTrackerModel.getPixelSubSection())
                        .setSubSubSection(pixelTrackerModel.getPixelSubSubSection())
                        .setMenu(lastCategoryClick == null ? null : lastCategoryClick.getMenuName())
                        .setIssueId(content)
                        .setMedia("TEXT")
                        .setContent(forceContentType == null ? pixelTrackerModel.getPixelContentType() : forceContentType)
                        .setContentId(contentId)
                        .setTitle(title)
                        .setAuth(auth)
                        .setNews(pixelTrackerModel.getPixelNewsType())
                        .setEdm(edm)
                        .setAction("PAGEVIEW")
                        .setDepth(String.valueOf(0))
                        .setVideoPlayId(null)
                        .setVideoLength(null)
                        .setVideoDuration(null)
                        .setVideoPath(null);

                LogUtil.logD(TAG, eventBuilder.toString());
                getTracker().send(eventBuilder);
            }
        }
    }

    /**
     * The content and title parameters may be replaced below, while contentId, depth, lengths,
     * path and edm pass through unchanged.
     */
    public static void logVideo(PixelTrackerModel forcePixelTrackerModel, String contentId,
                                String title, String content, int depth, int videoLength,
                                int videoDuration, String videoPath, String edm) {
        ArrayList<Categories> categories = CategoriesData.getCategoriesDataObject()
                .getCategoriesList();
        if (categories != null) {
            Categories lastCategoryClick = CategoriesData.getCategoriesDataObject()
                    .getLastCategory();
            SubSections lastSubSection = CategoriesData.getCategoriesDataObject().getLastSubSection();
            SubSubSections lastSubSubSection = CategoriesData.getCategoriesDataObject().getLastSubSubSection();
            EventBuilder eventBuilder = getDefaultEventBuilder();
            PixelTrackerModel pixelTrackerModel = null;

            // A forced model is used only when its news type is non-empty; otherwise the same
            // deepest-selection order as log applies.
            if (forcePixelTrackerModel != null && !TextUtils.isEmpty(forcePixelTrackerModel.getPixelNewsType())) {
                pixelTrackerModel = forcePixelTrackerModel;
            } else if (lastSubSubSection != null) {
                pixelTrackerModel = lastSubSubSection;
            } else if (lastSubSection != null) {
                pixelTrackerModel = lastSubSection;
            } else {
                pixelTrackerModel = lastCategoryClick;
            }

            // Author is always null for video events. When the forced model is a News item, its
            // issue id and title override the content and title arguments.
            String auth = null;
            if (forcePixelTrackerModel != null && forcePixelTrackerModel instanceof News) {
                content = ((News) forcePixelTrackerModel).getIssueId();
                title = ((News) forcePixelTrackerModel).getTitle();
            }

            if (pixelTrackerModel != null) {
                // The numbers are sent as strings, so depth 2, length 180 and duration 45 become
                // "2", "180" and "45". The play id is the one from the last resetPlayerId.
                eventBuilder
                        .setCategory(pixelTrackerModel.getPixelCategory())
                        .setChannel(pixelTrackerModel.getPixelChannel())
                        .setSection(pixelTrackerModel.getPixelSection())
                        .setSubSection(pixelTrackerModel.getPixelSubSection())
                        .setSubSubSection(pixelTrackerModel.getPixelSubSubSection())
                        .setMenu(lastCategoryClick == null ? null : lastCategoryClick.getMenuName())
                        .setIssueId(content)
                        .setMedia("VIDEO")
                        .setContent("VIDEO")
                        .setContentId(contentId)
                        .setTitle(title)
                        .setAuth(auth)
                        .setNews(pixelTrackerModel.getPixelNewsType())
                        .setEdm(edm)
                        .setAction("VIDEOVIEW")
                        .setDepth(String.valueOf(depth))
                        .setVideoPlayId(mPlayerId)
                        .setVideoLength(String.valueOf(videoLength))
                        .setVideoDuration(String.valueOf(videoDuration))
                        .setVideoPath(videoPath);

                LogUtil.logD(TAG, eventBuilder.toString());
                // Sent through the video path, whose endpoint and enable flag are set separately
                // from page views.
                getTracker().sendVideoEvent(eventBuilder);
            }
        }
    }

}
