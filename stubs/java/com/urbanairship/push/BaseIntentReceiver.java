// Stand-in for Urban Airship's push.BaseIntentReceiver (older receiver API): turns the SDK's
// broadcasts (see PushManager) into the callbacks below.
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BaseIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (PushManager.ACTION_CHANNEL_UPDATED.equals(action)) {
            String channelId = intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID);
            if (channelId == null) {
                onChannelRegistrationFailed(context);
            } else {
                onChannelRegistrationSucceeded(context, channelId);
            }
            return;
        }
        if (!intent.hasExtra(PushManager.EXTRA_PUSH_MESSAGE_BUNDLE)) {
            return;
        }
        PushMessage message = new PushMessage(intent.getBundleExtra(PushManager.EXTRA_PUSH_MESSAGE_BUNDLE));
        int notificationId = intent.getIntExtra(PushManager.EXTRA_NOTIFICATION_ID, -1);
        if (PushManager.ACTION_PUSH_RECEIVED.equals(action)) {
            if (notificationId == -1) {
                onBackgroundPushReceived(context, message);
            } else {
                onPushReceived(context, message, notificationId);
            }
        } else if (PushManager.ACTION_NOTIFICATION_OPENED.equals(action)) {
            String buttonId = intent.getStringExtra(PushManager.EXTRA_NOTIFICATION_BUTTON_ID);
            boolean handled = buttonId == null
                    ? onNotificationOpened(context, message, notificationId)
                    : onNotificationActionOpened(context, message, notificationId, buttonId,
                    intent.getBooleanExtra(PushManager.EXTRA_NOTIFICATION_BUTTON_FOREGROUND, true));
            PushManager.openNotification(context, message, handled);
        } else if (PushManager.ACTION_NOTIFICATION_DISMISSED.equals(action)) {
            onNotificationDismissed(context, message, notificationId);
        }
    }

    protected void onChannelRegistrationSucceeded(Context context, String channelId) {
    }

    protected void onChannelRegistrationFailed(Context context) {
    }

    protected void onPushReceived(Context context, PushMessage message, int notificationId) {
    }

    protected void onBackgroundPushReceived(Context context, PushMessage message) {
    }

    protected boolean onNotificationOpened(Context context, PushMessage message, int notificationId) {
        return false;
    }

    protected boolean onNotificationActionOpened(Context context, PushMessage message, int notificationId,
                                                 String buttonId, boolean isForeground) {
        return false;
    }

    protected void onNotificationDismissed(Context context, PushMessage message, int notificationId) {
    }
}
