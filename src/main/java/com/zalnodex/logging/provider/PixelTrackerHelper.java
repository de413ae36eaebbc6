/*
 * Fills and sends pixel tracking events for menu pages, article details, photos and video views,
 * drawing values from side menu models, article models, the caller's tracker info and several
 * app-wide managers. Each log method gets a tracker from PixelTrackerManager and takes a fresh
 * EventBuilder from it. It then sets every field, applies build-specific overrides and the user
 * segment, and calls send, all inside a try that only prints failures. Shared helpers turn a brand
 * id into a source value, build the menu path string and map sort keys to EDM values. The static
 * playerId is shared state: resetPlayerId replaces it and logVideo reports it.
 */
package com.zalnodex.logging.provider;

import android.text.TextUtils;

import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.manager.BeaconAdManager;
import com.zalnodex.manager.SettingManager;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.manager.UserSegmentManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.articledetail.ArticleDetailModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.pixel.tracker.EventBuilder;
import com.zalnodex.pixel.tracker.PixelTracker;
import com.zalnodex.pixel.tracker.PixelTrackerAnalytics;
import com.zalnodex.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PixelTrackerHelper {

    public static final String TAG = "PixelTrackerHelper";
    /**
     * Video play id reported by logVideo. It stays null until resetPlayerId first runs, and every
     * video event afterwards carries the same value until the next reset.
     */
    public static String playerId;

    /**
     * Adds the user segment attributes (gender, age, segment) on HKML builds.
     *
     * @param eventBuilder
     */
    public static void applyUserSegment(EventBuilder eventBuilder) {
        // Only HKML builds get gender, age and segment; on other builds this method sets nothing.
        if (Utils.isHKML()) {
            eventBuilder.setGender(UserSegmentManager.getInstance().getGender());
            eventBuilder.setAge(UserSegmentManager.getInstance().getAge());
            eventBuilder.setSeg(UserSegmentManager.getInstance().getSeg());
        }
    }

    /**
     * Returns a JSON string with ADID, DID and DEVICE, reading the last two from a new page event
     * builder. PixelTrackerManager.init must have run first, because the tracker and analytics are
     * used here without null checks and outside the try.
     */
    public static String getCRMPixelValue() {
        PixelTracker tracker = PixelTrackerManager.getInstance().getPageTracker();
        EventBuilder eventBuilder = tracker.newEventBuilder();
        PixelTrackerAnalytics analytics = PixelTrackerManager.getInstance().getPixelTrackerAnalytics();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ADID", analytics.getAdid());
            jsonObject.put("DID", eventBuilder.getDid());
            jsonObject.put("DEVICE", eventBuilder.getDevice());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Builds the menu path: an optional prefix from parentMenuItem's display name, then the
     * top-level name, then the item's own name when it sits under a parent. Example: prefix
     * "Archive" and item "Sports" whose parent is "News" gives "Archive/News/Sports". On HKN the
     * same input gives "Archive/News", and with no parent and no prefix the result is just
     * "Sports". A null menuItem gives an empty string.
     */
    public static String getMenuValueBy(SideMenuModel menuItem, SideMenuModel parentMenuItem) {
        if (null == menuItem) {
            return "";
        }
        String menuName = "";
        String subMenuName = "";
        boolean hasSubMenu = false;

        SideMenuManager sideMenuManager = SideMenuManager.getInstance();
        SideMenuModel tmpItem = menuItem;

        // When the manager finds a parent, the item's own name becomes the sub menu part and the
        // parent's name becomes the main name.
        SideMenuModel parentItem = sideMenuManager.findMenuParent(tmpItem.getMenuId());

        if (null != parentItem) {
            subMenuName = tmpItem.getDisplayName();
            tmpItem = parentItem;
            hasSubMenu = true;
        }

        // HKN never shows the sub menu part
        if (Utils.isHKN()) {
            hasSubMenu = false;
        }

        // Callers pass the archive menu item here, so this prefix only appears for pages that have
        // one; an empty display name adds no slash.
        if (null != parentMenuItem) {
            if (!TextUtils.isEmpty(parentMenuItem.getDisplayName())) {
                menuName = menuName + parentMenuItem.getDisplayName() + "/";
            }
        }
        menuName += tmpItem.getDisplayName();

        String menu = menuName;
        if (hasSubMenu) {
            menu = menuName + "/" + subMenuName;
        }

        return menu;
    }

    /**
     * Maps the server brand id to the pixel source value.
     */
    public static String getPixelBrand(String brandId) {
        // A null or empty id falls back to "AD", the same value the default branch gives for any
        // id not listed, such as "4".
        if (TextUtils.isEmpty(brandId)) {
            return "AD";
        }
        String brand;
        switch (brandId) {
            // Id "1" depends on the build: HKML reports "AD" and every other build "HKAD". Id "2"
            // likewise gives "TWNEXT" on TWN or TWML and "NEXT" elsewhere.
            case "1":
                if (Utils.isHKML()) {
                    brand = "AD";
                } else {
                    brand = "HKAD";
                }
                break;
            case "2":
                if (Utils.isTWN() || Utils.isTWML()) {
                    brand = "TWNEXT";
                } else {
                    brand = "NEXT";
                }
                break;
            case "3":
                brand = "ETW";
                break;
            case "5":
                brand = "ME";
                break;
            case "6":
                brand = "KETCHUP";
                break;
            default:
                brand = "AD";
                break;
        }

        return brand;
    }

    public static String getPlayerId() {
        return playerId;
    }


    /**
     * PixelTracker Logging
     */


    /**
     * - Page Tracker -------- Start
     */
    public static void log(SideMenuModel sideMenuModel, LoggingCentralTracker.LogTrackerInfo trackerInfo) {
        // Sends a page view for a menu page. Any exception, including one from a null
        // sideMenuModel or trackerInfo, is printed and stops the event before send.
        try {
            PixelTracker tracker = PixelTrackerManager.getInstance().getPageTracker();
            EventBuilder eventBuilder = tracker.newEventBuilder();

            boolean isSubscribeMember = false;
            // Content is left null for these two menu ids; every other field is filled as for any
            // menu page.
            if ("10402".equals(sideMenuModel.getMenuId()) || "10401".equals(sideMenuModel.getMenuId())) {
                isSubscribeMember = true;
            }

            boolean isReport = false;
            // This menu id only matters on TWN and TWML builds, where category and content are
            // replaced after the builder is filled.
            if ("900015".equals(sideMenuModel.getMenuId())) {
                isReport = true;
            }

            // When the menu points to an archive menu, that item supplies the section and the menu
            // path prefix; otherwise both come from sideMenuModel alone.
            SideMenuModel menuItem = TextUtils.isEmpty(sideMenuModel.getArchiveSideMenuId()) ? null : SideMenuManager.getInstance().getMenuItem(sideMenuModel.getArchiveSideMenuId());
            // Fields with no meaning for a plain page (content id, article id, title, author and
            // the video fields) are cleared explicitly. An empty search keyword is sent as null
            // rather than as an empty string.
            eventBuilder.setCategory(sideMenuModel.getPixelCategory())
                    .setChannel(sideMenuModel.getPixelChannel())
                    .setSection(menuItem == null ? sideMenuModel.getPixelSection() : menuItem.getPixelSection())
                    .setSubSection(sideMenuModel.getPixelSubSection())
                    .setSubSubSection(sideMenuModel.getPixelSubSubSection())
                    .setMenu(PixelTrackerHelper.getMenuValueBy(sideMenuModel, menuItem))
                    .setIssueId(sideMenuModel.getIssueId())
                    .setMedia("TEXT")
                    .setContent(isSubscribeMember ? null : sideMenuModel.getPixelContent())
                    .setContentId(null)
                    .setArtid(null)
                    .setTitle(null)
                    .setAuth(null)
                    .setNews(sideMenuModel.getPixelNewsType())
                    .setEdm(mappingPixelEDM(trackerInfo.edm))
                    .setAction("PAGEVIEW")
                    .setDepth("0")
                    .setVideoPlayId(null)
                    .setVideoLength(null)
                    .setVideoDuration(null)
                    .setVideoPath(null)
                    .setSrc(PixelTrackerHelper.getPixelBrand(trackerInfo.BrandId))
                    .setLang(SettingManager.getInstance().getLangMappingValue())
                    .setKeyword(TextUtils.isEmpty(trackerInfo.searchKeyWord) ? null : trackerInfo.searchKeyWord)
                    .setAbt(FirebaseManager.getInstance().getTGValue())
                    .setBloc("");
            // These overrides run after the chained setters, so they win over the values set
            // there.
            if ((Utils.isTWN() || Utils.isTWML()) && isReport) {
                eventBuilder.setCategory("REPORTDAILY");
                eventBuilder.setContent("HOME");
            }
            // A theme name, when present, replaces the sub section set above.
            if (!TextUtils.isEmpty(sideMenuModel.getThemeName())) {
                eventBuilder.setSubSection(sideMenuModel.getThemeName());
            }

            PixelTrackerHelper.applyUserSegment(eventBuilder);
            // send takes no builder, so every setter and the user segment must run before this
            // call.
            tracker.send();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends a page view for an article detail page. Values start from sideMenuModel and the brand
     * mapping, and detailModel and its logging block override them when present. A null
     * detailModel still sends an event, with empty id, issue, title and keyword.
     */
    public static void logDetail(SideMenuModel sideMenuModel, ArticleDetailModel detailModel, LoggingCentralTracker.LogTrackerInfo trackerInfo) {

        try {
            PixelTracker tracker = PixelTrackerManager.getInstance().getPageTracker();
            EventBuilder eventBuilder = tracker.newEventBuilder();

            String source = getPixelBrand(trackerInfo.BrandId);
            String brandArticleId = "";
            String issueId = "";
            String title = "";

            String category = sideMenuModel.getPixelCategory();
            String keyword = "";
            String newsType = sideMenuModel.getPixelNewsType();

            if (detailModel != null) {
                brandArticleId = detailModel.getBrandArticleId();
                issueId = detailModel.getIssueId();
                title = detailModel.getTitle();
                ArticleListModel.Logging logging = detailModel.getLogging();
                if (logging != null) {
                    keyword = logging.getPixelKeyword();
                    // Writes the author into the caller's trackerInfo, so it stays there for later
                    // uses of the same object. Without a logging block, whatever author
                    // trackerInfo already held is sent.
                    trackerInfo.Author = logging.getPixelAuthor();

                    // The logging source replaces the brand mapping only when it is non-empty.
                    // Category and news type below are taken from logging even when they are
                    // empty.
                    if (!TextUtils.isEmpty(logging.getPixelSrc())) {
                        source = logging.getPixelSrc();
                    }
                    category = logging.getPixelCategory();
                    newsType = logging.getPixelNewsType();
                }
            }

            SideMenuModel menuItem = TextUtils.isEmpty(sideMenuModel.getArchiveSideMenuId()) ? null : SideMenuManager.getInstance().getMenuItem(sideMenuModel.getArchiveSideMenuId());
            eventBuilder.setCategory(category)
                    .setChannel(sideMenuModel.getPixelChannel())
                    .setSection(menuItem == null ? sideMenuModel.getPixelSection() : menuItem.getPixelSection())
                    .setSubSection(sideMenuModel.getPixelSubSection())
                    .setSubSubSection(sideMenuModel.getPixelSubSubSection())
                    .setMenu(PixelTrackerHelper.getMenuValueBy(sideMenuModel, menuItem))
                    .setIssueId(issueId)
                    .setMedia("TEXT")
                    .setContent("ARTICLE")
                    .setContentId(brandArticleId)
                    .setArtid(null)
                    .setTitle(title)
                    .setAuth(trackerInfo.Author)
                    .setNews(newsType)
                    .setEdm(mappingPixelEDM(trackerInfo.edm))
                    .setAction("PAGEVIEW")
                    .setDepth("0")
                    .setVideoPlayId(null)
                    .setVideoLength(null)
                    .setVideoDuration(null)
                    .setVideoPath(null)
                    .setSrc(source)
                    .setLang(SettingManager.getInstance().getLangMappingValue())
                    .setKeyword(keyword)
                    .setBloc("")
                    .setAbt(FirebaseManager.getInstance().getTGValue());

            if (!TextUtils.isEmpty(sideMenuModel.getThemeName())) {
                eventBuilder.setSubSection(sideMenuModel.getThemeName());
            }
            // On TWML the bloc and bid come from BeaconAdManager only while a beacon push is
            // active, and are empty otherwise. Other builds keep the empty bloc and set no bid.
            if (Utils.isTWML()) {
                eventBuilder.setBloc(BeaconAdManager.getInstance().isBeaconPush() ? BeaconAdManager.getInstance().getBidLocation() : "")
                        .setBid(BeaconAdManager.getInstance().isBeaconPush() ? BeaconAdManager.getInstance().getBid() : "");
            }

            applyUserSegment(eventBuilder);
            tracker.send();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a page view for a single photo, using the image id as content id and the caption as
     * title. A null picModel throws inside the try, so nothing is sent.
     */
    public static void logPhoto(SideMenuModel sideMenuModel, LoggingCentralTracker.LogTrackerInfo trackerInfo, ArticleListModel.Photo picModel) {
        try {
            PixelTracker tracker = PixelTrackerManager.getInstance().getPageTracker();
            EventBuilder eventBuilder = tracker.newEventBuilder();

            SideMenuModel menuItem = TextUtils.isEmpty(sideMenuModel.getArchiveSideMenuId()) ? null : SideMenuManager.getInstance().getMenuItem(sideMenuModel.getArchiveSideMenuId());
            eventBuilder.setCategory(sideMenuModel.getPixelCategory())
                    .setChannel(sideMenuModel.getPixelChannel())
                    .setSection(menuItem == null ? sideMenuModel.getPixelSection() : menuItem.getPixelSection())
                    .setSubSection(sideMenuModel.getPixelSubSection())
                    .setSubSubSection(sideMenuModel.getPixelSubSubSection())
                    .setMenu(PixelTrackerHelper.getMenuValueBy(sideMenuModel, menuItem))
                    .setIssueId(sideMenuModel.getIssueId())
                    .setMedia("TEXT")
                    .setContent("PHOTO")
                    .setContentId(picModel.getImageId())
                    .setArtid(null)
                    .setTitle(picModel.getCaption())
                    .setAuth(null)
                    .setNews(sideMenuModel.getPixelNewsType())
                    .setEdm(mappingPixelEDM(trackerInfo.edm))
                    .setAction("PAGEVIEW")
                    .setDepth("0")
                    .setVideoPlayId(null)
                    .setVideoLength(null)
                    .setVideoDuration(null)
                    .setVideoPath(null)
                    .setSrc(PixelTrackerHelper.getPixelBrand(trackerInfo.BrandId))
                    .setLang(SettingManager.getInstance().getLangMappingValue())
                    .setKeyword(TextUtils.isEmpty(trackerInfo.searchKeyWord) ? null : trackerInfo.searchKeyWord)
                    .setAbt(FirebaseManager.getInstance().getTGValue())
                    .setBloc("");

            if (!TextUtils.isEmpty(sideMenuModel.getThemeName())) {
                eventBuilder.setSubSection(sideMenuModel.getThemeName());
            }

            PixelTrackerHelper.applyUserSegment(eventBuilder);
            tracker.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * - Page Tracker -------- End
     */


    /**
     * - Video Tracker --- Start ---
     */
    public static void logVideo(SideMenuModel sideMenuModel, ArticleListModel articleListModel, LoggingCentralTracker.LogVideoInfo videoInfo, LoggingCentralTracker.LogTrackerInfo trackerInfo) {
        // Sends a video view carrying the total length, watched seconds and autoplay flag from
        // videoInfo. As in logDetail, values from articleListModel and its logging block override
        // the menu defaults when present.
        try {
            // Video events go through the separate video tracker, which PixelTrackerManager
            // enables and points at its own path.
            PixelTracker tracker = PixelTrackerManager.getInstance().getVideoTracker();
            EventBuilder eventBuilder = tracker.newEventBuilder();

            String videoId = "";
            String artId = "";
            String issueId = "";
            String title = "";
            String videoPath = "";

            String category = sideMenuModel.getPixelCategory();
            String newsType = sideMenuModel.getPixelNewsType();
            String source = getPixelBrand(trackerInfo.BrandId);
            if (articleListModel != null) {
                videoId = articleListModel.getVideoId();
                artId = articleListModel.getBrandArticleId();
                issueId = articleListModel.getIssueId();
                title = articleListModel.getTitle();
                // The reported path is the one matching the quality held in videoInfo.
                videoPath = articleListModel.getVideoPathWithQuality(videoInfo.Quality);

                ArticleListModel.Logging logging = articleListModel.getLogging();
                if (logging != null) {
                    category = logging.getPixelCategory();
                    newsType = logging.getPixelNewsType();

                    if (!TextUtils.isEmpty(logging.getPixelSrc())) {
                        source = logging.getPixelSrc();
                    }
                }
            }
            SideMenuModel menuItem = TextUtils.isEmpty(sideMenuModel.getArchiveSideMenuId()) ? null : SideMenuManager.getInstance().getMenuItem(sideMenuModel.getArchiveSideMenuId());
            // If logging left category empty, the menu category is used when it has one. Example:
            // logging "" with menu "NEWS" sends "NEWS", while both empty sends the empty string.
            eventBuilder.setCategory(TextUtils.isEmpty(category) ? (TextUtils.isEmpty(sideMenuModel.getPixelCategory()) ? category : sideMenuModel.getPixelCategory()) : category)
                    .setChannel(sideMenuModel.getPixelChannel())
                    .setSection(menuItem == null ? sideMenuModel.getPixelSection() : menuItem.getPixelSection())
                    .setSubSection(sideMenuModel.getPixelSubSection())
                    .setSubSubSection(sideMenuModel.getPixelSubSubSection())
                    .setMenu(PixelTrackerHelper.getMenuValueBy(sideMenuModel, menuItem))
                    .setIssueId(issueId)
                    .setMedia("VIDEO")
                    .setContent("VIDEO")
                    .setContentId(videoId)
                    .setArtid(artId)
                    .setTitle(title)
                    .setAuth(trackerInfo.Author)
                    .setNews(newsType)
                    .setEdm(mappingPixelEDM(trackerInfo.edm))
                    .setAction("VIDEOVIEW")
                    .setDepth(String.valueOf(trackerInfo.depth))
                    .setVideoPlayId(playerId)
                    .setVideoLength(String.valueOf(videoInfo.TotalSec))
                    .setVideoDuration(String.valueOf(videoInfo.ViewThroughSec))
                    .setVideoPath(videoPath)
                    .setSrc(source)
                    .setLang(SettingManager.getInstance().getLangMappingValue())
                    .setKeyword(articleListModel == null || articleListModel.getLogging() == null ? "" : articleListModel.getLogging().getPixelKeyword())
                    .setAuto(videoInfo.AutoPlay ? "Y" : "N")
                    .setAbt(FirebaseManager.getInstance().getTGValue())
                    .setBloc("");

            if (!TextUtils.isEmpty(sideMenuModel.getThemeName())) {
                eventBuilder.setSubSection(sideMenuModel.getThemeName());
            }

            PixelTrackerHelper.applyUserSegment(eventBuilder);

            tracker.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * - Video Tracker --- End ---
     */


    public static String mappingPixelEDM(String edm) {
        // Maps a sort key to the EDM value sent with each event; keys not in the table pass
        // through unchanged. Example: "VIEW" gives "MOSTHIT" but "DATE" stays "DATE", and null has
        // no entry and comes back as null.
        HashMap<String, String> map = new HashMap<>();
        map.put("VIEW", "MOSTHIT");
        map.put("LATEST", "LATEST");
        map.put("LIKE", "MOSTLIKE");
        map.put("PAGE", "CATALOG");
        map.put("TIME", "TIME");
        map.put("RELEVANCE", "RELEVANCE");
        String value = map.get(edm);

        if (TextUtils.isEmpty(value)) {
            value = edm;
        }
        return value;
    }

    public static void resetPlayerId() {
        // Draws a new play id from the tracker library's Utils; until this runs again, every
        // logVideo call reports the same id.
        playerId = com.zalnodex.pixel.tracker.Utils.getVideoPlayId();
    }
}
