/*
 * Hosts a base activity that turns push broadcasts into in-app dialogs, alerts or system
 * notifications while the activity is started, and also offers the quit and entitlement dialogs,
 * the share-result hook and the per-activity dependency component. The push receiver is registered
 * on the local broadcast manager in onStart and removed in onStop, so pushes are handled only
 * between those calls. A foreground push either shows a dialog, loads its image first, or posts a
 * notification. After an image load, the choice between dialog and notification depends on the
 * visibility flag that onResume and onPause report to MainApplication. One dialog at a time is
 * kept under the tag "foreground_push_dialog", and a replaced dialog's push is reposted as a
 * notification.
 */
package com.zalnodex.activity.base;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.notifications.NotificationsManager;
import com.zalnodex.MainApplication;
import com.zalnodex.R;
import com.zalnodex.activity.SplashScreenActivity;
import com.zalnodex.fragment.dialog.ForegroundPushFragment;
import com.zalnodex.manager.AppRestartManager;
import com.zalnodex.manager.UrbanAirshipManager;
import com.zalnodex.receiver.IntentReceiver.ForegroundPushMessage;
import com.zalnodex.sunflower.common.dependency.dagger2.DaggerActivityComponentProvider;
import com.zalnodex.sunflower.common.dependency.dagger2.DaggerAppComponentProvider;
import com.zalnodex.sunflower.common.dependency.dagger2.component.ActivityComponent;
import com.zalnodex.sunflower.common.dependency.dagger2.module.ActivityModule;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.NotificationUtils;
import com.zalnodex.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.urbanairship.util.NotificationIdGenerator;

import org.jetbrains.annotations.NotNull;

public class BaseFragmentActivity extends AppCompatActivity implements DaggerActivityComponentProvider {

    public static final String TAG = "BaseFragmentActivity";

    /**
     * Handles the two actions added in onStart and logs any other action. A foreground push with a
     * null parsed message is dropped. Below Lollipop it becomes a notification. Otherwise the path
     * depends on the image: a preloaded image shows its dialog at once, an image URL is loaded
     * first, and a message with neither shows a dialog with no image.
     */
    public BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "foreground_push_received":
                    ForegroundPushMessage message = ForegroundPushMessage.fromBundle(intent.getExtras());

                    if (message == null) {
                        return;
                    }

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        // Old Android versions shall directly create a regular notification.
                        showRegularNotification(message);
                        return;
                    }

                    // Dialog style: photo / no photo
                    if (message.getLoadedImage() != null) {
                        // Show dialog immediately
                        showForegroundPushDialog(message);
                    } else if (!TextUtils.isEmpty(message.getImageUrl())) {
                        // Begin to load thumbnail for the dialog
                        ImageLoader.getInstance().loadImage(message.getImageUrl(), new ImageLoadingListener() {
                            // The load callbacks can run after the activity has gone to the
                            // background, so the dispatch methods check visibility again. Failure
                            // and cancellation fall back to the no-image path, while success
                            // stores the bitmap on the message before dispatching it.
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                LogUtil.DEBUG(TAG, "onLoadingStarted() called with: " + "imageUri = [" + imageUri + "], view = [" + view + "]");
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                LogUtil.DEBUG(TAG, "onLoadingFailed() called with: " + "imageUri = [" + imageUri + "], view = [" + view + "], failReason = [" + failReason + "]");
                                dispatchForegroundPush(message);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                LogUtil.DEBUG(TAG, "onLoadingComplete() called with: " + "imageUri = [" + imageUri + "], view = [" + view + "], loadedImage = [" + loadedImage + "]");
                                message.setLoadedImage(loadedImage);
                                dispatchLoadedPush(message);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                LogUtil.DEBUG(TAG, "onLoadingCancelled() called with: " + "imageUri = [" + imageUri + "], view = [" + view + "]");
                                dispatchForegroundPush(message);
                            }
                        });
                    } else {
                        // Show dialog immediately, without loading any thumbnails
                        showForegroundPushDialogNow(message);
                    }

                    break;
                // Firebase push
                case "com.google.android.c2dm.intent.RECEIVE":
                    // A push that carries "fb_push_card" is shown as an in-app card. Any other
                    // push of this action shows its title and body in an alert.
                    if (intent.hasExtra("fb_push_card")) {
                        // In-app card push
                        showInAppIntent(intent);
                    } else {
                        // Other push: show its title and body in an alert
                        showAlert(intent.getExtras());
                    }
                    break;
                default:
                    LogUtil.DEBUG(TAG, "Unhandled broadcast action: " + intent.getAction());
                    break;
            }
        }
    };

    /**
     * The dialog cannot be cancelled, so its confirm button is the only way out, and pressing it
     * restarts the app through AppRestartManager.
     */
    public void showEntitlementChangedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.entitlement_changed);
        builder.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppRestartManager.getInstance().restartApp(BaseFragmentActivity.this);
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result after the framework handling, so subclasses that call super still
        // pass share results to Utils.onShareResult.
        Utils.onShareResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NotNull
    @Override
    public ActivityComponent getDaggerActivityComponent() {
        // The cast requires the Application to implement DaggerAppComponentProvider, or a
        // ClassCastException is thrown. Each call hands the component a new ActivityModule bound
        // to this activity.
        return ((DaggerAppComponentProvider) getApplication())
                .getDaggerAppComponent()
                .plusActivityComponent(new ActivityModule(this));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest launch intent
        // instead of the one that created the activity.
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turns off the transition animation for the pending activity switch. The paused state is
        // then reported so that image-load callbacks choose notifications over dialogs.
        overridePendingTransition(0, 0);
        MainApplication.activityPaused();
    }

    @Override
    public void onResume() {
        super.onResume();

        MainApplication.activityResumed();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.google.android.c2dm.intent.RECEIVE");
        filter.addAction("foreground_push_received");
        // Only local broadcasts with these two actions reach pushReceiver. Its registration lasts
        // until onStop, which unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
    }

    public void showInAppIntent(Intent intent) {
        // Presents the card straight from the extras when the manager accepts them, and otherwise
        // builds it from the whole intent. Afterwards the payload extra is removed from this
        // Intent object, so later reads of the same object no longer find it.
        if (NotificationsManager.canPresentCard(intent.getExtras())) {
            NotificationsManager.presentCard(BaseFragmentActivity.this, intent.getExtras());
        } else {
            NotificationsManager.presentCardFromNotification(BaseFragmentActivity.this, intent);
        }
        intent.removeExtra("notification_push_payload_intent");
    }

    public void showQuitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The exit message is a format string, and the app name fills its placeholder. Confirming
        // hands control to AppRestartManager, while cancelling only dismisses the dialog.
        builder.setTitle(String.format(getString(R.string.common_sure_exit), getString(R.string.app_name)));
        builder.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppRestartManager.getInstance().confirmQuitWithUser(BaseFragmentActivity.this);
            }
        });
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showAlert(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A missing "title" or "body" extra shows as empty text rather than failing.
        builder.setTitle(bundle.getString("title", ""));
        builder.setMessage(bundle.getString("body", ""));

        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    private void showRegularNotification(ForegroundPushMessage message) {
        // Using the notification id as the PendingIntent request code keeps each notification's
        // PendingIntent separate. Because of that, FLAG_UPDATE_CURRENT does not overwrite the deep
        // link of an earlier notification with a different id. The target component is forced to
        // SplashScreenActivity, so a tap opens the splash screen with the deep link intent.
        int notificationId = NotificationIdGenerator.nextID();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseFragmentActivity.this, NotificationUtils.getChannelId(BaseFragmentActivity.this));
        NotificationUtils.setRegularPushProperties(builder, message.getMessage(), new Bundle(), BaseFragmentActivity.this);

        Intent openIntent = UrbanAirshipManager.createDeeplinkIntent(message.getDeeplink());
        openIntent.setComponent(new ComponentName(BaseFragmentActivity.this, SplashScreenActivity.class));
        PendingIntent pendingIntent = PendingIntent.getActivity(BaseFragmentActivity.this, notificationId, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        NotificationManagerCompat.from(getApplicationContext()).notify(notificationId, builder.build());
    }

    /**
     * Shows a "Big picture" style notification with the loaded image.
     */
    private void showBigPictureNotification(ForegroundPushMessage message) {
        // Built the same way as showRegularNotification, except that the style carries
        // message.getLoadedImage(). It is reached only after that image has been set.
        int notificationId = NotificationIdGenerator.nextID();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseFragmentActivity.this, NotificationUtils.getChannelId(BaseFragmentActivity.this));
        NotificationUtils.setBigPictureProperties(builder, message.getMessage(), new Bundle(), BaseFragmentActivity.this, message.getLoadedImage());

        // Open the same deep link as one used by a "regular" push.
        Intent openIntent = UrbanAirshipManager.createDeeplinkIntent(message.getDeeplink());
        openIntent.setComponent(new ComponentName(BaseFragmentActivity.this, SplashScreenActivity.class));
        PendingIntent pendingIntent = PendingIntent.getActivity(BaseFragmentActivity.this, notificationId, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        NotificationManagerCompat.from(getApplicationContext()).notify(notificationId, builder.build());
    }

    /**
     * Shows different sort of push depending on current activity state: visible or not.
     */
    private void dispatchForegroundPush(ForegroundPushMessage message) {
        // Used when the image could not be loaded. If the activity is hidden, a plain notification
        // is posted. If it is visible, the dialog is shown without an image.
        if (!MainApplication.isActivityVisible()) {
            // Activity not visible: show "regular" notification
            showRegularNotification(message);
        } else {
            // If activity is alive and visible then show dialog immediately.
            showForegroundPushDialogNow(message);
        }
    }

    /**
     * Used after a successful image load. If the activity is hidden, a big-picture notification is
     * posted. If it is visible, the dialog is shown with the image.
     */
    private void dispatchLoadedPush(ForegroundPushMessage message) {
        if (!MainApplication.isActivityVisible()) {
            // Activity not visible: show "big picture" notification
            showBigPictureNotification(message);
        } else {
            // If activity is alive and visible then show dialog immediately.
            showForegroundPushDialog(message);
        }
    }

    private void showForegroundPushDialogNow(ForegroundPushMessage message) {
        // If there's already a foreground push dialog, make sure to dismiss it.
        // If that foreground push already had a loaded image, show "big picture" notification.
        // If it had no image, show a "regular" notification.
        // This way the user is not losing anything but gets notified.
        if (getSupportFragmentManager().findFragmentByTag("foreground_push_dialog") instanceof ForegroundPushFragment) {
            // The fragment is fetched again and checked again before the cast.
            Fragment f = getSupportFragmentManager().findFragmentByTag("foreground_push_dialog");
            if (f instanceof ForegroundPushFragment) {
                ForegroundPushFragment fragment = (ForegroundPushFragment) f;
                fragment.dismiss();
                // Forces the dismissal to finish now, so the old fragment is gone before a new one
                // is added under the same tag.
                getSupportFragmentManager().executePendingTransactions();
                if (fragment.getMessage().getLoadedImage() != null) {
                    showBigPictureNotification(fragment.getMessage());
                } else {
                    showRegularNotification(fragment.getMessage());
                }
            }
        }

        ForegroundPushFragment fragment = ForegroundPushFragment.create(message);
        fragment.show(getSupportFragmentManager(), "foreground_push_dialog");
        // Makes the new dialog findable by tag at once, so a push arriving right after this can
        // find and replace it. For example, if dialog A is showing and push B arrives, A is
        // dismissed, reposted as a notification, and B takes the tag.
        getSupportFragmentManager().executePendingTransactions();
    }


    /**
     * Shows Foreground Push dialog (e.g. when an activity is visible).
     */
    private void showForegroundPushDialog(ForegroundPushMessage message) {
        // Replace a dialog already shown, moving its push to the notification area.
        if (getSupportFragmentManager().findFragmentByTag("foreground_push_dialog") instanceof ForegroundPushFragment) {
            // Follows the same replace-and-repost steps as showForegroundPushDialogNow.
            Fragment f = getSupportFragmentManager().findFragmentByTag("foreground_push_dialog");
            if (f instanceof ForegroundPushFragment) {
                ForegroundPushFragment fragment = (ForegroundPushFragment) f;
                fragment.dismiss();
                getSupportFragmentManager().executePendingTransactions();
                if (fragment.getMessage().getLoadedImage() != null) {
                    showBigPictureNotification(fragment.getMessage());
                } else {
                    showRegularNotification(fragment.getMessage());
                }
            }
        }

        ForegroundPushFragment fragment = ForegroundPushFragment.create(message);
        fragment.show(getSupportFragmentManager(), "foreground_push_dialog");
        // Runs the show transaction immediately for the same reason as in
        // showForegroundPushDialogNow.
        getSupportFragmentManager().executePendingTransactions();
    }

}
