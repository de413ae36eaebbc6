/*
 * A job test of the article pager: from the "要聞" tab it opens one article and checks its pager
 * order with flip-ad pages. It then checks the article's texts, poll, share chooser and tag
 * search, and finally opens a two-photo article by id through its menu item. It runs against a
 * ReplacementServer; waits with a never-true condition are fixed pauses, and page() reads whatever
 * fragment the container now holds.
 */
package com.zalnodex.fragment.page.detail;

import static com.zalnodex.NewsAppStart.find;
import static com.zalnodex.NewsAppStart.startMain;
import static com.zalnodex.NewsAppStart.texts;
import static com.zalnodex.NewsAppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalnodex.R;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.fragment.base.BaseContainerFragment;
import com.zalnodex.fragment.page.listing.ArticleListFragment;
import com.zalnodex.fragment.page.listing.SearchArticleListFragment;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import replacement.ReplacementServer;

/** An article opened from its list shows its parts and poll, shares, searches its tags; flip-ad pages sit between the articles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ArticleDetailJobTest {

    @Test
    public void articleShowsItsParts() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            MainActivity main = startMain(server);
            // The label itself may not take clicks, so click climbs to the nearest ancestor that
            // does, here the sub-menu tab.
            click(find(main.findViewById(R.id.vSubMenu), "要聞"));
            waitUntil(() -> false, 1000);
            BaseContainerFragment lists = (BaseContainerFragment) page(main);
            // The container's pager holds one list per tab; getRealItem gives the list of the tab
            // now shown.
            ArticleListFragment list = lists.mPagerAdapter.getRealItem(lists.vpMainPager.getCurrentItem());
            list.rvArticleList.findContainingItemView(find(list.rvArticleList, "颱風下學校停課 家長安排托管")).performClick();
            waitUntil(() -> false, 2000);
            ArticleDetailContainerFragment pager = (ArticleDetailContainerFragment) page(main);
            // the list's articles around the one opened, a flip-ad page after every two
            assertEquals(1, pager.selectedIndex);
            // The expected pattern puts a flip ad at every index where i % 3 == 2: indices 0 and 1
            // are articles of type 1, 2 is an ad, 3 and 4 are articles, 5 is an ad, and so on.
            for (int i = 0; i < pager.articleListModels.size(); i++) {
                assertEquals("page " + i, i % 3 == 2 ? ArticleListModel.TYPE_AD_FLIP : 1, pager.articleListModels.get(i).getType());
            }
            // Fetches the fragment for the pager's current page through its adapter so its view
            // and fields can be read.
            ArticleDetailFragment detail = (ArticleDetailFragment) pager.articleDetailAdapter.instantiateItem(
                    pager.articleViewPager, pager.articleViewPager.getCurrentItem());
            List<String> shown = texts(detail.getView());
            for (String part : List.of("颱風下學校停課 家長安排托管", "2300", "教育局宣布全港學校停課一天。",
                    "颱風", "教育", "你家中已做好防風準備嗎？", "相關新聞",
                    "颱風逼近 天文台考慮發出八號風球")) {
                assertTrue(part, shown.contains(part));
            }

            // Picks an option and then submits; with this the only vote counted, the results read
            // 100% and 0%, and the chosen option gains a tick.
            click(find(detail.getView(), "已準備"));
            click(find(detail.getView(), "投票"));
            waitUntil(() -> false, 1000);
            assertEquals(List.of("你家中已做好防風準備嗎？", "✓ 已準備", "100%", "未準備", "0%"), texts(detail.voteLayout));

            // Sharing starts a chooser intent from the hosting activity, read back from its
            // started-activity queue.
            detail.onOptionsItemSelected(detail.sharingSubMenu.getItem());
            Intent share = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, share.getAction());

            // A tag opens a search list for it; here a single result, the same article.
            click(find(detail.getView(), "教育"));
            waitUntil(() -> false, 1000);
            assertTrue(page(main) instanceof SearchArticleListFragment);
            assertEquals(List.of("共1個結果", "相關度", "颱風下學校停課 家長安排托管", "要聞", "2026-12-15", "2300"), texts(page(main).getView()));

            // a two-photo article opens: its intro photo on top, the other one in the body
            SideMenuModel news = SideMenuManager.getInstance().getMenuItem("10002");
            // The article id is set on the menu item before the switch so the page opens on that
            // article rather than on its list.
            news.setSelectedArticleId("2_1003");
            main.triggerPageSwitch(news);
            waitUntil(() -> false, 2000);
            assertTrue(texts(page(main).getView()).contains("MTR 新線通車首日客量理想（圖2）"));
        } finally {
            server.stop();
        }
    }

    private static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Walks up from the view until one has a click listener; if no ancestor has one, the cast or a
     * null parent ends the test with an exception.
     */
    private static void click(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
