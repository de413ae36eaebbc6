/*
 * Checks the web pages opened through triggerPageSwitch. Menu page 900014 loads its URL. A URL
 * template has its {authCode} and {ClientId} placeholders filled from the OMO sign-in state and
 * the application id. A deep link opens in the app when it has a title, and leaves the app as an
 * ACTION_VIEW intent when its title is empty. The menu model is edited in place and switched to
 * again, and the page helper looks up the container afresh each time.
 */
package com.zalnodex.fragment.page.web;

import static com.zalnodex.NewsAppStart.startMain;
import static com.zalnodex.NewsAppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalnodex.BuildConfig;
import com.zalnodex.R;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.manager.OmoManager;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import omo.redsteedstudios.sdk.internal.OmoUserManager;
import replacement.ReplacementServer;

/** The web page of menu 900014, the OMO auth-code placeholders filled, deep links with a title. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WebViewJobTest {

    @Test
    public void menuPageLoadsWithAuthCodeFilled() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            MainActivity main = startMain(server);
            SideMenuModel menu = SideMenuManager.getInstance().getMenuItem("900014");
            main.triggerPageSwitch(menu);
            waitUntil(() -> false, 1000);
            WebViewFragment page = page(main);
            assertEquals("關於我們", main.title);
            // The shadow gives the last URL the WebView loaded.
            assertEquals(server.url() + "/news/web/about", shadowOf(page.webView).getLastLoadedUrl());

            // Signed out there is no code: the page still loads, with the placeholder emptied.
            String template = server.url() + "/news/web/about?code={authCode}&clientId={ClientId}";
            // The loaded menu model is edited in place, so the next switch uses the template.
            menu.setUrl(template);
            main.triggerPageSwitch(menu);
            waitUntil(() -> false, 1000);
            // Signed out, {authCode} becomes empty and {ClientId} becomes
            // BuildConfig.APPLICATION_ID.
            assertEquals(server.url() + "/news/web/about?code=&clientId=" + BuildConfig.APPLICATION_ID,
                    shadowOf(page(main).webView).getLastLoadedUrl());

            // Signed in, the code is the signed-in account's.
            OmoUserManager.login(RuntimeEnvironment.getApplication(), "reader");
            main.triggerPageSwitch(menu);
            waitUntil(() -> false, 1000);
            // The expected code comes from the same OmoManager call after the page loads.
            // blockingFirst waits for the first value emitted.
            String code = OmoManager.INSTANCE.getAuthCode(null).blockingFirst();
            assertEquals(server.url() + "/news/web/about?code=" + code + "&clientId=" + BuildConfig.APPLICATION_ID,
                    shadowOf(page(main).webView).getLastLoadedUrl());

            // A deep link to a page with a title opens it in the app; without a title, outside it.
            SideMenuModel link = new SideMenuModel();
            // A new model with its own menu id and an absolute link, not one from the loaded side
            // menu.
            link.setMenuId("10001");
            link.setUrl(server.url() + "/news/web/tnc");
            link.setTitle("條款");
            main.triggerPageSwitch(link);
            waitUntil(() -> false, 1500);
            assertEquals("條款", page(main).title);
            assertEquals(server.url() + "/news/web/tnc", shadowOf(page(main).webView).getLastLoadedUrl());
            // An empty title sends the same link out of the app.
            link.setTitle("");
            main.triggerPageSwitch(link);
            waitUntil(() -> false, 1500);
            // getNextStartedActivity returns the intent the activity started, here the ACTION_VIEW
            // for the link.
            Intent outside = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, outside.getAction());
            assertEquals(server.url() + "/news/web/tnc", outside.getDataString());
        } finally {
            server.stop();
        }
    }

    /**
     * The cast fails with a ClassCastException if the container holds another page.
     */
    static WebViewFragment page(MainActivity main) {
        return (WebViewFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
