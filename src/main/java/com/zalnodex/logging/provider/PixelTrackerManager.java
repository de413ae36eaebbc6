/*
 * Owns the pixel analytics instance and the page, video and event trackers, and keeps each
 * tracker's enabled flag and request path in PrefsManager. The singleton reads the flags and paths
 * from preferences when it is created, and init uses them to build the trackers. serviceUpdate
 * replaces them with values from the startup model, saving them and applying them to the live
 * trackers. init must run before the tracker getters, serviceUpdate or sendEvent do anything,
 * since the trackers stay null until then.
 */
package com.zalnodex.logging.provider;

import android.content.Context;
import android.location.Location;

import com.zalnodex.network.model.motherlode.startup.StartUpModel;
import com.zalnodex.pixel.tracker.CustomEventPair;
import com.zalnodex.pixel.tracker.EventBuilder;
import com.zalnodex.pixel.tracker.PixelTracker;
import com.zalnodex.pixel.tracker.PixelTrackerAnalytics;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.PrefsManager;
import com.zalnodex.utils.Utils;

import java.util.ArrayList;

public class PixelTrackerManager {
    public static final String TAG = "PixelTrackerManager";

    /**
     * Created lazily by getInstance with no locking.
     */
    public static PixelTrackerManager instance;

    /**
     * All three flags default to false when nothing is saved, and that false is what init passes
     * when it creates the trackers.
     */
    public boolean pageEnabled = PrefsManager.getBoolean("pixel_tracker_page_enable_key", false);
    public boolean videoEnabled = PrefsManager.getBoolean("pixel_tracker_video_enable_key", false);
    public boolean eventEnabled = PrefsManager.getBoolean("pixel_tracker_event_enable_key", false);

    /**
     * Paths saved by the setters below replace these defaults the next time the manager is
     * constructed.
     */
    public String pagePath = PrefsManager.getString("pixel_tracker_page_path_key", "http://pixel.publisher.example/1x1.gif");
    public String videoPath = PrefsManager.getString("pixel_tracker_video_path_key", "http://video.publisher.example/1x1.gif");
    public String eventPath = PrefsManager.getString("pixel_tracker_event_path_key", "https://event.publisher.example/1x1.gif");

    public static PixelTrackerManager getInstance() {
        if (instance == null)
            instance = new PixelTrackerManager();
        return instance;
    }

    public PixelTrackerAnalytics analytics;
    public PixelTracker pageTracker;
    public PixelTracker videoTracker;
    public PixelTracker eventTracker;

    public PixelTrackerManager init(Context context) {

        try {
            analytics = PixelTrackerAnalytics.getInstance(context);
            // getCRMPixelValue later reads the ad id from this same analytics instance.
            analytics.enableAdvertisingTracking(true);
            Utils.isDevelopmentBuild();
            // debug logging of the tracker library stays off
            analytics.setEnableDebugLogging(false);

            // Each tracker is built from the flag and path held at this moment, so values saved by
            // the setters before init take effect here.
            pageTracker = analytics.newPageTracker(context, "HK", "NEXTMAG", "app.publisher.example", pagePath, pageEnabled);
            videoTracker = analytics.newVideoTracker(context, "HK", "NEXTMAG", "app.publisher.example", videoPath, videoEnabled);
            eventTracker = analytics.newEventTracker(context, "HK", "NEXTMAG", "app.publisher.example", eventPath, eventEnabled);
            LogUtil.DEBUG(TAG, "onCreate success");

        } catch (Exception e) {
            // A failure can leave some or all trackers null; it is only logged and the manager is
            // still returned.
            LogUtil.ERROR(TAG, e, "init");
        }
        return this;
    }

    /**
     * Saves the page flag and path in memory and preferences but does not touch the live tracker.
     * serviceUpdate applies them to it; otherwise they take effect at the next init.
     */
    public PixelTrackerManager setPageEnable(boolean pageEnabled, String pageTestPath) {
        this.pageEnabled = pageEnabled;
        this.pagePath = pageTestPath;
        PrefsManager.putBoolean("pixel_tracker_page_enable_key", pageEnabled);
        PrefsManager.putString("pixel_tracker_page_path_key", pageTestPath);
        return this;

    }

    public PixelTrackerManager setVideoEnable(boolean videoEnabled, String videoPath) {
        this.videoEnabled = videoEnabled;
        this.videoPath = videoPath;
        PrefsManager.putBoolean("pixel_tracker_video_enable_key", videoEnabled);
        PrefsManager.putString("pixel_tracker_video_path_key", videoPath);

        return this;
    }

    public PixelTrackerManager setEventEnable(boolean eventEnabled, String eventPath) {
        this.eventEnabled = eventEnabled;
        this.eventPath = eventPath;
        PrefsManager.putBoolean("pixel_tracker_event_enable_key", eventEnabled);
        PrefsManager.putString("pixel_tracker_event_path_key", eventPath);
        return this;
    }


    public PixelTracker getPageTracker() {
        return pageTracker;
    }

    public PixelTracker getVideoTracker() {
        return videoTracker;
    }

    public PixelTracker getEventTracker() {
        return eventTracker;
    }

    public PixelTrackerAnalytics getPixelTrackerAnalytics() {
        return analytics;
    }

    public void setLocation(Location location) {
        if (analytics != null) {
            analytics.setLocation(location);
        }
    }

    /**
     * Applies page, video and event settings from the startup model in three separate try blocks,
     * so a missing or broken section skips only that tracker. Boolean.parseBoolean gives true only
     * for "true" in any letter case, so null or any other text disables the tracker.
     */
    public void serviceUpdate(StartUpModel serviceModel) {

        String path;
        boolean pageEnabled;
        try {
            pageEnabled = Boolean.parseBoolean(serviceModel.service.pixel.enable);
            path = serviceModel.service.pixel.path;
            // Settings are saved before the tracker is touched, so if pageTracker is still null
            // the new values are kept and used by a later init.
            setPageEnable(pageEnabled, path);
            pageTracker.setEnable(this.pageEnabled);
            pageTracker.setRequestUrl(path);
            LogUtil.DEBUG(TAG, "setPixelLogging success");
        } catch (Exception e) {
            LogUtil.ERROR(TAG, e, "onError");
        }

        try {
            boolean videoEnabled = Boolean.parseBoolean(serviceModel.service.pixelVideo.enable);
            String videoPath = serviceModel.service.pixelVideo.path;
            setVideoEnable(videoEnabled, videoPath);
            videoTracker.setEnable(videoEnabled);
            videoTracker.setRequestUrl(videoPath);
            LogUtil.DEBUG(TAG, "setPixelVideoLogging  success");
        } catch (Exception e) {
            LogUtil.ERROR(TAG, e, "onError");
        }
        try {
            boolean eventEnabled = Boolean.parseBoolean(serviceModel.service.pixelEvent.enable);
            String eventPath = serviceModel.service.pixelEvent.path;
            setEventEnable(eventEnabled, eventPath);
            eventTracker.setEnable(eventEnabled);
            eventTracker.setRequestUrl(eventPath);
            LogUtil.DEBUG(TAG, "setPixelEventLogging success");
        } catch (Exception e) {
            LogUtil.ERROR(TAG, e, "onError");
        }
    }

    /**
     * Sends one event made only of the given pairs. Before init, eventTracker is null, so the call
     * only logs an error.
     */
    public void sendEvent(ArrayList<CustomEventPair<String, String>> customEventParis) {
        try {
            EventBuilder eventBuilder = eventTracker.newEventBuilder();

            eventBuilder.setCustomEventParis(customEventParis);

            eventTracker.send();
        } catch (Exception e) {
            LogUtil.ERROR(TAG, e, TAG);
        }
    }

    /**
     * Before init analytics is null and the id is dropped, not kept for later.
     */
    public void setOMOAccountId(String OMOAccountId) {
        if (analytics != null) {
            analytics.getAccount().setOMOAccountId(OMOAccountId);
        }
    }

    public void setOMOProfileId(String OMOProfileId) {
        if (analytics != null) {
            analytics.getAccount().setOMOProfileId(OMOProfileId);
        }
    }
}
