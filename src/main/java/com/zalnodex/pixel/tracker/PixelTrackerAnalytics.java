/*
 * Holds the settings that every pixel tracker reads, and sends the requests they build.
 * getInstance hands out one shared instance built on the application context. PixelTracker calls
 * getDeviceId for each new event builder, then putCommonFields to add platform, advertising id,
 * location, account ids and a timestamp, and finally request. request logs the URL when debug
 * logging is on and queues a GET on one background thread. Answer bodies are read to the end and
 * dropped, and failures are only logged.
 */
package com.zalnodex.pixel.tracker;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes the pixel trackers and holds what they all send: device, platform, advertising id,
 * location and the signed-in account's ids. Requests go out one at a time on a background thread;
 * answers are not read.
 */
public class PixelTrackerAnalytics {

    private static final String TAG = "PixelTracker";
    /**
     * Created on the first getInstance call and kept afterwards; getInstance is synchronized so
     * two first callers cannot build two instances.
     */
    private static PixelTrackerAnalytics instance;

    private final Context context;
    private final AdvertisingIdClient advertisingIdClient;
    private final Account account = new Account();
    /**
     * One worker thread, so requests go out one at a time in the order request was called, and a
     * stalled request holds back the ones queued behind it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean advertisingTracking;
    private boolean debugLogging;
    private String platform = "ANDROID";
    private Location location;
    private String url;
    private String videoUrl;
    private boolean loggingEnabled;
    private boolean videoLoggingEnabled;

    public static synchronized PixelTrackerAnalytics getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the shared instance
            // does not hold an activity; the context passed on later calls is ignored.
            instance = new PixelTrackerAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    private PixelTrackerAnalytics(Context context) {
        this.context = context;
        this.advertisingIdClient = new AdvertisingIdClient(context);
    }

    /**
     * Drives two things: getAdid returns null while the flag is false, and the client receives the
     * negated flag through setLimitAdTracking.
     */
    public void enableAdvertisingTracking(boolean enable) {
        advertisingTracking = enable;
        advertisingIdClient.setLimitAdTracking(!enable);
    }

    public void setEnableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * As in newVideoTracker and newEventTracker, a non-null path becomes the tracker's own request
     * URL, so the tracker sends only there and obeys its own enable flag rather than setURL or
     * enableLogging.
     */
    public PixelTracker newPageTracker(Context context, String country, String product, String domain, String path, boolean enable) {
        return new PixelTracker(this, country, product, domain, path, enable);
    }

    public PixelTracker newVideoTracker(Context context, String country, String product, String domain, String path, boolean enable) {
        return new PixelTracker(this, country, product, domain, path, enable);
    }

    public PixelTracker newEventTracker(Context context, String country, String product, String domain, String path, boolean enable) {
        return new PixelTracker(this, country, product, domain, path, enable);
    }

    /**
     * A tracker that sends page views to setURL's address while enableLogging is on, and video
     * views to setVideoURL's while enableVideoLogging is on.
     */
    public PixelTracker newTracker(String country, String product, String domain) {
        // A null request URL makes PixelTracker.send read getURL and isLoggingEnabled on every
        // send, so later setURL and enableLogging calls reach this tracker too; the false flag is
        // not read in that branch.
        return new PixelTracker(this, country, product, domain, null, false);
    }

    public void setURL(String url) {
        this.url = url;
    }

    public String getURL() {
        return url;
    }

    public void setVideoURL(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoURL() {
        return videoUrl;
    }

    public void enableLogging(boolean enable) {
        loggingEnabled = enable;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public void enableVideoLogging(boolean enable) {
        videoLoggingEnabled = enable;
    }

    public boolean isVideoLoggingEnabled() {
        return videoLoggingEnabled;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public AdvertisingIdClient getAdvertisingIdClient() {
        return advertisingIdClient;
    }

    /**
     * The advertising id, or null while advertising tracking is off.
     */
    public String getAdid() {
        // Reads the id from the client on every call, and only while advertisingTracking is true.
        return advertisingTracking ? advertisingIdClient.getAdInfo().getId() : null;
    }

    public Account getAccount() {
        return account;
    }

    String getDeviceId() {
        return Utils.getDeviceID(context);
    }

    /**
     * Runs after the tracker has put country, product and site, so a clash on the same key would
     * be overwritten here; with no location set, lat and lng are null.
     */
    void putCommonFields(Map<String, String> fields) {
        fields.put("platform", platform);
        fields.put("adid", getAdid());
        fields.put("lat", Utils.getLatitude(location));
        fields.put("lng", Utils.getLongitude(location));
        fields.put("omoAccountId", account.omoAccountId);
        fields.put("omoProfileId", account.omoProfileId);
        fields.put("gigyaId", account.gigyaId);
        fields.put("ngsUserId", account.ngsUserId);
        // Milliseconds since the epoch at the moment the URL is built, not when the queued request
        // actually goes out.
        fields.put("ts", String.valueOf(System.currentTimeMillis()));
    }

    void request(final String requestUrl) {
        if (debugLogging) {
            Log.d(TAG, requestUrl);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(requestUrl).openConnection();
                    // Ten seconds for connecting and ten for reading, which bounds how long one
                    // request can hold the single worker thread in each phase.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // getInputStream sends the GET; the body is then read to its end and
                    // discarded.
                    InputStream is = connection.getInputStream();
                    while (is.read() != -1) {
                        // drain
                    }
                    is.close();
                } catch (Exception e) {
                    if (debugLogging) {
                        Log.w(TAG, "request failed " + requestUrl, e);
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * Ids of the signed-in user, sent with every pixel.
     */
    public static class Account {

        private String omoAccountId;
        private String omoProfileId;
        private String gigyaId;
        private String ngsUserId;

        public void setOMOAccountId(String id) {
            omoAccountId = id;
        }

        public void setOMOProfileId(String id) {
            omoProfileId = id;
        }

        public void setGigyaID(String id) {
            gigyaId = id;
        }

        public void setNGSUserID(String id) {
            ngsUserId = id;
        }
    }
}
