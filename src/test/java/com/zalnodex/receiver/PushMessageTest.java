/*
 * Sends pushes to the news app through FirebaseMService.onMessageReceived, in the default
 * Robolectric sandbox, and checks where each push leads. In the background a push posts a
 * notification whose saved intent opens SplashScreenActivity on the push link; the splash then
 * starts MainActivity, whose container fragment shows the linked article. When the running tasks
 * list MainActivity on top, the same push shows a dialog tagged foreground_push_dialog instead of
 * a notification. Each test starts its own ReplacementServer, and after each test the
 * LocalBroadcastManager singleton is reset.
 */
package com.zalnodex.receiver;

import static com.zalnodex.NewsAppStart.launch;
import static com.zalnodex.NewsAppStart.next;
import static com.zalnodex.NewsAppStart.pointAt;
import static com.zalnodex.NewsAppStart.startMain;
import static com.zalnodex.NewsAppStart.texts;
import static com.zalnodex.NewsAppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.zalnodex.R;
import com.zalnodex.activity.DeepLinkActivity;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.activity.SplashScreenActivity;
import com.zalnodex.fragment.page.detail.ArticleDetailContainerFragment;
import com.zalnodex.service.FirebaseMService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

import replacement.ReplacementServer;

/** A push through FirebaseMService and IntentReceiver: a notification in the background, a dialog in the foreground. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PushMessageTest {

    /**
     * Every test pushes this deep link, and it must come back unchanged as the data of the intent
     * that opens the splash screen.
     */
    private static final String LINK = "com.zalnodex.nextplus.push://motherlodenext/article?a=2_1002";

    /** A test leaves its screens resumed; as in a new process, their push receivers hear no later test's push. */
    @After
    public void forgetTheScreensPushReceivers() throws Exception {
        // Clearing the private static mInstance field by reflection makes the next getInstance
        // call build a new manager with no receivers registered, so screens left over from one
        // test do not get the next test's pushes.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Builds the data a push-service message carries: a sender, the alert text, the link placed
     * under ^d in the actions JSON, and an optional picture URL. A new service instance is set up
     * for each push.
     */
    private static void push(String alert, String picture) {
        Bundle data = new Bundle();
        data.putString("from", "sender");
        data.putString("com.urbanairship.push.ALERT", alert);
        data.putString("com.urbanairship.actions", "{\"^d\":\"" + LINK + "\"}");
        if (picture != null) {
            data.putString("picture", picture);
        }
        Robolectric.setupService(FirebaseMService.class).onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Returns the saved intent of the first notification that targets SplashScreenActivity, or
     * null while there is none. Notifications whose intent names no component are skipped.
     */
    private static Intent splashIntentOf(NotificationManager manager) {
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            Intent intent = shadowOf(n.contentIntent).getSavedIntent();
            if (intent.getComponent() != null && SplashScreenActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** The page MainActivity shows after the splash screen, started by the intent, runs its start-up chain. */
    private static Fragment pageOpenedBy(Intent open) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The location and external-storage permissions are granted before the splash is built, so
        // they already count as given when the screens check them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, open).setup().get();
        // The splash downloads its data before it starts MainActivity, and this wait allows 15
        // seconds for that.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000);
        MainActivity main = (MainActivity) next(splash).setup().get();
        waitUntil(() -> false, 2000);
        // After 2 seconds of idling for the page's own downloads, the fragment in R.id.container
        // is the page the link selected.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void inTheBackgroundAPictureNotificationOpensTheSplashOnTheArticle() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            pointAt(server);
            android.app.Application app = RuntimeEnvironment.getApplication();
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // With a picture URL on the replacement server, the wait for the notification is
            // allowed 10 seconds.
            push("颱風下學校停課", server.url() + "/news/img/push.png?w=40&h=20");
            waitUntil(() -> splashIntentOf(manager) != null, 10000);
            Intent open = splashIntentOf(manager);
            assertNotNull(open);
            // The single push produces exactly one notification.
            assertEquals(1, shadowOf(manager).getAllNotifications().size());
            // Posted in a channel that the system has, so that Android 8.0 and newer show it.
            assertNotNull(manager.getNotificationChannel(shadowOf(manager).getAllNotifications().get(0).getChannelId()));
            assertEquals(LINK, open.getDataString());

            // Through the splash and MainActivity, the link a=2_1002 lands on an article detail
            // page whose texts include the headline served for it.
            Fragment page = pageOpenedBy(open);
            assertTrue(page instanceof ArticleDetailContainerFragment);
            assertTrue(texts(page.getView()).contains("颱風下學校停課 家長安排托管"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void inTheForegroundTheDialogProceedsToTheSplashOrCancels() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            // startMain runs the launch screens against the server. The empty loop takes every
            // intent MainActivity started while starting up, so later peeks see only what the push
            // causes.
            MainActivity main = startMain(server);
            while (shadowOf(main).getNextStartedActivity() != null) { }
            ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
            top.topActivity = new ComponentName(main, MainActivity.class);
            // Listing MainActivity as the top activity of the running tasks is what makes the app
            // treat the push as arriving in the foreground.
            shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));

            push("港鐵新線通車", null);
            waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("foreground_push_dialog") != null, 3000);
            DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("foreground_push_dialog");
            NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
            // A push in the foreground posts no notification; the dialog is the only thing shown.
            assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
            ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // The negative button removes the dialog and starts nothing, and MainActivity keeps
            // running.
            waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("foreground_push_dialog") == null, 3000);
            assertNull(shadowOf(main).peekNextStartedActivity());
            assertFalse(main.isFinishing());

            // A second push brings the dialog back. Its positive button starts the splash on the
            // same link and finishes MainActivity.
            push("港鐵新線通車", null);
            waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("foreground_push_dialog") != null, 3000);
            dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("foreground_push_dialog");
            ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> main.isFinishing(), 1000);
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(SplashScreenActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(LINK, open.getDataString());
            assertTrue(main.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aForegroundDialogShowsItsPushAgainWhenTheScreenIsRecreated() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            pointAt(server);
            // launch starts the splash, and the screen it leads to is kept as a controller so that
            // it can be recreated later.
            ActivityController<SplashScreenActivity> splash = launch();
            waitUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 15000);
            ActivityController<? extends Activity> screen = next(splash.get()).setup();
            waitUntil(() -> false, 1000);
            ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
            top.topActivity = new ComponentName(screen.get(), MainActivity.class);
            shadowOf((ActivityManager) screen.get().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));
            push("港鐵新線通車", null);
            waitUntil(() -> ((MainActivity) screen.get()).getSupportFragmentManager().findFragmentByTag("foreground_push_dialog") != null, 3000);

            // recreate destroys and rebuilds the activity, as a configuration change does. The
            // restored dialog fragment must show the push's alert text again in its message view.
            screen.recreate();
            waitUntil(() -> false, 500);
            DialogFragment dialog = (DialogFragment) ((MainActivity) screen.get()).getSupportFragmentManager().findFragmentByTag("foreground_push_dialog");
            TextView message = dialog.getDialog().findViewById(android.R.id.message);
            assertEquals("港鐵新線通車", message.getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aTextPushTappedOpensItsLinkInTheNewsApp() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            pointAt(server);
            android.app.Application app = RuntimeEnvironment.getApplication();
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            push("颱風下學校停課", null);
            waitUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 5000);
            // The tap: the system sends the notification's intent to this program.
            app.sendBroadcast(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());
            // The broadcast leads to an activity started from the application context, which is
            // why the application's shadow is watched here and not an activity's.
            waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
            // The push link opens the news app's own DeepLinkActivity, as the system resolves it.
            Intent view = shadowOf(app).getNextStartedActivity();
            assertEquals(LINK, view.getDataString());
            assertEquals(DeepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

            // DeepLinkActivity turns the link into the intent that opens the splash, and that
            // intent then runs the same start-up chain as a tapped picture notification.
            Intent open = shadowOf(Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get()).getNextStartedActivity();
            assertTrue(texts(pageOpenedBy(open).getView()).contains("颱風下學校停課 家長安排托管"));
        } finally {
            server.stop();
        }
    }
}
