/*
 * Builds the Android notification for each incoming push message. getNotificationFactory returns a
 * library factory subclass whose createNotification chooses a title, applies light, sound and
 * vibration options from the push bundle, adds a big-picture or big-text style, a shortened ticker
 * and action buttons, then records the message in static state. That static counter and map are
 * shared with UAIntentReceiver, which calls reset() when a notification is opened. Pictures are
 * fetched through a cache file and the notification channel is created lazily on Android 8.0 and
 * later.
 */
package com.zalnodex.nextplus.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.zalnodex.nextplus.NextPlusApplication;
import com.lorbebex.account.R;
import com.lorbebex.account.api.API;
import com.lorbebex.account.config.Enumeration;
import com.lorbebex.account.utils.BitmapUtils;
import com.lorbebex.account.utils.MDUtils;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.DefaultNotificationFactory;
import com.urbanairship.richpush.RichPushInbox;

import java.io.File;
import java.util.HashMap;

public class NotificationUtils {

    public static final String TAG = "NotificationUtils";

    /**
     * Keys and values read from the push message bundle; values are compared trimmed and
     * case-insensitively.
     */
    public static final String KEY_PICTURE = "picture";
    public static final String KEY_TITLE = "title";
    public static final String KEY_LIGHT = "light";
    public static final String KEY_SOUND = "sound";
    public static final String KEY_VIBRATE = "vibrate";
    public static final String KEY_VIBRATE_LONG = "long";
    public static final String KEY_VIBRATE_SHORT = "short";
    public static final String KEY_SOUND_ON = "on";
    public static final String KEY_SOUND_OFF = "off";
    private static final String CHANNEL_ID = "push_notifications";
    public static final boolean HANDLE_TOO_MANY_NOTIFICATION = false;

    /**
     * Number of notifications built since the last reset(); the map keeps the message per
     * notification id, and a repeated id replaces the earlier message.
     */
    public static int mNotificationCounter = 0;
    public static HashMap<Integer, PushMessage> mNotificationSummary = new HashMap<Integer, PushMessage>();
    public static int TOO_MANY_NOTIFICATION_ID = 1023398;
    public static int MAX_NOTIFICATION_TO_CLEAR = 10;
    private static final int IMAGE_BOUNDS = 200;
    /**
     * Ticker text is cut to this many characters; content and big text keep the full alert.
     */
    public static final int MAX_TICKER_SIZE = 40;
    /**
     * Listens to the event when UrbanAirship updates the inbox
     * 
     * @param c
     *            context
     * 
     * @return RichPushInbox Listener
     */
    public static RichPushInbox.Listener getRichPushNotificationListener(
            final Context c) {
        return new RichPushInbox.Listener() {
            @Override
            public void onUpdateInbox() {
            }
        };
    }

    /** The channel that push notifications are posted in from Android 8.0 on, made on first use. */
    private static String getChannelId(Context context) {
        // Channels only exist from API 26; earlier versions get the id back without any channel
        // work. The channel is created only when missing, with the app name as its label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return CHANNEL_ID;
    }

    /**
     * Override createNotification method to make some tweaks on default
     * notification builder
     * 
     * @return DefaultNotificationFactory
     */
    public static DefaultNotificationFactory getNotificationFactory() {
        DefaultNotificationFactory factory = new DefaultNotificationFactory(
                NextPlusApplication.getInstance().getBaseContext()) {
            @Override
            public Notification createNotification(
                    @NonNull final PushMessage message,
                    final int notificationId) {

                handleTooManyNotification();
                Bundle b = message.getPushBundle();
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                        getContext(), getChannelId(getContext()));
                // Title order: the message's own title, then the bundle "title" entry, then the
                // app name.
                String title = null;
                if (message.getTitle() != null) {
                    title = message.getTitle();
                } else if (b.get(KEY_TITLE) != null) {
                    title = b.getString(KEY_TITLE);
                } else {
                    title = getContext().getString(R.string.app_name);
                }
                String alert = message.getAlert();

                notificationBuilder
                        .setContentTitle(title)
                        .setContentText(alert)
                        .setAutoCancel(true)
                        .setSmallIcon(hk.com.zalnodex.magazine.nextmediaplus.R.drawable.ic_stat_notify_2);

                // When none of sound, light or vibrate is sent, all system defaults apply;
                // otherwise each option is decided on its own and only the ones that fall back add
                // a default flag.
                if (b.getString(KEY_SOUND) != null
                        || b.getString(KEY_LIGHT) != null
                        || b.getString(KEY_VIBRATE) != null) {
                    int defaults = 0;
                    String light = b.getString(KEY_LIGHT);
                    if (!TextUtils.isEmpty(light)) {
                        try {
                            // The light value must be a color string Color.parseColor accepts,
                            // such as "#FF0000"; it blinks 5000 ms on and 5000 ms off. A value
                            // that fails to parse falls back to the default lights.
                            notificationBuilder.setLights(Color.parseColor(light), 5000, 5000);
                        } catch(Exception e) {
                            defaults |= Notification.DEFAULT_LIGHTS;
                        }
                    } else {
                        defaults |= Notification.DEFAULT_LIGHTS;
                    }

                    String sound = b.getString(KEY_SOUND);
                    // "off" adds no sound, "on" adds the default sound, any other non-empty value
                    // also adds none, and a missing or empty value adds the default sound.
                    if (!TextUtils.isEmpty(sound)) {
                        if (sound
                                .trim()
                                .toLowerCase()
                                .equalsIgnoreCase(KEY_SOUND_OFF.toLowerCase())) {
                            // nothing
                        } else if (sound.trim().toLowerCase()
                                .equalsIgnoreCase(KEY_SOUND_ON.toLowerCase())) {
                            defaults |= Notification.DEFAULT_SOUND;
                        }

                    } else {
                        defaults |= Notification.DEFAULT_SOUND;
                    }

                    String vibrate = b.getString(KEY_VIBRATE);
                    if (!TextUtils.isEmpty(vibrate)) {
                        if (vibrate
                                .trim()
                                .toLowerCase()
                                .equalsIgnoreCase(KEY_VIBRATE_SHORT.toLowerCase())) {
                        	// Pattern pairs are wait then vibrate in ms: "short" vibrates 200 ms
                        	// at once; "long" waits 100, vibrates 200, pauses 100, vibrates 500,
                        	// pauses 500. Other values use the default vibration.
                        	notificationBuilder.setVibrate(new long[] {
                                    0, 200
                                });
                        } else if (vibrate
                                .trim()
                                .toLowerCase()
                                .equalsIgnoreCase(KEY_VIBRATE_LONG.toLowerCase())) {
                        	notificationBuilder.setVibrate(new long[] {
                                    100, 200, 100, 500, 500
                                });
                        } else {
                            defaults |= Notification.DEFAULT_VIBRATE;
                        }
                    } else {
                        defaults |= Notification.DEFAULT_VIBRATE;
                    }
                    notificationBuilder.setDefaults(defaults);
                } else {
                    notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                }

                // The picture is fetched on the calling thread. If a picture key is sent but no
                // bitmap results, no style is set at all, not even big text.
                if (b.getString(KEY_PICTURE) != null) {
                    Bitmap picture = getBitmapFromURL(getContext(),
                            b.getString(KEY_PICTURE));
                    if (picture != null) {
                        NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();
                        s.bigPicture(picture);
                        s.setBigContentTitle(alert);
                        notificationBuilder.setStyle(s);
                    }
                } else {
                    notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(alert));
                }

                // Example: a 55-character alert becomes its first 40 characters for the ticker
                // only, since content and big text were already set.
                if (alert != null
                        && alert.length() > MAX_TICKER_SIZE)
                    alert = alert.substring(0, MAX_TICKER_SIZE);
                notificationBuilder.setTicker(alert);

                // Add notification action buttons, if available
                notificationBuilder.extend(createNotificationActionsExtender(
                        message, notificationId));

                // Bookkeeping happens only after the notification is fully configured and cleared
                // again by reset().
                ++mNotificationCounter;
                mNotificationSummary.put(notificationId, message);

                return notificationBuilder.build();
            }

            private boolean handleTooManyNotification() {
                return false;
            }

        };
        return factory;
    }

    private static Bitmap getBitmapFromURL(final Context c, final String url) {
        // The cache file is named by the MD5 of the URL inside the app cache directory. A
        // non-empty cached file is decoded first; if it is absent or fails to decode, the URL is
        // downloaded into the same file and decoded again. Any failed download returns null.
        File f = new File(c.getCacheDir(), MDUtils.getMD5Str(url));
        Bitmap bm = null;
        if (f.exists() && f.length() > 0) {
            bm = BitmapUtils.decodeWithBounds(f.getAbsolutePath(), IMAGE_BOUNDS);
            if (bm != null) {
                return bm;
            }
        }

        // Download from web
        Enumeration.ApiStatus status = API.download(url, f);
        if (status == Enumeration.ApiStatus.Success) {
            bm = BitmapUtils.decodeWithBounds(f.getPath(), IMAGE_BOUNDS);
            return bm;
        } else {
            return null;
        }
    }

    /**
     * reset
     */
    public static void reset() {
        // Clears the counter and the per-id message map together.
        mNotificationCounter = 0;
        mNotificationSummary.clear();
    }

}
