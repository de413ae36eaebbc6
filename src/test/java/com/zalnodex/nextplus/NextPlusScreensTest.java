/*
 * Drives the Next Plus screens in Robolectric against a ReplacementServer that is started fresh
 * for each test and handed to pointAt. setUp follows the launch path: the user guide's skip, then
 * the splash screen, then MainActivity. Before that it clears the static startup, category and
 * kept-article state so no test sees another's data. Most tests route an action URL through
 * main.actionUrlLanding, build whatever activity that started with next, pause for downloads, and
 * then read the visible texts or click views found by their text. Effects on the server, such as
 * submitted reports or followed ids, are read back through NextPlusApiService and API.
 */
package com.zalnodex.nextplus;

import static com.zalnodex.nextplus.NextPlusStart.next;
import static com.zalnodex.nextplus.NextPlusStart.pointAt;
import static com.zalnodex.nextplus.NextPlusStart.texts;
import static com.zalnodex.nextplus.NextPlusStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;
import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.api.Settings;
import com.zalnodex.nextplus.articledetails.ArticleDetailsGroupActivity;
import com.zalnodex.nextplus.fb.FBAppLinkActivity;
import com.zalnodex.nextplus.fb.WebDialog;
import com.zalnodex.nextplus.plusOne.PlusOneNewsActivity;
import com.zalnodex.nextplus.videoPlayer.VideoPage;

import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.global.StartupData;
import com.zalnodex.nextplus.main.MainActivity;
import com.zalnodex.nextplus.splashscreen.SplashScreenActivity;
import com.zalnodex.nextplus.sqlite.ClipboardSqlite;
import com.zalnodex.nextplus.userguide.UserGuide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import hk.com.zalnodex.magazine.nextmediaplus.R;
import replacement.NextPlusApiService;
import replacement.ReplacementServer;

/** The Next Plus screens, reached as the app reaches them, against the replacement. */
@RunWith(NextPlusTestRunner.class)
@Config(manifest = "nextplus/AndroidManifest.xml")
public class NextPlusScreensTest {

    /**
     * One server per test, started in setUp on a free port and stopped in tearDown.
     */
    private ReplacementServer server;
    /**
     * The main screen reached in setUp; tests start routes and pager pages from it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Exceptions thrown on threads without their own handler are printed, so background
        // failures show in the test output.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        StartupData.clear();
        CategoriesData.clear();
        // The kept-articles store is a singleton: a store of an earlier test's files is dropped.
        Field clips = ClipboardSqlite.class.getDeclaredField("mClipboardSqlite");
        // The singleton field is private and static, hence setAccessible and a null target object
        // on the next line.
        clips.setAccessible(true);
        clips.set(null, null);
        server = ReplacementServer.start(0);
        pointAt(server);
        // The guide is the first screen; its skip starts the splash screen that next picks up.
        Activity guide = Robolectric.buildActivity(UserGuide.class).setup().get();
        guide.findViewById(R.id.skipTv).performClick();
        Activity splash = next(guide, SplashScreenActivity.class).setup().get();
        // peek leaves the splash screen's started intent queued, so next can still build
        // MainActivity from it.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        main = next(splash, MainActivity.class).setup().get();
        // A condition that never holds, so the call only lets 1000 ms pass while main's first
        // downloads finish.
        waitUntil(() -> false, 1000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen the router opens for the action URL, once its downloads are shown. */
    private Activity open(String actionUrl) throws Exception {
        // Builds and sets up the activity that main was asked to start by this route call.
        main.actionUrlLanding(actionUrl, false, null);
        Activity screen = next(main, null).setup().get();
        // A condition that never holds gives a fixed 1500 ms pause for the screen's data to
        // arrive.
        waitUntil(() -> false, 1500);
        return screen;
    }

    private static List<String> shown(Activity screen) {
        // Each text is printed with the screen's class name, so a failing assert can be read
        // against what was actually on screen.
        List<String> texts = texts(screen.getWindow().getDecorView());
        System.out.println(screen.getClass().getSimpleName() + ": " + texts);
        return texts;
    }

    @Test
    public void topicListShowsTheTopicsArticles() throws Exception {
        Activity topic = open("/topic/5001");
        List<String> texts = shown(topic);
        // The topic's own article is listed and an article from outside it is not, so the list is
        // filtered by topic 5001.
        assertTrue(texts.contains("王菲菲演唱會加場"));
        assertTrue(!texts.contains("樓價連跌三個月"));
        // its video item opens as an article with its video
        clickText(topic.getWindow().getDecorView(), "短片：新戲預告");
        // The video item opens in the article details screen rather than in the video player.
        Activity video = next(topic, ArticleDetailsGroupActivity.class).setup().get();
        waitUntil(() -> false, 1500);
        assertTrue(shown(video).contains("新戲預告首度曝光。"));
        assertNotNull(shownView(video, R.id.article_details_headline_video_preview_image));
    }

    @Test
    public void columnListShowsTheColumnsArticles() throws Exception {
        List<String> texts = shown(open("/columns/column/6001"));
        assertTrue(texts.contains("娛圈放大鏡：周星星的下一步"));
    }

    @Test
    public void celebrityTappedShowsTheirNews() throws Exception {
        // The celebrities route switches a page inside main's pager instead of starting an
        // activity, so the tap goes to page("/celebrities") and only the celebrity screen comes
        // from next.
        main.actionUrlLanding("/celebrities", false, null);
        waitUntil(() -> false, 1500);
        clickText(page("/celebrities"), "周星星");
        Activity celebrity = next(main, null).setup().get();
        waitUntil(() -> false, 1500);
        assertTrue(shown(celebrity).containsAll(Arrays.asList("娛圈放大鏡：周星星的下一步", "周星星新戲開鏡 & 宣佈復出")));
    }

    @Test
    public void celebritiesPageSwitchesBetweenItsSubSections() throws Exception {
        main.actionUrlLanding("/celebrities", false, null);
        waitUntil(() -> false, 1500);
        // The celebrities fragment sits at pager position 3; the same view is read again after
        // every switch below.
        View page = main.getMainFragment().getViewPagerAdapter().getRegisteredFragment(3).getView();
        List<String> texts = texts(page);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("男星", "女星", "周星星", "周星星新戲開鏡 & 宣佈復出")));
        clickText(page, "女星");
        waitUntil(() -> false, 1500);
        texts = texts(page);
        // After the 女星 tab is tapped, the female list replaces the male one in the same page.
        assertTrue(texts.toString(), texts.contains("王菲菲") && !texts.contains("周星星"));
        // the side menu's 名人 goes back to 男星, highlighted and shown; each tap then switches the list
        main.actionUrlLanding("/celebrities", false, null);
        waitUntil(() -> false, 1500);
        assertTrue(find(page, v -> v instanceof TextView && "男星".contentEquals(((TextView) v).getText())).isSelected());
        assertTrue(texts(page).contains("周星星"));
        // Tapping each tab in turn must still switch the list after the reset.
        clickText(page, "女星");
        waitUntil(() -> false, 1500);
        assertTrue(texts(page).contains("王菲菲"));
        clickText(page, "男星");
        waitUntil(() -> false, 1500);
        assertTrue(texts(page).contains("周星星"));
    }

    @Test
    public void focusShowsTheIssue() throws Exception {
        List<String> texts = shown(open("/focus"));
        assertTrue(texts.contains("樓價連跌三個月"));
        assertTrue(!texts.contains("新盤開售反應冷淡"));
    }

    @Test
    public void articlePageShowsBodyAndLists() throws Exception {
        Activity article = open("/article/id/1001/issue/812/category_id/301");
        List<String> texts = shown(article);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("周星星新戲開鏡 & 宣佈復出", "5,230", "收藏",
                "全城追星", "追蹤", "相關新聞", "娛圈放大鏡：周星星的下一步", "周星星昨日為新戲開鏡，眾星到場支持。")));
        // The text-size menu item opens the size controls whose bigger button is tapped below.
        shadowOf(article).clickMenuItem(R.id.article_details_textsize_button);
        // The body view is found before the click, so the same view's size is compared before and
        // after.
        TextView body = (TextView) find(article.getWindow().getDecorView(),
                v -> v instanceof TextView && "周星星昨日為新戲開鏡，眾星到場支持。".contentEquals(((TextView) v).getText()));
        float size = body.getTextSize();
        clickText(article.getWindow().getDecorView(), article.getString(R.string.article_details_font_bigger));
        assertTrue(body.getTextSize() > size);
    }

    @Test
    public void articleLeftWhileDownloadingShowsOnReturn() throws Exception {
        main.actionUrlLanding("/article/id/1001/issue/812/category_id/301", false, null);
        // The screen is driven by hand to resume, then paused and resumed before its downloads
        // end, like a user leaving and coming back.
        ActivityController<ArticleDetailsGroupActivity> article =
                next(main, ArticleDetailsGroupActivity.class).create().start().postCreate(null).resume();
        article.pause().resume().visible();
        waitUntil(() -> false, 1500);
        assertTrue(shown(article.get()).contains("周星星昨日為新戲開鏡，眾星到場支持。"));
    }

    @Test
    public void myFollowsEmptyTabsSaySo() throws Exception {
        List<String> texts = shown(open("/myfollows"));
        // My follows has two tabs, and with nothing followed both show the empty message.
        assertEquals(2, texts.stream().filter("尚未追蹤任何項目"::equals).count());
    }

    @Test
    public void columnFollowedShowsInMyFollowsOnReturn() throws Exception {
        main.actionUrlLanding("/myfollows", false, null);
        // The follows screen is kept as a controller so it can be paused and resumed after
        // following on another screen.
        ActivityController<Activity> follows = next(main, null).setup();
        waitUntil(() -> false, 1500);
        open("/columns/column/6001").findViewById(R.id.custom_toggle_btn_follow).performClick();
        // Resuming the follows screen reloads it, so the followed column shows up without
        // reopening the page.
        follows.pause().resume();
        waitUntil(() -> false, 1500);
        List<String> texts = shown(follows.get());
        assertTrue(texts.toString(), texts.contains("陳大文"));
        // Only the other tab is still empty, so exactly one empty message is left.
        assertEquals(1, texts.stream().filter("尚未追蹤任何項目"::equals).count());
    }

    @Test
    public void columnTitleOpensLikeItsPicture() throws Exception {
        main.actionUrlLanding("/columns", false, null);
        waitUntil(() -> false, 1500);
        // Tapping a column's title must start article details, the same screen its picture opens.
        clickText(page("/columns"), "娛圈放大鏡：周星星的下一步");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleDetailsGroupActivity.class.getName(), intent.getComponent().getClassName());
    }

    /** Clicks the nearest clickable view holding the shown text. */
    static void clickText(View root, String text) {
        // The match must equal the whole text and be visible, and the assert message names the
        // missing text.
        View v = find(root, each -> each instanceof TextView && text.contentEquals(((TextView) each).getText()));
        assertNotNull(text, v);
        // Climbs from the text view to its parents until one handles the click, since the listener
        // is often on a containing row.
        while (!v.performClick()) {
            v = (View) v.getParent();
        }
    }

    /** The first shown view under v that matches. */
    static View find(View v, Predicate<View> match) {
        // A hidden or gone view is skipped together with its whole subtree, so only what is shown
        // can match.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(v)) {
            return v;
        }
        // Children are searched depth-first in order, so the first match in layout order is
        // returned; a view that isn't a group skips the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View page(String actionUrl) {
        // Looks the pager fragment up by its action URL instead of by position.
        return main.getMainFragment().getViewPagerAdapter().getRegisteredFragment(actionUrl).getView();
    }

    @Test
    public void exitDialogClearsTheStartupData() throws Exception {
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button confirms the exit; main then finishes and its startup data is
        // cleared.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(main::isFinishing, 1000);
        assertTrue(main.isFinishing());
        assertNull(StartupData.getStartupVal());
    }

    @Test
    public void homeTapOpensTheArticle() {
        // The home page's item opens article details without going through the router.
        clickText(page("/home"), "王菲菲分享減壓方法");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleDetailsGroupActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void newsSubsectionShowsItsArticles() throws Exception {
        // The route picks subcategory 302 on the news page; an article from another category must
        // not be listed.
        main.actionUrlLanding("/news/category/302", false, null);
        waitUntil(() -> false, 1500);
        List<String> texts = texts(page("/news"));
        assertTrue(texts.toString(), texts.contains("新盤開售反應冷淡"));
        assertFalse(texts.contains("王菲菲演唱會加場"));
    }

    @Test
    public void videoTapOpensThePlayer() throws Exception {
        main.actionUrlLanding("/videos/category/201", false, null);
        waitUntil(() -> false, 1500);
        clickText(page("/videos"), "短片：新戲預告");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPage.class.getName(), intent.getComponent().getClassName());
        // The player is built from the started intent, and it must not finish at once with that
        // intent.
        Activity player = Robolectric.buildActivity(VideoPage.class, intent).setup().get();
        assertFalse(player.isFinishing());
    }

    @Test
    public void videoItemOpensFromTheFocusPage() throws Exception {
        Activity focus = open("/focus");
        clickText(focus.getWindow().getDecorView(), "短片：新戲預告");
        Activity video = next(focus, ArticleDetailsGroupActivity.class).setup().get();
        waitUntil(() -> false, 1500);
        assertTrue(shown(video).contains("新戲預告首度曝光。"));
        // its preview and full-screen button show, no skip button outside an ad; it plays (autoplay is on)
        assertNotNull(shownView(video, R.id.article_details_headline_video_preview_image));
        assertNotNull(shownView(video, R.id.article_details_video_extend_button));
        assertFalse(shown(video).contains(video.getString(R.string.skip_ad)));
        VideoView player = (VideoView) find(video.getWindow().getDecorView(), v -> v instanceof VideoView);
        // The path ending shows the player was given the article's video file from the server.
        assertTrue(shadowOf(player).getVideoPath(), shadowOf(player).getVideoPath().endsWith("/nextplus/video/9010.mp4"));
    }

    private static View shownView(Activity screen, int id) {
        // Returns the first visible view with that id, or null if it is hidden or absent.
        return find(screen.getWindow().getDecorView(), v -> v.getId() == id);
    }

    @Test
    public void videoAdvertorialsShowAmongTheVideos() throws Exception {
        main.actionUrlLanding("/videos/category/201", false, null);
        // A longer pause, as the ad's picture is loaded after the list.
        waitUntil(() -> false, 3000);
        View videos = page("/videos");
        // The ad cell is the only ImageView found with an Integer tag.
        ImageView ad = (ImageView) find(videos, v -> v instanceof ImageView && v.getTag() instanceof Integer);
        assertNotNull(ad.getDrawable()); // the VAST ad's picture
        assertTrue(texts(videos).containsAll(Arrays.asList("短片：新戲預告", "片場直擊：劉德德拍攝花絮")));
        ad.performClick();
        Intent landing = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        // The click opens an external VIEW intent whose adurl parameter is the ad's landing page.
        assertEquals("https://ad.example/premiere", landing.getData().getQueryParameter("adurl"));
    }

    @Test
    public void topicsPageCellsCarryTheTopicNames() throws Exception {
        main.actionUrlLanding("/topics", false, null);
        waitUntil(() -> false, 1500);
        List<String> texts = texts(page("/topics"));
        // Each topic's name shows in its cell.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("全城追星", "樓市寒冬")));
    }

    @Test
    public void unknownTopicShowsTheRetry() throws Exception {
        Activity topic = open("/topic/5999");
        assertNotNull(find(topic.getWindow().getDecorView(), v -> v.getId() == R.id.no_network_retry_button));
        // Topic 5999 is not served, so the screen shows its retry button and the network error
        // toast.
        assertEquals(topic.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followedTopicShowsInMyFollows() throws Exception {
        Activity topic = open("/topic/5002");
        // Following topic 5002 must put that topic's article into my follows.
        topic.findViewById(R.id.custom_toggle_btn_follow).performClick();
        List<String> texts = shown(open("/myfollows"));
        assertTrue(texts.contains("新盤開售反應冷淡"));
    }

    @Test
    public void keptArticleShowsInClips() throws Exception {
        Activity article = open("/article/id/1003/issue/812/category_id/302");
        // The kept-article store was reset in setUp, so this keep is the only entry clips can
        // show.
        shadowOf(article).clickMenuItem(R.id.article_details_keep_button);
        assertTrue(shown(open("/clips")).contains("樓價連跌三個月"));
    }

    @Test
    public void pushInboxShowsInNotifications() throws Exception {
        Bundle push = new Bundle();
        push.putString(PushMessage.EXTRA_RICH_PUSH_ID, "m-1");
        push.putString(PushMessage.EXTRA_TITLE, "王菲菲演唱會加場");
        push.putString(PushMessage.EXTRA_ALERT, "門票加場");
        // The push goes through the push SDK's manager as a received message; the notifications
        // page then lists it by title.
        UAirship.shared().getPushManager().processPush(new PushMessage(push));
        assertTrue(shown(open("/notifications")).contains("王菲菲演唱會加場"));
    }

    @Test
    public void newsTipReachesTheReportApi() throws Exception {
        Activity reporter = open("/report");
        ((EditText) reporter.findViewById(R.id.reporter_content)).setText("旺角有火警");
        ((EditText) reporter.findViewById(R.id.reporter_email)).setText("reader@example.com");
        ((EditText) reporter.findViewById(R.id.reporter_name)).setText("陳讀者");
        ((EditText) reporter.findViewById(R.id.reporter_contact)).setText("91234567");
        // The count before submitting is the index the new report takes, and the wait ends once
        // the list grows past it.
        int before = NextPlusApiService.reports().size();
        reporter.findViewById(R.id.reporter_submit_button).performClick();
        waitUntil(() -> NextPlusApiService.reports().size() > before);
        Map<String, String> report = NextPlusApiService.reports().get(before);
        assertTrue(report.get("content"), report.get("content").contains("旺角有火警"));
        assertEquals("reader@example.com", report.get("email"));
    }

    @Test
    public void newsTipWithoutPhoneStatePermissionReachesTheReportApi() throws Exception {
        // With the phone-state permission denied, the submit must still send the report.
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Activity reporter = open("/report");
        ((EditText) reporter.findViewById(R.id.reporter_content)).setText("旺角有火警");
        ((EditText) reporter.findViewById(R.id.reporter_email)).setText("reader@example.com");
        int before = NextPlusApiService.reports().size();
        reporter.findViewById(R.id.reporter_submit_button).performClick();
        waitUntil(() -> NextPlusApiService.reports().size() > before);
        assertTrue(NextPlusApiService.reports().get(before).get("content").contains("旺角有火警"));
    }

    @Test
    public void newsTipSentFromAScreenLeftBeforeItsUploadEnds() throws Exception {
        main.actionUrlLanding("/report", false, null);
        ActivityController<? extends Activity> screen = next(main, null).setup();
        waitUntil(() -> false, 1500);
        Activity reporter = screen.get();
        ((EditText) reporter.findViewById(R.id.reporter_content)).setText("旺角有火警");
        ((EditText) reporter.findViewById(R.id.reporter_email)).setText("reader@example.com");
        int before = NextPlusApiService.reports().size();
        reporter.findViewById(R.id.reporter_submit_button).performClick();
        // The screen is destroyed right after submitting, and the upload must still reach the
        // server.
        screen.pause().stop().destroy();
        waitUntil(() -> NextPlusApiService.reports().size() > before);
        // A further 500 ms pause after the report arrives before its content is checked.
        waitUntil(() -> false, 500);
        assertTrue(NextPlusApiService.reports().get(before).get("content").contains("旺角有火警"));
    }

    @Test
    public void settingsToggleAutoplayAndShowTheTerms() throws Exception {
        Activity settings = open("/settings");
        settings.findViewById(R.id.settings_auto_play).performClick();
        // Reading with a default of true means a missing key counts as autoplay on, so only a
        // stored false passes.
        assertFalse(settings.getSharedPreferences("AutoStartKey", 0).getBoolean("needAutoStart", true));
        settings.findViewById(R.id.setting_tc).performClick();
        Activity terms = next(settings, WebDialog.class).setup().get();
        WebView web = terms.findViewById(R.id.web_dialog_webview);
        // The terms open in a WebDialog that loads the server's terms page.
        assertEquals(server.url() + "/nextplus/tnc.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void extSiteLoadsThePage() throws Exception {
        // An outside http URL opens in the app's web view with that exact URL.
        Activity site = open("http://web.example/page.html");
        WebView web = site.findViewById(R.id.nextplus_webView);
        assertEquals("http://web.example/page.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pushAfterTheExitDialogLandsOnItsPage() throws Exception {
        main.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(main::isFinishing, 1000);
        // The push scenario is run again after main has finished, so the link must still land.
        pushLinkLandsThroughTheSplashScreen();
    }

    @Test
    public void pushLinkLandsThroughTheSplashScreen() throws Exception {
        // The link's query is turned into a splash screen route: cat 301, art 1001 and issue 812
        // give /news/category/301/article/id/1001/issue/812/category_id/301.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.zalnodex.nextplus.push://nextplushk/detail?menu=3&cat=301&art=1001&issue=812"));
        Activity landing = Robolectric.buildActivity(FBAppLinkActivity.class, link).setup().get();
        waitUntil(() -> shadowOf(landing).peekNextStartedActivity() != null);
        Intent intent = shadowOf(landing).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/news/category/301/article/id/1001/issue/812/category_id/301",
                intent.getStringExtra("splashscreen_key"));
    }

    @Test
    public void signInFromTheGuideThenFollowIsUploaded() throws Exception {
        Activity settings = open("/settings");
        // Sign-in is reached from settings through the user guide's member button and its login
        // dialog fragment.
        settings.findViewById(R.id.userguide_click).performClick();
        FragmentActivity guide = next(settings, UserGuide.class).setup().get();
        guide.findViewById(R.id.member_register).performClick();
        waitUntil(() -> false, 300);
        DialogFragment dialog = (DialogFragment) guide.getSupportFragmentManager().findFragmentByTag("dialog_fragment");
        View screen = dialog.getDialog().getWindow().getDecorView();
        ((EditText) find(screen, v -> v instanceof EditText)).setText("reader");
        clickText(screen, "Log in");
        waitUntil(() -> false, 1000);
        // A stored, non-empty uid shows the login went through.
        String uid = main.getSharedPreferences("GigyaKey", 0).getString("gigyaUid", "");
        assertFalse(uid.isEmpty());

        Activity topic = open("/topic/5002");
        topic.findViewById(R.id.custom_toggle_btn_follow).performClick();
        waitUntil(() -> false, 1500);
        // The token is derived from the stored uid, and the server's follow list for topics must
        // then hold only 5002.
        String token = API.getTokenFromGigyaData(uid, "1", "signature");
        assertEquals(Arrays.asList(5002), API.getFollowIdToServer(token, Settings.FollowingType.TOPIC));
    }

    @Test
    public void plusOneHostsOneNewsCategory() throws Exception {
        // The plus-one screen is started with category key 303 and must list only that category's
        // articles.
        Intent intent = new Intent(main, PlusOneNewsActivity.class).putExtra(PlusOneNewsActivity.PLUSONE_KEY, 303);
        Activity plusOne = Robolectric.buildActivity(PlusOneNewsActivity.class, intent).setup().get();
        waitUntil(() -> false, 1500);
        List<String> texts = shown(plusOne);
        assertTrue(texts.contains("王菲菲分享減壓方法"));
        assertFalse(texts.contains("樓價連跌三個月"));
    }
}
