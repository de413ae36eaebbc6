/*
 * Handles push library callbacks: it logs push, background push, open, button and dismiss events,
 * and keeps the channel registration id in private shared preferences. A successful registration
 * stores the id and a failed one stores null; both also store the current app versionCode. Opening
 * a notification clears NotificationUtils' static counter and map and cancels the notification
 * with TOO_MANY_NOTIFICATION_ID. getChannelID reads the stored id back from the same preferences
 * file.
 */
package com.zalnodex.nextplus.gcm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.Util;
import com.urbanairship.UAirship;
import com.urbanairship.push.BaseIntentReceiver;
import com.urbanairship.push.PushMessage;

public class UAIntentReceiver extends BaseIntentReceiver {

	public static final String PROPERTY_REG_ID = "registration_id";

	public static final String PROPERTY_APP_VERSION = "appVersion";

	/** Logcat tag. */
	private static final String TAG = "UAIntentReceiver";

	@Override
	protected void onChannelRegistrationSucceeded(Context context,
			final String channelId) {
		LogUtil.logI(TAG, "Channel registration updated. Channel Id:"
				+ channelId + ".");
		setChannelID(context, channelId);
	}

	@Override
	protected void onChannelRegistrationFailed(Context context) {
		LogUtil.logI(TAG, "Channel registration failed.");
		// Storing null removes the key in SharedPreferences, so getChannelID returns "" after a
		// failed registration.
		setChannelID(context, null);
	}

	@Override
	protected void onPushReceived(Context context, PushMessage message,
			int notificationId) {
		LogUtil.logI(TAG, "Received push notification. Alert: "
				+ message.getAlert() + ". Notification ID: " + notificationId);

		refreshUnReadCount(context);

	}

	/**
	 * Called when a background push message is received.
	 */
	@Override
	protected void onBackgroundPushReceived(Context context, PushMessage message) {
		LogUtil.logI(TAG, "Received background push message: " + message);
		refreshUnReadCount(context);
	}

	@Override
	protected boolean onNotificationOpened(Context context,
			PushMessage message, int notificationId) {
		LogUtil.logI(TAG, "User clicked notification. Alert: "
				+ message.getAlert());
		refreshUnReadCount(context);
		// The bookkeeping is reset before the grouped notification is cancelled, so counting
		// restarts from zero for the next pushes.
		NotificationUtils.reset();
		// resolve too many notifications issue
		((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(NotificationUtils.TOO_MANY_NOTIFICATION_ID);
		// Opening a notification returns true, while the button handler below returns false.
		return true;
	}

	@Override
	protected boolean onNotificationActionOpened(Context context,
			PushMessage message, int notificationId, String buttonId,
			boolean isForeground) {
		LogUtil.logI(TAG, "User clicked notification button. Button ID: "
				+ buttonId + " Alert: " + message.getAlert());
		return false;
	}

	@Override
	protected void onNotificationDismissed(Context context,
			PushMessage message, int notificationId) {
		LogUtil.logI(TAG, "Notification dismissed. Alert: "
				+ message.getAlert() + ". Notification ID: " + notificationId);
	}

	private void refreshUnReadCount(Context c) {
		if (UAirship.shared().getPushManager().getUserNotificationsEnabled()) {
		}
	}

	/**
	 * Stores the channel ID and the app versionCode in the application's {@code SharedPreferences}.<br>
	 *
	 * @param c
	 *            application's context.
	 * @param channelID
	 *            channel ID
	 */
	public static void setChannelID(Context c, String channelID) {
		// The preferences file is named after TAG; getChannelID must use the same name to read
		// these values.
		final SharedPreferences prefs = c.getSharedPreferences(
				TAG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, channelID);
		// The versionCode is written on every store, success or failure, so it always reflects the
		// app version of the last write.
		editor.putInt(PROPERTY_APP_VERSION, Util.getAppVersionCode());
		editor.apply();
	}

	/**
	 * Gets the channel ID.
	 *
	 * @return channel ID, or empty string if there is no stored channel ID.
	 */
	public static String getChannelID(Context c) {
		final SharedPreferences prefs = c.getSharedPreferences(
				TAG, Context.MODE_PRIVATE);
		// An empty string, not null, is returned when no id is stored or after a failed
		// registration removed it.
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		return registrationId;
	}

}
