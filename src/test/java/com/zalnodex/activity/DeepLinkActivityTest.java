/*
 * Drives the app from an outside link to the page it names, inside Robolectric. open builds
 * DeepLinkActivity with a VIEW intent, then follows each started intent through the splash
 * activity to MainActivity; the tests then check the fragment in R.id.container. Each test starts
 * its own ReplacementServer and stops it in finally, and the activities are pointed at that server
 * before any is built. The second test also calls DeepLinkManager's in-app redirect on the shown
 * MainActivity, which for another brand sets the current brand and starts the splash chain again.
 */
package com.zalnodex.activity;

import static com.zalnodex.NewsAppStart.currentList;
import static com.zalnodex.NewsAppStart.next;
import static com.zalnodex.NewsAppStart.pointAt;
import static com.zalnodex.NewsAppStart.texts;
import static com.zalnodex.NewsAppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.zalnodex.R;
import com.zalnodex.fragment.page.detail.ArticleDetailContainerFragment;
import com.zalnodex.fragment.page.listing.container.ArticleListContainerFragment;
import com.zalnodex.fragment.page.listing.TopicTagListFragment;
import com.zalnodex.fragment.page.web.WebViewFragment;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.DeepLinkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import replacement.ReplacementServer;

/** An outside link opens DeepLinkActivity → the splash chain → the linked page in MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DeepLinkActivityTest {

    /** The link through DeepLinkActivity and the splash chain, up to MainActivity shown. */
    private static MainActivity open(ReplacementServer server, String link) throws Exception {
        // Comes before any activity is built, so the whole chain works against this test's server.
        pointAt(server);
        // Granted on the application shadow, so every activity of the chain finds both permissions
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity deepLink = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // next builds an activity from the intent the previous activity started, so the splash is
        // set up from what DeepLinkActivity started.
        Activity splash = next(deepLink).setup().get();
        // The splash starts MainActivity only later. peek leaves the intent in the queue so
        // next(splash) can still read it, and the wait gives up after 15 seconds.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000);
        MainActivity main = (MainActivity) next(splash).setup().get();
        // A condition that is never true makes this a fixed two-second wait, time for the linked
        // page to load before the caller looks at it.
        waitUntil(() -> false, 2000);
        return main;
    }

    @Test
    public void universalArticleLinkOpensTheArticle() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            // a new-style link and an old-style http:// one (id with its issue part: 2_1002_0)
            for (String link : List.of("https://hk.nextmgz.com/article/2_1002", "http://hk.nextmgz.com/news/2/20261216/1002")) {
                MainActivity main = open(server, link);
                Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.container);
                assertTrue(page instanceof ArticleDetailContainerFragment);
                // This argument marks the page as opened from a link.
                assertTrue(page.requireArguments().getBoolean("arg_is_deep_link"));
                // The link is the failure message, so a failure names which of the two link forms
                // missed the article text.
                assertTrue(link, texts(page.getView()).contains("颱風下學校停課 家長安排托管"));
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void menuLinkOfAnotherBrandRestartsTheSplashOnThatMenu() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            MainActivity main = open(server, "https://hk.nextmgz.com/");
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ArticleListContainerFragment);
            // Drains every started intent, so the intent that the brand redirect starts below is
            // the next one read.
            while (shadowOf(main).getNextStartedActivity() != null) { }

            // an in-app link to a child of 地區 opens its group on that tab
            DeepLinkManager.getInstance().excuteReDirect(null, main, "motherlodenext://menu?m=19007");
            waitUntil(() -> texts(currentList(main)).contains("沙田區颱風前清理渠道"), 15000);
            // Child 19007 opens its parent group, so the title is the group's title.
            assertEquals("地區", main.title);
            assertTrue(texts(currentList(main)).contains("觀塘海濱市集周末開幕"));

            DeepLinkManager.getInstance().excuteReDirect(null, main, "motherlodenext://menu?m=10008&b=1");
            // The redirect to menu 10008 of brand "1" changes the current brand and gives
            // MainActivity this result code.
            assertEquals(-999, shadowOf(main).getResultCode());
            assertEquals("1", BrandManager.getInstance().getCurrentBrand());
            // The new splash is built from the intent MainActivity started after the brand change.
            Activity splash = next(main).setup().get();
            waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000);
            MainActivity again = (MainActivity) next(splash).setup().get();
            waitUntil(() -> false, 1000);
            // Menu 10008 opens TopicTagListFragment, as in the page table of
            // MainActivityPagesTest.
            assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TopicTagListFragment);
        } finally {
            server.stop();
        }
    }

    @Test
    public void pushStyleWebviewLinkOpensThePageWithItsTitle() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            // The link and the title are URL-encoded as query values. The extra x parameter must
            // not end up in the page's address.
            MainActivity main = open(server, "com.zalnodex.nextplus.push://motherlodenext/webview?link="
                    + Uri.encode(server.url() + "/news/web/about") + "&title=" + Uri.encode("關於我們") + "&x=dropped");
            Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.container);
            assertTrue(page instanceof WebViewFragment);
            // The page gets exactly the decoded link, so x=dropped is left out of it.
            assertEquals(server.url() + "/news/web/about", page.requireArguments().getString("arg_url"));
            assertEquals("關於我們", main.title);
        } finally {
            server.stop();
        }
    }
}
