/*
 * A job test of favourites, run against a ReplacementServer. It stores one article the server does
 * not know, then two real ones from the article pager, as that page's favourite option would. The
 * bookmarks page under menu item "70051" lists the real ones through the server and marks the
 * unknown one invalid. After one is removed and the list refreshed, only the other remains.
 * valid() reads the stored validity flags directly from the favourites table.
 */
package com.zalnodex.fragment.page.listing;

import static com.zalnodex.NewsAppStart.currentList;
import static com.zalnodex.NewsAppStart.find;
import static com.zalnodex.NewsAppStart.startMain;
import static com.zalnodex.NewsAppStart.texts;
import static com.zalnodex.NewsAppStart.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnodex.R;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.databasemodel.FavoriteDbItem;
import com.zalnodex.db.FavoriteQueryRequest;
import com.zalnodex.fragment.page.detail.ArticleDetailContainerFragment;
import com.zalnodex.fragment.page.detail.ArticleDetailFragment;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.network.model.motherlode.articledetail.ArticleDetailModel;
import com.zalnodex.nga.NGADbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import replacement.ReplacementServer;

/**
 * Articles kept as favourites from their pages are listed through the BookMark API, an id the
 * API no longer knows is marked invalid, a removed one is gone on refresh. (This build, HKN, hides
 * the page's favourite option, so the test keeps them as that option does.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class BookmarkJobTest {

    @Test
    public void favouritesListedAndRemoved() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            MainActivity main = startMain(server);
            // An id the server has no article for, stored before any page opens; after the listing
            // its flag reads 0.
            ArticleDetailModel gone = new ArticleDetailModel();
            gone.setMlArticleId("2_9999");
            gone.setBrandArticleId("9999");
            gone.setTitle("已刪除的文章");
            NGADbManager.getInstance().addFavoriteArticle(gone);

            waitUntil(() -> find(currentList(main), "沙田區颱風前清理渠道") != null, 10000);
            RecyclerView list = currentList(main);
            list.findContainingItemView(find(list, "沙田區颱風前清理渠道")).performClick();
            waitUntil(() -> false, 1500);
            ArticleDetailContainerFragment pager = (ArticleDetailContainerFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
            // Keeps the article now shown, as the hidden favourite option does, then moves on and
            // keeps the next one too.
            NGADbManager.getInstance().addFavoriteArticle(shown(pager).articleDetail);
            pager.articleViewPager.setCurrentItem(pager.articleViewPager.getCurrentItem() + 1);
            waitUntil(() -> false, 1500);
            NGADbManager.getInstance().addFavoriteArticle(shown(pager).articleDetail);

            main.triggerPageSwitch(SideMenuManager.getInstance().getMenuItem("70051"));
            waitUntil(() -> false, 1500);
            BookmarkArticleListFragment bookmarks = (BookmarkArticleListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
            // Each row is title, category and date; the article kept second comes first, and the
            // unknown one is not listed.
            assertEquals(List.of("恒指高開三百點 科技股領漲", "財經", "2026-12-16", "沙田區颱風前清理渠道", "地區新聞", "2026-12-16"),
                    texts(bookmarks.rvArticleList));
            assertEquals(0, valid("2_9999"));
            // The first kept article, "沙田區颱風前清理渠道", has the id 6_9001; once listed, its flag reads
            // 1.
            assertEquals(1, valid("6_9001"));

            NGADbManager.getInstance().removeFavoriteArticle("6_9001");
            // Called directly instead of by a pull; after it only the other kept article remains.
            bookmarks.onRefresh();
            waitUntil(() -> false, 1500);
            assertEquals(List.of("恒指高開三百點 科技股領漲", "財經", "2026-12-16"), texts(bookmarks.rvArticleList));
        } finally {
            server.stop();
        }
    }

    private static ArticleDetailFragment shown(ArticleDetailContainerFragment pager) {
        return (ArticleDetailFragment) pager.articleDetailAdapter.instantiateItem(pager.articleViewPager, pager.articleViewPager.getCurrentItem());
    }

    /**
     * Queries every favourite synchronously and returns the validity flag of the row with this id,
     * or -1 when no row has it, which tells a missing row apart from one marked 0.
     */
    private static int valid(String id) {
        ArrayList<FavoriteDbItem> rows = new FavoriteQueryRequest(NGADbManager.getInstance()).getFavoriteNews().querySync();
        for (FavoriteDbItem row : rows) {
            if (id.equals(row.getMlArticleId())) {
                return row.getMlIsValid();
            }
        }
        return -1;
    }
}
