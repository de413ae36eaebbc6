// Stand-in for Urban Airship's push.PushManager: settings, channel id and tags kept in memory;
// a push handed to processPush is put in the inbox, shown through the notification factory and
// broadcast to the app's receivers.
package com.urbanairship.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.urbanairship.UAirship;
import com.urbanairship.actions.ActionValue;
import com.urbanairship.push.notifications.DefaultNotificationFactory;
import com.urbanairship.push.notifications.NotificationFactory;
import com.urbanairship.util.NotificationIdGenerator;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PushManager {

    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";
    public static final String ACTION_NOTIFICATION_DISMISSED = "com.urbanairship.push.DISMISSED";
    public static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.push.CHANNEL_UPDATED";
    public static final String EXTRA_PUSH_MESSAGE_BUNDLE = "com.urbanairship.push.EXTRA_PUSH_MESSAGE_BUNDLE";
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_BUTTON_ID = "com.urbanairship.push.EXTRA_NOTIFICATION_BUTTON_ID";
    public static final String EXTRA_NOTIFICATION_BUTTON_FOREGROUND = "com.urbanairship.push.EXTRA_NOTIFICATION_BUTTON_FOREGROUND";
    public static final String EXTRA_CHANNEL_ID = "com.urbanairship.push.EXTRA_CHANNEL_ID";
    public static final String EXTRA_CHANNEL_CREATE_REQUEST = "com.urbanairship.push.EXTRA_CHANNEL_CREATE_REQUEST";

    private final Context context;
    private NotificationFactory notificationFactory;
    private boolean pushEnabled;
    private boolean userNotificationsEnabled;
    private String channelId;
    private final Set<String> tags = new LinkedHashSet<>();

    public PushManager(Context context) {
        this.context = context;
        this.notificationFactory = new DefaultNotificationFactory(context);
    }

    public synchronized void setNotificationFactory(NotificationFactory factory) {
        this.notificationFactory = factory;
    }

    public void setPushEnabled(boolean enabled) {
        synchronized (this) {
            pushEnabled = enabled;
        }
        if (enabled) {
            updateRegistration();
        }
    }

    /** Makes the channel id on first use and tells the app's receivers about it. */
    public void updateRegistration() {
        boolean created;
        String id;
        synchronized (this) {
            created = channelId == null;
            if (created) {
                // The id is a random UUID made on the device, while Airship gets a channel id from
                // its server.
                channelId = UUID.randomUUID().toString();
            }
            id = channelId;
        }
        context.sendBroadcast(new Intent(ACTION_CHANNEL_UPDATED)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_CHANNEL_ID, id)
                .putExtra(EXTRA_CHANNEL_CREATE_REQUEST, created));
    }

    public synchronized void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public synchronized boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public synchronized boolean isOptIn() {
        return pushEnabled && userNotificationsEnabled;
    }

    public synchronized String getChannelId() {
        return channelId;
    }

    /** No FCM registration here, so there is no token. */
    public String getRegistrationToken() {
        return null;
    }

    public synchronized Set<String> getTags() {
        return new LinkedHashSet<>(tags);
    }

    public synchronized void setTags(Set<String> newTags) {
        tags.clear();
        tags.addAll(newTags);
    }

    public TagEditor editTags() {
        return new TagEditor(this);
    }

    /**
     * Handles an arriving push: an inbox message id puts it in the inbox; with an alert and user
     * notifications on, the factory's notification is posted; then the app's receivers get it.
     */
    public void processPush(PushMessage message) {
        if (message.getRichPushMessageId() != null) {
            UAirship.shared().getInbox().addMessage(message);
        }
        int notificationId = -1;
        NotificationFactory factory;
        boolean show;
        synchronized (this) {
            factory = notificationFactory;
            show = pushEnabled && userNotificationsEnabled && !TextUtils.isEmpty(message.getAlert());
        }
        if (show && factory != null) {
            int id = NotificationIdGenerator.nextID();
            Notification notification = factory.createNotification(message, id);
            if (notification != null) {
                if (notification.contentIntent == null) {
                    notification.contentIntent = PendingIntent.getBroadcast(context, id,
                            eventIntent(ACTION_NOTIFICATION_OPENED, message, id),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }
                if (notification.deleteIntent == null) {
                    notification.deleteIntent = PendingIntent.getBroadcast(context, id,
                            eventIntent(ACTION_NOTIFICATION_DISMISSED, message, id),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(id, notification);
                notificationId = id;
            }
        }
        context.sendBroadcast(eventIntent(ACTION_PUSH_RECEIVED, message, notificationId));
    }

    private Intent eventIntent(String action, PushMessage message, int notificationId) {
        return new Intent(action)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_PUSH_MESSAGE_BUNDLE, message.getPushBundle())
                .putExtra(EXTRA_NOTIFICATION_ID, notificationId);
    }

    /**
     * What opening a notification does after the app's receiver saw it: the push's open-inbox,
     * deep-link or URL action starts its activity; with none, an open the receiver did not handle
     * starts the app's launcher activity.
     */
    public static void openNotification(Context context, PushMessage message, boolean handled) {
        Map<String, ActionValue> actions = message.getActions();
        Intent target = null;
        String inboxId = actionString(actions, "^mc", "open_mc_action");
        String deepLink = actionString(actions, "^d", "deep_link_action");
        String url = actionString(actions, "^u", "open_external_url_action");
        if (inboxId != null || (actions.containsKey("^mc") && message.getRichPushMessageId() != null)) {
            if (inboxId == null || "auto".equals(inboxId)) {
                inboxId = message.getRichPushMessageId();
            }
            target = new Intent("com.urbanairship.VIEW_RICH_PUSH_MESSAGE", Uri.fromParts("message", inboxId, null))
                    .setPackage(context.getPackageName());
        } else if (deepLink != null) {
            target = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).setPackage(context.getPackageName());
        } else if (url != null) {
            target = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else if (!handled) {
            target = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (target == null) {
            return;
        }
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(target);
        } catch (ActivityNotFoundException e) {
            // nothing handles it: the open ends here
        }
    }

    private static String actionString(Map<String, ActionValue> actions, String shortName, String name) {
        ActionValue value = actions.containsKey(shortName) ? actions.get(shortName) : actions.get(name);
        return value == null ? null : value.getString();
    }
}
