/*
 * Wraps the Urban Airship SDK behind a lazily created singleton so that setup runs at most once
 * per process and activity lifecycle events reach Analytics only after that setup. takeOff flips
 * the shared isInited flag, and once the SDK reports ready it installs the notification factory
 * and inbox listener from NotificationUtils and turns push on. onStart and onStop check the same
 * flag, so calls made before takeOff are silently dropped. Two static helpers work on push data:
 * one turns a push Bundle into a deep-link url, the other prunes old inbox messages.
 */
package com.zalnodex.nextplus.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalnodex.nextplus.gcm.NotificationUtils;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.Analytics;
import com.urbanairship.richpush.RichPushMessage;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class UrbanAirshipHelper {

    private final String TAG = UrbanAirshipHelper.class.getSimpleName();
    private static UrbanAirshipHelper instance;
    /**
     * Set once in takeOff and never reset; it gates the Analytics calls in onStart and onStop.
     */
    private boolean isInited = false;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized UrbanAirshipHelper getInstance() {
        if (instance == null) {
            instance = new UrbanAirshipHelper();
        }
        return instance;
    }

    public void onStart(Activity context) {
        // Skipped until takeOff has been requested, so an activity started earlier is never
        // reported.
        if(isInited){
            Analytics.activityStarted(context);
        }
    }

    public void onStop(Activity context) {
        if(isInited){
            Analytics.activityStopped(context);
        }
    }

    public boolean havePermissionForTakeOff(Context context) {
        // True whenever MNCPermissionHelper.isAndroidVersion511() is false; otherwise both fine
        // and coarse location must be granted, and either one missing gives false.
        return (!MNCPermissionHelper.isAndroidVersion511()) || ((MNCPermissionHelper.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)) && MNCPermissionHelper.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    public synchronized void takeOff(final Application application) {
        if(!isInited){
            // The flag is set before UAirship.takeOff is called, and the method is synchronized,
            // so a second call returns at once even while the ready callback is still pending;
            // isInited therefore means "requested", not "ready".
            isInited = true;
            UAirship.takeOff(application, new UAirship.OnReadyCallback() {
                @Override
                public void onAirshipReady(UAirship airship) {
                    // Runs only inside the ready callback, where UAirship.shared() is usable; the
                    // factory and inbox listener are set before push is enabled.
                    UAirship.shared().getPushManager().setNotificationFactory(NotificationUtils.getNotificationFactory());
                    UAirship.shared().getRichPushManager().getRichPushInbox().addListener(
                            NotificationUtils.getRichPushNotificationListener(application));
                    airship.getPushManager().setPushEnabled(true);

                }
            });
        }

    }

    /**
     * Gets the url from a bundle, or builds a detail url from its short keys.
     * @param bundle push extras
     * @return the url
     */
    public static String getUrlFromBundle(Bundle bundle){
        // A non-empty "url" extra is returned as is; the short-key rebuild below runs only when it
        // is null or empty.
        String extras = bundle.getString("url");
        if(TextUtils.isEmpty(extras)){
            String[] queryStrings = new String[bundle.keySet().size()];
            int i = 0;
            String fix = "";
            for (String key : bundle.keySet()) {
                fix = key;
                // compareTo returning 0 means an exact match, so only the single keys m, c, a and
                // i are renamed; all other keys keep their own names.
                if (key.compareTo("m") == 0) {
                    fix = "menu";
                }
                else if (key.compareTo("c") == 0) {
                    fix = "cat";
                }
                else if (key.compareTo("a") == 0) {
                    fix = "art";
                }
                else if (key.compareTo("i") == 0) {
                    fix = "issue";
                }
                queryStrings[i] = fix + "=" + bundle.getString(key);
                i++;
            }
            // Pairs are joined with "&" without URL-encoding either the keys or the values.
            String queryString = StringUtils.join(queryStrings, "&");
            extras = "com.zalnodex.nextplus.push://nextplushk/detail?" + queryString;
        }
        return extras;
    }

    /**
     * Works only when UAirship is flying; otherwise it returns false. A message is removed when
     * its sent month differs from the current month, today's day of month is at least monthDay,
     * and it is older than secondsOfMessLive seconds. Example: with monthDay 5 and 86400 seconds,
     * on the 10th a message sent on the 28th of the previous month is deleted. The method returns
     * true only when something was deleted.
     */
    public static boolean performAutoDeleteOutDatedMessage(int monthDay, long secondsOfMessLive){
        if(UAirship.isFlying()){
            List<RichPushMessage> inboxList = UAirship.shared().getRichPushManager().getRichPushInbox().getMessages();
            // IDs are collected first and deleted in one batch call, so the inbox list is not
            // changed while it is being iterated.
            Set<String> outDateMessages = new HashSet<String>();
            Calendar currentCalender = Calendar.getInstance();
            for (RichPushMessage richPushMessage : inboxList) {
                Calendar sentDate = Calendar.getInstance();
                sentDate.setTime(richPushMessage.getSentDate());
                if(currentCalender.get(Calendar.MONTH) != sentDate.get(Calendar.MONTH)){
                    if(currentCalender.get(Calendar.DATE) >= monthDay){
                        // remove messages from another month once the given day of this month is reached
                        long diff = currentCalender.getTimeInMillis() - sentDate.getTimeInMillis();
                        // The 1000L literal makes the product long, so a large secondsOfMessLive
                        // cannot overflow int arithmetic.
                        if(diff > 1000L * secondsOfMessLive)
                            outDateMessages.add(richPushMessage.getMessageId());
                    }
                }
            }
            if (outDateMessages.size() > 0){
                UAirship.shared().getRichPushManager().getRichPushInbox().deleteMessages(outDateMessages);
                return true;
            }
        }
        return false;
    }
}
