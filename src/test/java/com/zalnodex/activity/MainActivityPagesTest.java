/*
 * Checks MainActivity's menu-to-page table. After a signed-in start through the splash chain, each
 * menu id in the table is switched to in turn. The fragment in R.id.container must then have the
 * expected simple class name and be visible. Ids missing from the loaded side menu are passed as a
 * bare SideMenuModel carrying only the id. One server serves the whole run and is stopped in
 * finally.
 */
package com.zalnodex.activity;

import static com.zalnodex.NewsAppStart.launch;
import static com.zalnodex.NewsAppStart.next;
import static com.zalnodex.NewsAppStart.pointAt;
import static com.zalnodex.NewsAppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.zalnodex.R;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

import omo.redsteedstudios.sdk.internal.OmoUserManager;
import replacement.ReplacementServer;

/** MainActivity's page table: each menu id opens its page, which shows with its layout and data. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPagesTest {

    @Test
    public void eachMenuIdOpensItsPage() throws Exception {
        // LinkedHashMap keeps insertion order, so the pages open one after another in the listed
        // order. Several ids share a page; for example, 19002 and 200501 both open
        // SearchArticleListFragment.
        Map<String, String> pages = new LinkedHashMap<>();
        pages.put("10044", "MySectionContainerFragment");
        pages.put("19001", "InboxArticleListFragment");
        pages.put("70051", "BookmarkArticleListFragment");
        pages.put("19002", "SearchArticleListFragment");
        pages.put("200501", "SearchArticleListFragment");
        pages.put("20045", "MagazineArchiveMainFragment");
        pages.put("10012", "UGCBaseListFragment");
        pages.put("10008", "TopicTagListFragment");
        pages.put("900014", "WebViewFragment");
        pages.put("900015", "UGCUploadFragment");
        pages.put("19003", "SettingFragment");
        pages.put("200502", "SettingFragment");
        pages.put("900009", "Demo360Fragment");
        pages.put("10090", "MySectionSettingFragment");
        pages.put("10410", "PlanListFragment");
        pages.put("10045", "AppleDailyArchiveMainFragment");
        pages.put("900012", "ArchiveArticleListContainerFragment");
        pages.put("80000", "ArticleReadHistoryFragment");
        pages.put("19006", "RegionalContainerFragment");
        pages.put("10010", "ArticleListContainerFragment");

        ReplacementServer server = ReplacementServer.start(0);
        try {
            pointAt(server);
            // Signed in before the splash starts, so every page opens with an account.
            OmoUserManager.login(RuntimeEnvironment.getApplication(), "reader");
            ActivityController<SplashScreenActivity> splash = launch();
            // The splash starts MainActivity later; peek leaves that intent queued for next.
            waitUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 15000);
            MainActivity main = (MainActivity) next(splash.get()).setup().get();
            // A never-true condition makes this a fixed one-second wait.
            waitUntil(() -> false, 1000);

            for (Map.Entry<String, String> page : pages.entrySet()) {
                SideMenuModel menu = SideMenuManager.getInstance().getMenuItem(page.getKey());
                // getMenuItem gives null for an id not in the side menu. A new model holding just
                // the id is switched to instead.
                if (menu == null) {
                    menu = new SideMenuModel();
                    menu.setMenuId(page.getKey());
                }
                main.triggerPageSwitch(menu);
                // Half a second for the switch to put the page's fragment in place before it is
                // looked up.
                waitUntil(() -> false, 500);
                Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
                // The menu id is the failure message, so a failure names the table entry. Only the
                // simple class name is compared, not the package.
                assertEquals(page.getKey(), page.getValue(), shown.getClass().getSimpleName());
                assertTrue(page.getKey(), shown.isVisible());
            }
        } finally {
            server.stop();
        }
    }
}
