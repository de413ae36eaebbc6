/*
 * Reacts to Airship channel and push events, and for big-image pushes it builds its own
 * notification or passes the push to the running app. Below Lollipop it posts a plain notification
 * at once. From Lollipop on, a backgrounded app gets an image loaded asynchronously, then a
 * big-picture notification on success or a regular one otherwise, while a foregrounded app gets a
 * local broadcast. Foreground state is checked again when each notification is shown, because it
 * can change while the image loads. The broadcast carries a parcelled ForegroundPushMessage, and
 * opening a notification switches the brand through BrandManager.
 */
package com.zalnodex.receiver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalnodex.manager.BrandManager;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.NotificationUtils;
import com.zalnodex.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;
import com.urbanairship.util.NotificationIdGenerator;

/**
 * AirshipReceiver subclass to process notifications and notification responses with data that was
 * passed in from the push's extras.
 */
public class IntentReceiver extends AirshipReceiver {

    /**
     * Channel lifecycle callbacks only log; they keep no state and trigger nothing else.
     */
    @Override
    public void onChannelCreated(@NonNull Context context, @NonNull String channelId) {
        Log.i("IntentReceiver", "Channel created. Channel Id:" + channelId + ".");
    }

    @Override
    public void onChannelUpdated(@NonNull Context context, @NonNull String channelId) {
        Log.i("IntentReceiver", "Channel updated. Channel Id:" + channelId + ".");
    }

    @Override
    public void onChannelRegistrationFailed(@NonNull Context context) {
        Log.i("IntentReceiver", "Channel registration failed.");
    }

    @Override
    public void onPushReceived(@NonNull Context context, @NonNull PushMessage message, boolean notificationPosted) {
        Log.i("IntentReceiver", "Received push message. Alert: " + message.getAlert() + ". posted notification: " + notificationPosted);
        // Any push that is not a big-image push returns here, so nothing in this method adds a
        // notification or broadcast for it.
        if (!NotificationUtils.isBigImagePush(message)) return;
        // Nothing is shown or broadcast while the user has turned notifications off in the Airship
        // push manager.
        if (!UAirship.shared().getPushManager().getUserNotificationsEnabled()) return;

        // Before Lollipop no image is loaded: a fresh id from NotificationIdGenerator is used for
        // notify and is also handed to getRegularNotification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int notificationId = NotificationIdGenerator.nextID();
            NotificationManagerCompat.from(context).notify(notificationId, NotificationUtils.getRegularNotification(message.getAlert(), message.getPushBundle(), context, notificationId));

        } else if (Utils.isApplicationSentToBackground(context)) {
            //load image into notification
            String imageUrl = NotificationUtils.getBigImageUrl(message);

            // A big-image push with a null or empty URL ends here in the background case, so it
            // produces neither a notification nor a broadcast.
            if (TextUtils.isEmpty(imageUrl)) return;

            // The load is asynchronous, so these callbacks run after onPushReceived has returned;
            // each captures context and message from this call.
            ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    LogUtil.DEBUG("IntentReceiver", "onLoadingStarted() called with: notificationId = [" + message.getCanonicalPushId() + "], imageUri = [" + imageUri + "], view = [" + view + "]");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    LogUtil.DEBUG("IntentReceiver", "onLoadingFailed() called with: notificationId = [" + message.getCanonicalPushId() + "], imageUri = [" + imageUri + "], view = [" + view + "], failReason = [" + failReason + "]");
                    // A failed load falls back to a text-only notification, or to a broadcast if
                    // the app reached the foreground in the meantime.
                    showRegularNotificationFor(IntentReceiver.this, context, message);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    LogUtil.DEBUG("IntentReceiver", "onLoadingComplete() called with: notificationId = [" + message.getCanonicalPushId() + "], imageUri = [" + imageUri + "], view = [" + view + "], loadedImage = [" + loadedImage + "]");
                    // The bitmap is passed on, and showBigPictureNotification re-checks foreground
                    // state before choosing between a notification and a broadcast.
                    showBigPictureNotificationFor(IntentReceiver.this, context, message, loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    LogUtil.DEBUG("IntentReceiver", "onLoadingCancelled() called with: notificationId = [" + message.getCanonicalPushId() + "], imageUri = [" + imageUri + "], view = [" + view + "]");
                    // Cancellation is treated the same as failure.
                    showRegularNotificationFor(IntentReceiver.this, context, message);
                }
            });
        } else {
            //send broadcast to activity
            sendForegroundPushBroadcast(context, message, null);
        }
    }

    @Override
    public void onNotificationPosted(@NonNull Context context, @NonNull NotificationInfo notificationInfo) {
        PushMessage message = notificationInfo.getMessage();
        Log.i("IntentReceiver", "Notification posted. Alert: " + message.getAlert() + ". NotificationId: " + notificationInfo.getNotificationId());
        if (!UAirship.shared().getPushManager().getUserNotificationsEnabled()) return;

        // When the app is in the foreground, the notification Airship just posted is removed by
        // its id and the push goes to the activity as a broadcast with no bitmap.
        if (!Utils.isApplicationSentToBackground(context)) {
            NotificationManagerCompat.from(context).cancel(notificationInfo.getNotificationId());
            sendForegroundPushBroadcast(context, message, null);
        }
    }

    @Override
    public boolean onNotificationOpened(@NonNull Context context, @NonNull NotificationInfo notificationInfo) {
        Log.i("IntentReceiver", "Notification opened. Alert: " + notificationInfo.getMessage().getAlert() + ". NotificationId: " + notificationInfo.getNotificationId());

        // Runs before the action check, so the brand changes on every open, whether or not the
        // push has actions.
        BrandManager.getInstance().changeBrand("1");

        // Returns true only when the push bundle holds a non-empty actions string; a missing key
        // yields null, which TextUtils.isEmpty counts as empty, so false is returned.
        if (TextUtils.isEmpty(notificationInfo.getMessage().getPushBundle().getString("com.urbanairship.actions"))) {
            return false;
        } else {
            return true;
        }

    }

    @Override
    public boolean onNotificationOpened(@NonNull Context context, @NonNull NotificationInfo notificationInfo, @NonNull ActionButtonInfo actionButtonInfo) {
        Log.i("IntentReceiver", "Notification action button opened. Button ID: " + actionButtonInfo.getButtonId() + ". NotificationId: " + notificationInfo.getNotificationId());

        // Same brand change and action check as the plain open callback, applied to action-button
        // taps.
        BrandManager.getInstance().changeBrand("1");

        if (TextUtils.isEmpty(notificationInfo.getMessage().getPushBundle().getString("com.urbanairship.actions"))) {
            return false;
        } else {
            return true;
        }

    }

    @Override
    public void onNotificationDismissed(@NonNull Context context, @NonNull NotificationInfo notificationInfo) {
        Log.i("IntentReceiver", "Notification dismissed. Alert: " + notificationInfo.getMessage().getAlert() + ". Notification ID: " + notificationInfo.getNotificationId());
    }

    /**
     * Static bridge used from the image listener; it delegates to showRegularNotification on the
     * given receiver.
     */
    public static void showRegularNotificationFor(IntentReceiver intentReceiver, Context context, PushMessage message) {
        intentReceiver.showRegularNotification(context, message);
    }

    /**
     * Decides at call time: in the background it posts a regular notification under a new id, and
     * otherwise it broadcasts the push without a bitmap.
     */
    public final void showRegularNotification(Context context, PushMessage message) {
        if (Utils.isApplicationSentToBackground(context)) {
            int notificationId = NotificationIdGenerator.nextID();
            NotificationManagerCompat.from(context).notify(notificationId, NotificationUtils.getRegularNotification(message.getAlert(), message.getPushBundle(), context, notificationId));

        } else {
            sendForegroundPushBroadcast(context, message, null);
        }
    }

    /**
     * Static bridge used from the listener's success callback; it delegates to
     * showBigPictureNotification.
     */
    public static void showBigPictureNotificationFor(IntentReceiver intentReceiver, Context context, PushMessage message, Bitmap loadedImage) {
        intentReceiver.showBigPictureNotification(context, message, loadedImage);
    }

    /**
     * In the background the loaded bitmap goes into a big-picture notification; in the foreground
     * the same bitmap travels inside the broadcast instead.
     */
    public final void showBigPictureNotification(Context context, PushMessage message, Bitmap loadedImage) {
        if (Utils.isApplicationSentToBackground(context)) {
            int notificationId = NotificationIdGenerator.nextID();
            NotificationManagerCompat.from(context).notify(notificationId, NotificationUtils.getBigPictureNotification(message.getAlert(), message.getPushBundle(), context, loadedImage, notificationId));

        } else {
            sendForegroundPushBroadcast(context, message, loadedImage);
        }
    }

    /**
     * Assembles what the activity receives: title, alert, an optional deep link, the image URL for
     * big-image pushes, and the bitmap when one was loaded.
     */
    public final void sendForegroundPushBroadcast(@NonNull Context context, @NonNull PushMessage message, Bitmap loadedImage) {
        String deeplink = null;
        // The deep link is the string of the action stored under "^d"; without that action it
        // stays null.
        if (message.getActions().get("^d") != null) {
            deeplink = message.getActions().get("^d").getString();
        }
        // imgUrl is filled for every big-image push, even when loadedImage is null, as in the
        // foreground branch of onPushReceived.
        String imgUrl = NotificationUtils.isBigImagePush(message) ? NotificationUtils.getBigImageUrl(message) : null;
        ForegroundPushMessage foregoundPushMessageForActivity = new ForegroundPushMessage(message.getTitle(), message.getAlert(), deeplink, imgUrl, loadedImage);

        // LocalBroadcastManager delivers this only to receivers registered in this process for the
        // "foreground_push_received" action.
        Intent intent = new Intent("foreground_push_received");
        intent.putExtras(foregoundPushMessageForActivity.toBundle());

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Parcelable payload for a foreground push; the four strings are fixed at construction, while
     * the bitmap can be replaced through setLoadedImage.
     */
    public static class ForegroundPushMessage implements Parcelable {
        public final String title;
        public final String message;
        public final String deeplink;
        public final String imageUrl;
        public Bitmap loadedImage;

        public ForegroundPushMessage(String title, String message, String deeplink, String imageUrl, Bitmap loadedImage) {
            this.title = title;
            this.message = message;
            this.deeplink = deeplink;
            this.imageUrl = imageUrl;
            this.loadedImage = loadedImage;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one side without
         * the other shifts every later field.
         */
        public ForegroundPushMessage(Parcel in) {
            title = in.readString();
            message = in.readString();
            deeplink = in.readString();
            imageUrl = in.readString();
            // A null bitmap written with writeParcelable reads back as null here.
            loadedImage = in.readParcelable(Bitmap.class.getClassLoader());
        }

        public static final Creator<ForegroundPushMessage> CREATOR = new Creator<ForegroundPushMessage>() {
            @Override
            public ForegroundPushMessage createFromParcel(Parcel in) {
                return new ForegroundPushMessage(in);
            }

            @Override
            public ForegroundPushMessage[] newArray(int size) {
                return new ForegroundPushMessage[size];
            }
        };

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getDeeplink() {
            return deeplink;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public Bitmap getLoadedImage() {
            return loadedImage;
        }

        public void setLoadedImage(Bitmap loadedImage) {
            this.loadedImage = loadedImage;
        }

        /**
         * Returns null for a null bundle or one without the key; the key must match the one
         * toBundle writes.
         */
        public static ForegroundPushMessage fromBundle(Bundle bundle) {
            if (bundle != null) {
                if (bundle.containsKey("foregound_push_message")) {
                    return (ForegroundPushMessage) bundle.get("foregound_push_message");
                }
            }
            return null;
        }

        /**
         * Wraps this object under one key so putExtras can add it to an Intent and fromBundle can
         * recover it.
         */
        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putParcelable("foregound_push_message", this);
            return bundle;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This write order is the contract with the Parcel constructor above.
            dest.writeString(title);
            dest.writeString(message);
            dest.writeString(deeplink);
            dest.writeString(imageUrl);
            dest.writeParcelable(loadedImage, flags);
        }
    }
}
