package com.zalnodex.manager;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalnodex.MainApplication;
import com.zalnodex.R;
import com.zalnodex.logging.provider.PixelTrackerManager;
import com.zalnodex.pixel.tracker.AdvertisingIdClient;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.NotificationUtils;
import com.zalnodex.utils.PrefsManager;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.richpush.RichPushMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UrbanAirshipManager {

    /**
     * Channel id for the notification channel that init creates on API 26 and later.
     */
    public static final String NEWS_ALERT_CHANNEL = "NewsAlert";

    public static UrbanAirshipManager instance;

    /**
     * Created on the first call and shared afterwards; the class keeps no instance state, so the
     * instance only groups the methods.
     */
    public static UrbanAirshipManager getInstance() {
        if (instance == null) {
            instance = new UrbanAirshipManager();
        }
        return instance;
    }

    @Deprecated
    public String getUrlSchemeFromSimpleDeepLink(Intent intent) {
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            try {
                Uri data = intent.getData();
                String urlScheme = data.getAuthority() + ":/" + data.getPath() + "?" + data.getQuery();

                if (!TextUtils.isEmpty(urlScheme)) {
                    return urlScheme;
                } else {
                    LogUtil.DEBUG("UrbanAirshipManager", "onCreate(): data = " + intent.getDataString());
                }
            } catch (Exception e) {
                LogUtil.DEBUG("UrbanAirshipManager", "Error in uri");
            }
        }
        return null;
    }

    /**
     * Handles only the rich-push view action. The scheme-specific part of the intent's Uri is the
     * inbox message id; when the SDK is flying and the inbox holds that message, it is marked read
     * and converted by getUrlSchemeFromMessage. Every other case gives null, including an SDK that
     * has not taken off yet.
     */
    public String parseRichPushDeepLink(Intent intent) {
        if (intent != null && intent.getAction() != null && TextUtils.equals(intent.getAction(), "com.urbanairship.VIEW_RICH_PUSH_MESSAGE")) {

            // Check if the message ID is included in the intent
            Uri richPushUri = intent.getData();
            if (richPushUri != null) {
                LogUtil.DEBUG("UrbanAirshipManager", richPushUri.toString());

                if (UAirship.isFlying()) {

                    // Fetch the message from the inbox
                    RichPushMessage message = UAirship.shared().getInbox().getMessage(richPushUri.getSchemeSpecificPart());
                    if (message != null) {
                        // Mark the message as read
                        message.markRead();

                        return getUrlSchemeFromMessage(message);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Accepts only VIEW intents whose scheme is com.zalnodex.nextplus.push and whose authority
     * contains motherlodenext; anything else gives null. The intent must not be null, since
     * getAction is called on it first.
     */
    public String parseSimplePushDeepLink(Intent intent) {
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
            Uri data = intent.getData();
            if (data != null) {
                LogUtil.DEBUG("UrbanAirshipManager", data.toString());
            }
            if (data != null && !TextUtils.isEmpty(data.getScheme()) && !TextUtils.isEmpty(data.getAuthority())) {
                if (TextUtils.equals(data.getScheme(), "com.zalnodex.nextplus.push") && data.getAuthority().contains("motherlodenext")) {
                    // Removing every slash turns /webview into webview, but also /a/b into ab, so
                    // a nested path matches only if its joined text is one of the accepted names.
                    String deepLinkPath = data.getPath().replace("/", "");
                    // article keeps its name, webview and redirect map to the deepLinkWebView and
                    // deepLinkRedirect routes, detail is rewritten in the branch below, and any
                    // other path gives null.
                    if (TextUtils.equals(deepLinkPath, "article") || TextUtils.equals(deepLinkPath, "webview") || TextUtils.equals(deepLinkPath, "redirect")) {
                        if (TextUtils.equals(deepLinkPath, "webview")) {
                            deepLinkPath = "deepLinkWebView";
                        }
                        if (TextUtils.equals(deepLinkPath, "redirect")) {
                            deepLinkPath = "deepLinkRedirect";
                        }
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("motherlodenext://");
                        stringBuilder.append(deepLinkPath);
                        stringBuilder.append("?");

                        // Only whitelisted keys are copied, each one once, in the order of
                        // getQueryParameterNames. getQueryParameter returns the first value,
                        // already decoded. Every value is encoded again before it is appended.
                        // With no matching key, the result ends in "?".
                        int validCount = 0;
                        Set<String> queryParameterNames = data.getQueryParameterNames();
                        for (String key : queryParameterNames) {
                            if (TextUtils.equals(key, "article") ||
                                    TextUtils.equals(key, "m") ||
                                    TextUtils.equals(key, "a") ||
                                    TextUtils.equals(key, "v") ||
                                    TextUtils.equals(key, "l") ||
                                    TextUtils.equals(key, "b") ||
                                    TextUtils.equals(key, "c") ||
                                    TextUtils.equals(key, "e") ||
                                    TextUtils.equals(key, "bn") ||
                                    TextUtils.equals(key, "link") ||
                                    TextUtils.equals(key, "title")) {
                                if (validCount != 0) {
                                    stringBuilder.append("&");
                                }
                                stringBuilder.append(key);
                                stringBuilder.append("=");

                                String value = data.getQueryParameter(key);
                                if (TextUtils.equals(key, "link")) {
                                    value = Uri.encode(value);
                                } else {
                                    value = Uri.encode(value);
                                }
                                stringBuilder.append(value);

                                validCount++;
                            }
                        }

                        if (TextUtils.equals(deepLinkPath, "deepLinkWebView") && !stringBuilder.toString().contains("title=")) {
                            // 需要 title 參數
                            stringBuilder.append("&");
                            stringBuilder.append("title");
                            stringBuilder.append("=");
                            stringBuilder.append(MainApplication.getInstance().getResources().getString(R.string.notification_back_to_landing_page_title));
                        }

                        LogUtil.DEBUG("UrbanAirshipManager", stringBuilder.toString());
                        return stringBuilder.toString();
                    } else if (TextUtils.equals(deepLinkPath, "detail")) {
                        String article = data.getQueryParameter("art");
                        String issue = data.getQueryParameter("issue");
                        String menu = data.getQueryParameter("menu");
                        String category = data.getQueryParameter("cat");
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("motherlodenext://article?");
                        stringBuilder.append("art");
                        stringBuilder.append("=");
                        stringBuilder.append(article);
                        stringBuilder.append("&");
                        stringBuilder.append("issue");
                        stringBuilder.append("=");
                        stringBuilder.append(issue);

                        LogUtil.DEBUG("UrbanAirshipManager", stringBuilder.toString());
                        return stringBuilder.toString();
                    }
                }
            }
        }
        return null;
    }

    /**
     * The id is set inside the ready callback, not at call time; updateOmoLoggedOut passes null
     * here.
     */
    public void setNamedUserId(final String userId) {
        UAirship.shared(new UAirship.OnReadyCallback() {
            @Override
            public void onAirshipReady(UAirship uAirship) {
                LogUtil.DEBUG("UrbanAirshipManager", "userNamedId:" + userId);
                uAirship.getNamedUser().setId(userId);
            }
        });
    }

    /**
     * Sends the advertising id to Airship's associated identifiers, together with the
     * limit-ad-tracking flag, only when the pixel tracker, its advertising-id client and its ad
     * info all exist and the id is non-empty; otherwise nothing happens and nothing is retried.
     */
    public void updateAdid() {
        if (PixelTrackerManager.getInstance()
                .getPixelTrackerAnalytics() != null &&
                PixelTrackerManager.getInstance()
                        .getPixelTrackerAnalytics()
                        .getAdvertisingIdClient() != null &&
                PixelTrackerManager.getInstance()
                        .getPixelTrackerAnalytics()
                        .getAdvertisingIdClient()
                        .getAdInfo() != null) {

            final AdvertisingIdClient.AdInfo adInfo = PixelTrackerManager.getInstance()
                    .getPixelTrackerAnalytics()
                    .getAdvertisingIdClient()
                    .getAdInfo();

            if (!TextUtils.isEmpty(adInfo.getId())) {
                UAirship.shared(new UAirship.OnReadyCallback() {
                    @Override
                    public void onAirshipReady(UAirship airship) {
                        LogUtil.DEBUG("UrbanAirshipManager", "updateAdid:" + adInfo.getId());
                        airship.getAnalytics()
                                .editAssociatedIdentifiers()
                                .setAdvertisingId(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
                    }
                });
            }
        }
    }

    /**
     * Swaps the OMO_LOGIN=0 tag for OMO_LOGIN=1 and uses udid as the named user; an empty udid
     * changes nothing. Each of the three steps is queued on its own ready callback.
     */
    public void updateOmoLoggedIn(String udid) {
        if (!TextUtils.isEmpty(udid)) {
            addTag("OMO_LOGIN=1");
            removeTag("OMO_LOGIN=0");
            setNamedUserId(udid);
        }
    }

    /**
     * The reverse of updateOmoLoggedIn, and it clears the named user by passing null.
     */
    public void updateOmoLoggedOut() {
        addTag("OMO_LOGIN=0");
        removeTag("OMO_LOGIN=1");
        setNamedUserId(null);
    }

    public static String getUrlSchemeFromMessage(RichPushMessage richPushMessage) {
        StringBuilder stringBuilder = new StringBuilder();
        String urlScheme = null;
        Bundle extras = richPushMessage.getExtras();
        stringBuilder.append("motherlodenext://");
        if (extras != null) {
            String destination = extras.getString("sa");
            if (TextUtils.isEmpty(destination)) {
                destination = "article";
            }
            if (TextUtils.equals(destination, "webview")) {
                destination = "deepLinkWebView";
            }

            stringBuilder.append(destination);
            stringBuilder.append("?");
            int validCount = 0;
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                if (TextUtils.equals(key, "article") ||
                        TextUtils.equals(key, "m") ||
                        TextUtils.equals(key, "a") ||
                        TextUtils.equals(key, "v") ||
                        TextUtils.equals(key, "l") ||
                        TextUtils.equals(key, "b") ||
                        TextUtils.equals(key, "c") ||
                        TextUtils.equals(key, "e") ||
                        TextUtils.equals(key, "bn") ||
                        TextUtils.equals(key, "link") ||
                        TextUtils.equals(key, "title")) {
                    if (validCount != 0) {
                        stringBuilder.append("&");
                    }
                    stringBuilder.append(key);
                    stringBuilder.append("=");

                    String data = extras.getString(key);
                    if (TextUtils.equals(key, "link")) {
                        try {
                            data = URLEncoder.encode(data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        data = Uri.encode(data);
                    }
                    stringBuilder.append(data);

                    validCount++;
                }
            }

            // Same title rule as the simple-push path; the appended title is not encoded.
            if (TextUtils.equals(destination, "deepLinkWebView") && !stringBuilder.toString().contains("title=")) {
                // 需要 title 參數
                stringBuilder.append("&");
                stringBuilder.append("title");
                stringBuilder.append("=");
                stringBuilder.append(MainApplication.getInstance().getResources().getString(R.string.notification_back_to_landing_page_title));
            }

        }
        urlScheme = stringBuilder.toString();
        LogUtil.DEBUG("UrbanAirshipManager", urlScheme);
        return urlScheme;
    }

    /**
     * An empty or null scheme still yields a VIEW intent, only without data.
     */
    public static Intent createDeeplinkIntent(String urlScheme) {
        // create intent
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!TextUtils.isEmpty(urlScheme)) {
            intent.setData(Uri.parse(urlScheme));
        }
        return intent;
    }

    /**
     * Check the location permissions needed for take off
     */
    public boolean havePermissionForTakeOff(Context context) {
        // Passes when PermissionManager.isAndroidVersion511() is false, or when both fine and
        // coarse location are granted; one of them alone is not enough.
        return !PermissionManager.isAndroidVersion511() ||
                (PermissionManager.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) &&
                        PermissionManager.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    /**
     * All setup below runs inside the ready callback rather than at the moment takeOff is called.
     */
    public void init(Application application) {
        LogUtil.DEBUG("UrbanAirshipManager", "takeOff() - call UAirship.takeOff()");
        //Init UAirship
        UAirship.takeOff(application, new UAirship.OnReadyCallback() {

            @Override
            public void onAirshipReady(UAirship airship) {
                LogUtil.DEBUG("UrbanAirshipManager", "takeOff() - onAirshipReady");

                //Enable airship analytic
                airship.getAnalytics().setEnabled(true);

                // Set custom notification factory
                PushManager pushManager = airship.getPushManager();
                pushManager.setNotificationFactory(NotificationUtils.getNotificationFactory());

                //Enable airship push notification
                pushManager.setPushEnabled(true);
                // updateGeoTags skips its work while the SDK is not flying, so the tags are synced
                // here once it is ready.
                pushManager.updateRegistration();
                updateGeoTags();

                // On the first launch only, the gcm preference decides the setting; the flag is
                // cleared before reading, so this branch never repeats, and later launches follow
                // SettingManager, which readNotificationPreference updated on that run when the
                // key existed.
                if (PrefsManager.getBoolean("preference_ua_first_time_key", true)) {

                    PrefsManager.putBoolean("preference_ua_first_time_key", false);

                    //Only first time open we read gcm
                    boolean isNotificationOn = readNotificationPreference(application);
                    pushManager.setUserNotificationsEnabled(isNotificationOn);

                } else {

                    //Set user notification using next+ preference
                    pushManager.setUserNotificationsEnabled(SettingManager.getInstance().isNotificationOnOff());

                }
                // 有 Channel的版本
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Runs on every start; on the platform, creating a channel whose id already
                    // exists does not reset the importance the user chose, and only the name and
                    // description may be updated.
                    Context context = UAirship.getApplicationContext();
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel subChannel = new NotificationChannel(NEWS_ALERT_CHANNEL, context.getString(R.string.notify), importance);
                    subChannel.setDescription(context.getString(R.string.notify));
                    subChannel.enableLights(false);

                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(subChannel);
                    }
                }

                LogUtil.DEBUG("UrbanAirshipManager", "takeOff() - getChannelId=" + pushManager.getChannelId() + ", getGcmId=" + pushManager.getRegistrationToken());

            }
        });
    }

    /**
     * Reads the gcm flag from a separately named preferences file; when the key exists its value
     * is copied into SettingManager and returned, and when it is absent true is returned and
     * SettingManager is left untouched.
     */
    public final boolean readNotificationPreference(Application application) {
        SharedPreferences preferences = application.getSharedPreferences("APPLE_DAILY", Context.MODE_PRIVATE);
        if (preferences.contains("gcm")) {
            boolean isNotificationOn = preferences.getBoolean("gcm", true);
            //Set next+ notification on off
            SettingManager.getInstance().setNotificationOnOFF(isNotificationOn);
            return isNotificationOn;
        }
        return true;
    }

    /**
     * Records a screen view named after the activity's simple class name, only when the SDK has
     * already taken off; onStop does nothing.
     */
    public void onStart(Activity mainFragmentActivity) {
        //start airship analytic
        if (UAirship.isFlying()) {
            UAirship.shared().getAnalytics().trackScreen(mainFragmentActivity.getClass().getSimpleName());
        }
    }

    public void onStop(Activity mainFragmentActivity) {
    }

    /**
     * Replaces tag groups of the form key=value: for each key in the geo and segment maps, with
     * segment values overriding geo ones for the same key, every existing tag starting with key=
     * is removed and one tag is added per comma-separated value. A key with an empty value ends
     * with all its tags removed. Key region with value a,b and old tag region=c leaves region=a
     * and region=b.
     */
    public void updateGeoTags() {
        if (!UAirship.isFlying()) {
            LogUtil.DEBUG("UrbanAirshipManager", "Urban has not ready, but called updateGeoTags. Pending action when takeOff.");
            return;
        }
        Map<String, String> geoMap = GeoManager.getInstance().getUrbanAirshipTargetMapping();
        Map<String, String> segmentMap = UserSegmentManager.getInstance().getSegmentParamsForDfp();
        geoMap.putAll(segmentMap);

        List<String> listToRemove = new ArrayList<>();
        List<String> listToAdd = new ArrayList<>();

        PushManager manager = UAirship.shared().getPushManager();
        // Edits the set returned by getTags and writes it back with setTags; removals run before
        // additions, so a tag that is both removed and re-added stays.
        Set<String> tags = manager.getTags();

        LogUtil.DEBUG("UrbanAirshipManager", "UrbanAirship Origin Tag: " + tags);

        for (String key : geoMap.keySet()) {
            String useKey = key + "=";
            String value = geoMap.get(key);

            //Matched Tag Add into removeList
            for (String tag : tags) {
                if (!TextUtils.isEmpty(tag) && tag.startsWith(useKey)) {
                    listToRemove.add(tag);
                }
            }

            if (!TextUtils.isEmpty(value)) {
                //Add new tags with each values
                String[] values = value.split(",");
                for (String aValue : values) {
                    listToAdd.add(useKey + aValue);
                }
            }
        }
        // 全刪
        tags.removeAll(listToRemove);

        //Add GeoList
        tags.addAll(listToAdd);

        //Add to PushNotification
        manager.setTags(tags);
    }

    /**
     * Skips the edit when the tag is already present. The lock covers only queueing the callback;
     * the check and the edit run later, inside the callback.
     */
    public final synchronized void addTag(final String tag) {
        UAirship.shared(new UAirship.OnReadyCallback() {
            @Override
            public void onAirshipReady(UAirship airship) {
                if (!hasTag(airship, tag)) {
                    LogUtil.DEBUG("UrbanAirshipManager", "add tag:" + tag);
                    PushManager manager = airship.getPushManager();
                    manager.editTags().addTag(tag).apply();
                }
            }
        });
    }

    public final synchronized void removeTag(final String tag) {
        UAirship.shared(new UAirship.OnReadyCallback() {
            @Override
            public void onAirshipReady(UAirship airship) {
                if (hasTag(airship, tag)) {
                    LogUtil.DEBUG("UrbanAirshipManager", "remove tag:" + tag);
                    PushManager manager = airship.getPushManager();
                    manager.editTags().removeTag(tag).apply();
                }
            }
        });
    }

    /**
     * False for a null SDK or an empty tag; otherwise a plain membership test on the channel's
     * current tags.
     */
    public final boolean hasTag(UAirship airship, String tag) {
        if (airship != null && !TextUtils.isEmpty(tag)) {
            PushManager manager = airship.getPushManager();
            Set<String> tags = manager.getTags();
            return tags.contains(tag);
        }
        return false;
    }

}
