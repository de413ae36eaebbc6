/*
 * Drives Next Plus from its launcher screens to the main pager against a ReplacementServer that
 * each test starts on a free port and wires in through NextPlusStart.pointAt. Each step is done by
 * hand: the test clicks a screen, takes the intent that screen started with NextPlusStart.next,
 * sets up that activity, and runs the main looper with waitUntil while background downloads
 * finish. The start-up and categories data are cleared before every test, so no test reuses
 * another's download. Separate tests cover the phone and tablet paths, a retry after a failed
 * download, sign-in from the guide, the action-URL router and a tapped push.
 */
package com.zalnodex.nextplus;

import static com.zalnodex.nextplus.NextPlusStart.next;
import static com.zalnodex.nextplus.NextPlusStart.pointAt;
import static com.zalnodex.nextplus.NextPlusStart.texts;
import static com.zalnodex.nextplus.NextPlusStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;
import com.zalnodex.nextplus.fb.FBAppLinkActivity;

import com.gigya.socialize.android.GSAPI;
import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.api.Settings;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.global.StartupData;
import com.zalnodex.nextplus.main.MainActivity;
import com.zalnodex.nextplus.main.MainPhoneWrapperActivity;
import com.zalnodex.nextplus.splashscreen.SplashScreenActivity;
import com.zalnodex.nextplus.sqlite.TopicSqlite;
import com.zalnodex.nextplus.userguide.UserGuide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import hk.com.zalnodex.magazine.nextmediaplus.R;
import replacement.ReplacementServer;

/** User guide, splash screen (download, retry) and the main pager with its action-URL router. */
@RunWith(NextPlusTestRunner.class)
@Config(manifest = "nextplus/AndroidManifest.xml")
public class NextPlusStartUpTest {

    /**
     * retryAfterTheServerComesBack replaces this with a server restarted on the same port, so
     * tearDown stops whichever instance is current.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // Exceptions thrown on background threads go to this handler, so their stack traces show
        // in the test output.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        // Both caches are cleared through static calls, so each test downloads its start-up and
        // category data from its own server rather than from an earlier test's.
        StartupData.clear();
        CategoriesData.clear();
        // With port 0 the server picks a free port; server.url() then carries the port it chose.
        server = ReplacementServer.start(0);
        // This runs before any activity is built, so the first download already goes to this
        // test's server.
        pointAt(server);
    }

    @After
    public void tearDown() throws Exception {
        // Lets the pages' downloads finish here, not in the next test's sandbox.
        waitUntil(() -> false, 1000);
        server.stop();
    }

    /**
     * Walks the phone path that most tests share. The guide's skip link starts the splash screen,
     * which downloads its data and then starts the main screen; waitUntil allows 15 seconds for
     * that. Passing MainPhoneWrapperActivity to next makes the call fail unless the splash chose
     * the phone wrapper. The wrapper is returned as a MainActivity, so it is a subclass of it.
     */
    private MainActivity startToMain() throws Exception {
        Activity guide = Robolectric.buildActivity(UserGuide.class).setup().get();
        guide.findViewById(R.id.skipTv).performClick();
        Activity splash = next(guide, SplashScreenActivity.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return next(splash, MainPhoneWrapperActivity.class).setup().get();
    }

    /**
     * The adapter's spinner names are the page titles in pager order, so index i names page i.
     */
    private static List<String> pageTitles(MainActivity main) {
        return main.getMainFragment().getViewPagerAdapter().getSpinnerName();
    }

    @Test
    public void guideAndSplashLeadToOnePagePerCategory() throws Exception {
        MainActivity main = startToMain();
        // In the default phone configuration the pager has these six pages, in the order the
        // server's categories give them, and it opens on the first one.
        assertEquals(Arrays.asList("主頁", "影片", "新聞", "名人", "專題", "專欄"), pageTitles(main));
        assertEquals(0, main.getMainFragment().getViewPager().getCurrentItem());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletOpensMainActivityWithARowPerSubSection() throws Exception {
        Activity guide = Robolectric.buildActivity(UserGuide.class).setup().get();
        guide.findViewById(R.id.skipTv).performClick();
        Activity splash = next(guide, SplashScreenActivity.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // next accepts any subclass of MainActivity, so the exact-class assertion below is what
        // tells the tablet path from the phone wrapper.
        MainActivity main = next(splash, MainActivity.class).setup().get();
        // Idles for 1.5 seconds so the home page's sections can load before its texts are read.
        waitUntil(() -> false, 1500);
        assertEquals(MainActivity.class, main.getClass());
        List<String> home = texts(main.getMainFragment().getViewPagerAdapter().getRegisteredFragment(0).getView());
        // The home page must list a section heading and a headline served by the replacement
        // server; if the first assertion fails, its message prints every text found.
        assertTrue(home.toString(), home.contains("最新"));
        assertTrue(home.contains("王菲菲分享減壓方法"));
    }

    @Test
    public void retryAfterTheServerComesBack() throws Exception {
        // The port is kept so that the restarted server has the same URL that pointAt already set,
        // and nothing needs to be pointed again.
        int port = server.port();
        server.stop();
        Activity guide = Robolectric.buildActivity(UserGuide.class).setup().get();
        guide.findViewById(R.id.skipTv).performClick();
        Activity splash = next(guide, SplashScreenActivity.class).setup().get();
        View retryView = splash.findViewById(R.id.article_details_no_connection);
        // With the server down the splash download fails, and the splash shows its no-connection
        // view instead of moving on.
        waitUntil(() -> retryView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, retryView.getVisibility());
        // Nothing has been started, because the splash waits on its error view.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());

        // The server restarts on the saved port, and assigning the field lets tearDown stop this
        // instance.
        server = ReplacementServer.start(port);
        // The retry button inside the error view repeats the download, which now succeeds and
        // leads to the phone wrapper with all six pages.
        retryView.findViewById(R.id.no_network_retry_button).performClick();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = next(splash, MainPhoneWrapperActivity.class).setup().get();
        assertEquals(6, pageTitles(main).size());
    }

    @Test
    public void firstRunSignInFromTheGuideDownloadsTheFollows() throws Exception {
        // The follows the server keeps for "reader" (the Gigya stand-in's uid for the name).
        String uid = UUID.nameUUIDFromBytes("reader".getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        // The start-up value is set only for this server call and is cleared right after it, so
        // the guide below starts as a first launch does.
        StartupData.setStartupVal(API.getStartUpValue());
        // Stores topic 5002 as a TOPIC follow for the computed uid, so the server has exactly one
        // follow to return when that user signs in.
        API.sendFollowIdToServer(API.getTokenFromGigyaData(uid, "1", "signature"),
                new ArrayList<>(Arrays.asList(5002)), Settings.FollowingType.TOPIC);
        StartupData.clear();
        // A new user: signed out of the Gigya stand-in, which keeps earlier tests' session and listeners.
        GSAPI.getInstance().setSocializeEventListener(null);
        GSAPI.getInstance().setAccountsEventListener(null);
        GSAPI.getInstance().logout();

        // The guide's register button opens the sign-in dialog fragment tagged dialog_fragment;
        // the 300 ms of idling lets that fragment transaction commit before it is looked up.
        FragmentActivity guide = Robolectric.buildActivity(UserGuide.class).setup().get();
        guide.findViewById(R.id.member_register).performClick();
        waitUntil(() -> false, 300);
        DialogFragment dialog = (DialogFragment) guide.getSupportFragmentManager().findFragmentByTag("dialog_fragment");
        View screen = dialog.getDialog().getWindow().getDecorView();
        ((EditText) NextPlusScreensTest.find(screen, v -> v instanceof EditText)).setText("reader");
        // Signing in with the name reader produces the same uid as above, so the server answers
        // with the follow stored for it.
        NextPlusScreensTest.clickText(screen, "Log in");
        // The follows are downloaded in the background and end up in the TopicSqlite table. The
        // wait ends as soon as any row exists, and the assertion then requires exactly topic 5002.
        waitUntil(() -> !new TopicSqlite(guide).queryAll().isEmpty());
        assertEquals(Arrays.asList(5002), new TopicSqlite(guide).queryAll());
    }

    @Test
    public void routerOpensEveryPageType() throws Exception {
        MainActivity main = startToMain();
        // Each of these paths must select the pager page whose title is paired with it; 300 ms of
        // idling lets the switch settle before the current item is read.
        String[][] pages = {{"/videos/category/202", "影片"}, {"/news/category/302", "新聞"},
                {"/celebrities", "名人"}, {"/home", "主頁"}};
        for (String[] page : pages) {
            main.actionUrlLanding(page[0], false, null);
            waitUntil(() -> false, 300);
            assertEquals(page[0], page[1], pageTitles(main).get(main.getMainFragment().getViewPager().getCurrentItem()));
        }
        // Each of these paths opens a screen of its own. Every entry pairs a path with an activity
        // class name relative to com.zalnodex.nextplus. A plain http URL goes to the in-app
        // ExtSiteActivity.
        String[][] screens = {{"/topic/5001", "topiclist.TopicListActivity"},
                {"/columns/column/6001", "columnlist.ColumnListActivity"},
                {"/celebrities?celebrities_id=8001&celebrities_cat=401", "celebritylist.CelebrityGroupActivity"},
                {"/focus", "focuslist.FocusActivity"},
                {"/article/id/1001/issue/812/category_id/301", "articledetails.ArticleDetailsGroupActivity"},
                {"/player/category/201", "videoPlayer.VideoPage"},
                {"/myfollows", "myfollow.MyFollowActivity"},
                {"/notifications", "notification.NotificationActivity"},
                {"/settings", "setting.SettingActivity"},
                {"/report", "reporter.ReporterActivity"},
                {"/clips", "clipboard.ClipboardActivity"},
                {"http://web.example/page.html", "extsite.ExtSiteActivity"}};
        for (String[] screen : screens) {
            main.actionUrlLanding(screen[0], false, null);
            // peek leaves the intent queued, so next can take it and build the activity.
            Intent intent = shadowOf(main).peekNextStartedActivity();
            assertNotNull(screen[0], intent);
            assertEquals(screen[0], "com.zalnodex.nextplus." + screen[1], intent.getComponent().getClassName());
            // Passing null skips next's class check, because the class name was already compared;
            // the opened screen must still be running after half a second.
            Activity opened = next(main, null).setup().get();
            waitUntil(() -> false, 500);
            assertFalse(screen[0], opened.isFinishing());
        }
        main.actionUrlLanding("external://http%3A%2F%2Fweb.example%2Fa", false, null);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://web.example/a", view.getDataString());
    }

    @Test
    public void aPushTappedOpensItsLinkInNextPlus() throws Exception {
        startToMain();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle push = new Bundle();
        // The actions JSON holds the link under the ^d key, and its detail query carries the menu,
        // cat, art and issue values.
        push.putString(PushMessage.EXTRA_ALERT, "新盤開售");
        push.putString("com.urbanairship.actions",
                "{\"^d\":\"com.zalnodex.nextplus.push://nextplushk/detail?menu=3&cat=301&art=1001&issue=812\"}");
        UAirship.shared().getPushManager().processPush(new PushMessage(push));
        // Posted in a channel that the system has, so that Android 8.0 and newer show it.
        assertNotNull(manager.getNotificationChannel(shadowOf(manager).getAllNotifications().get(0).getChannelId()));
        // The tap: the system sends the notification's intent to this program.
        app.sendBroadcast(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The link opens Next Plus's own link activity, as the system resolves it.
        Intent view = shadowOf(app).getNextStartedActivity();
        // Resolving through the package manager tests the intent filters of Next Plus's manifest,
        // which NextPlusTestRunner installs for tests that name it.
        assertEquals(FBAppLinkActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Activity landing = Robolectric.buildActivity(FBAppLinkActivity.class, view).setup().get();
        waitUntil(() -> shadowOf(landing).peekNextStartedActivity() != null);
        // FBAppLinkActivity turns the link's query into the path it gives the splash as the
        // splashscreen_key extra: cat 301, art 1001 and issue 812 become
        // /news/category/301/article/id/1001/issue/812/category_id/301.
        assertEquals("/news/category/301/article/id/1001/issue/812/category_id/301",
                next(landing, SplashScreenActivity.class).getIntent().getStringExtra("splashscreen_key"));
    }
}
