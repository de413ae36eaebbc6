/*
 * Helpers for push notifications. Urban Airship's default factory is wrapped so that it returns no
 * notification for a push that carries a picture. The builder methods make regular or big-picture
 * notifications on the news alert channel. Both paths share setRegularPushProperties for title,
 * text, icon and style. Both also share getDeepLinkPendingIntent, which reads the ^d action from
 * the push's actions JSON to set the tap intent.
 */
package com.zalnodex.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.DefaultNotificationFactory;
import com.zalnodex.MainApplication;
import com.zalnodex.R;
import com.zalnodex.activity.SplashScreenActivity;
import com.zalnodex.manager.UrbanAirshipManager;

import org.json.JSONObject;

/**
 * Builds the app's push notifications: title from the push's "title" extra (or the app name),
 * big text or a big picture, and a tap that opens the push's deep link.
 */
public class NotificationUtils {

    public static final String KEY_TITLE = "title";
    public static final String KEY_BIG_IMAGE = "picture";
    public static final String KEY_ACTIONS = "com.urbanairship.actions";
    public static final String ACTION_DEEP_LINK = "^d";

    /** IntentReceiver posts a big-picture push itself, so the factory makes none for it. */
    public static DefaultNotificationFactory getNotificationFactory() {
        return new DefaultNotificationFactory(MainApplication.getInstance()) {
            @Override
            public Notification createNotification(PushMessage message, int notificationId) {
                // For a push whose extras hold a non-empty picture value, this returns null and
                // the factory produces no Notification.
                return isBigImagePush(message) ? null : super.createNotification(message, notificationId);
            }
        };
    }

    public static boolean isBigImagePush(PushMessage message) {
        // A push counts as big-image when its bundle holds a non-empty picture string. A null
        // message or a null bundle gives false.
        return !TextUtils.isEmpty(getBigImageUrl(message));
    }

    public static String getBigImageUrl(PushMessage message) {
        Bundle bundle = message == null ? null : message.getPushBundle();
        return bundle == null ? null : bundle.getString(KEY_BIG_IMAGE);
    }

    public static void setRegularPushProperties(NotificationCompat.Builder builder, String message, Bundle bundle, Context context) {
        // A null bundle, or a missing or empty title extra, falls back to the app name string.
        String title = bundle != null && !TextUtils.isEmpty(bundle.getString(KEY_TITLE)) ? bundle.getString(KEY_TITLE) : context.getString(R.string.app_name);
        // An application icon of 0 means none is set, so the platform's stat_notify_more drawable
        // is used instead.
        int icon = context.getApplicationInfo().icon;
        builder.setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setAutoCancel(true)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_more)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
    }

    public static void setBigPictureProperties(NotificationCompat.Builder builder, String message, Bundle bundle, Context context, Bitmap bitmap) {
        setRegularPushProperties(builder, message, bundle, context);
        // Without a bitmap, the notification keeps the big text style from
        // setRegularPushProperties. With one, the big picture style replaces it and the bitmap
        // also becomes the large icon.
        if (bitmap != null) {
            builder.setLargeIcon(bitmap)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message));
        }
    }

    public static Notification getRegularNotification(String message, Bundle bundle, Context context, int notificationId) {
        // getChannelId runs before the build, so on Android O and later the channel exists before
        // the notification is posted to it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelId(context));
        setRegularPushProperties(builder, message, bundle, context);
        // The notification id is also the PendingIntent request code, so different ids keep
        // separate tap intents. Reusing an id replaces the earlier intent's extras through
        // FLAG_UPDATE_CURRENT.
        builder.setContentIntent(getDeepLinkPendingIntent(bundle, context, notificationId));
        return builder.build();
    }

    public static Notification getBigPictureNotification(String message, Bundle bundle, Context context, Bitmap bitmap, int notificationId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelId(context));
        setBigPictureProperties(builder, message, bundle, context, bitmap);
        builder.setContentIntent(getDeepLinkPendingIntent(bundle, context, notificationId));
        return builder.build();
    }

    /**
     * Completes a builder that already has its tap intent.
     */
    public static Notification getNotification(NotificationCompat.Builder builder, String message, Bundle bundle, int notificationId, Context context, boolean withSound, boolean withVibrate) {
        setRegularPushProperties(builder, message, bundle, context);
        // The caller's builder gets the channel id here, so a builder created without one still
        // posts to the news alert channel.
        builder.setChannelId(getChannelId(context));
        // Lights are always on, and sound and vibration are added with a bitwise OR only when
        // requested. For example, withSound true and withVibrate false gives DEFAULT_LIGHTS |
        // DEFAULT_SOUND.
        int defaults = Notification.DEFAULT_LIGHTS;
        if (withSound) defaults |= Notification.DEFAULT_SOUND;
        if (withVibrate) defaults |= Notification.DEFAULT_VIBRATE;
        builder.setDefaults(defaults);
        return builder.build();
    }

    /**
     * The deep link ("^d" action) of a push's extras, or null.
     */
    public static String getDeepLink(Bundle bundle) {
        if (bundle == null || TextUtils.isEmpty(bundle.getString(KEY_ACTIONS))) {
            return null;
        }
        try {
            // The actions extra is parsed as a JSON object. optString with a null fallback returns
            // null when ^d is absent, and malformed JSON is caught and also returns null.
            return new JSONObject(bundle.getString(KEY_ACTIONS)).optString(ACTION_DEEP_LINK, null);
        } catch (Exception e) {
            return null;
        }
    }

    /** The news alert channel that UrbanAirshipManager makes at take-off, made here too if it is not there yet. */
    public static String getChannelId(Context context) {
        // Channels exist only from Android O, so below it the id is returned without any setup. On
        // O and later, creation is skipped when a channel with that id is already registered,
        // which keeps its existing settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(UrbanAirshipManager.NEWS_ALERT_CHANNEL) == null) {
                manager.createNotificationChannel(new NotificationChannel(UrbanAirshipManager.NEWS_ALERT_CHANNEL, context.getString(R.string.notify), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return UrbanAirshipManager.NEWS_ALERT_CHANNEL;
    }

    private static PendingIntent getDeepLinkPendingIntent(Bundle bundle, Context context, int notificationId) {
        // The deep link intent from UrbanAirshipManager is pointed at SplashScreenActivity, so a
        // tap always opens the splash screen with that intent. FLAG_IMMUTABLE stops other apps
        // from filling in its contents.
        return PendingIntent.getActivity(context, notificationId,
                UrbanAirshipManager.createDeeplinkIntent(getDeepLink(bundle)).setClass(context, SplashScreenActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
