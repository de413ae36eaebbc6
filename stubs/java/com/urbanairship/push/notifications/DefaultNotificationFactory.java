// Stand-in for Urban Airship's push.notifications.DefaultNotificationFactory: title and alert.
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.urbanairship.push.PushMessage;

public class DefaultNotificationFactory extends NotificationFactory {

    public DefaultNotificationFactory(Context context) {
        super(context);
    }

    @Override
    public Notification createNotification(PushMessage message, int notificationId) {
        if (TextUtils.isEmpty(message.getAlert())) {
            return null;
        }
        Context context = getContext();
        String title = message.getTitle() != null ? message.getTitle()
                : String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        return new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(message.getAlert())
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true)
                .extend(createNotificationActionsExtender(message, notificationId))
                .build();
    }
}
