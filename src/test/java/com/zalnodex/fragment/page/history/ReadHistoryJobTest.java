/*
 * A job test of the reading history, run against a ReplacementServer. A background thread clears
 * the Room database and stores one read dated 11 days back. The test then opens an article from
 * the landing list and moves the pager on to the next, so two more articles are read. The history
 * page under menu item "80000" must list those two, newest first, and leave out the old read,
 * which falls outside its 10-day window.
 */
package com.zalnodex.fragment.page.history;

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
import com.zalnodex.databasemodel.ArticleDBItem;
import com.zalnodex.fragment.page.detail.ArticleDetailContainerFragment;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.manager.db.AndroidRoomDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import replacement.ReplacementServer;

/** The articles read in the last 10 days, newest first; an older read is left out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ReadHistoryJobTest {

    @Test
    public void readArticlesNewestFirst() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            // Room refuses queries on the main thread unless told otherwise, so the clear and
            // insert run on their own thread.
            Thread old = new Thread(() -> {
                // reads of earlier tests of this run are dropped
                AndroidRoomDatabase.getDatabase().clearAllTables();
                ArticleDBItem item = new ArticleDBItem();
                item.mlArticleId = "2_1003";
                item.isRead = 1;
                item.title = "MTR 新線通車首日客量理想";
                // Eleven days in milliseconds, 11 × 24 × 3600 × 1000 = 950,400,000, taken off now
                // so this read falls just outside the 10-day window.
                item.readDate = String.valueOf(System.currentTimeMillis() - 11L * 24 * 3600 * 1000);
                AndroidRoomDatabase.getDatabase().articleDao().insertArticle(item);
            });
            MainActivity main = startMain(server);
            // Started only after MainActivity is up and joined before the list is touched, so the
            // clear and insert are done before any read is recorded.
            old.start();
            old.join();
            waitUntil(() -> find(currentList(main), "沙田區颱風前清理渠道") != null, 10000);
            RecyclerView list = currentList(main);
            list.findContainingItemView(find(list, "沙田區颱風前清理渠道")).performClick();
            waitUntil(() -> false, 1500);
            // on to the next article of the pager
            ArticleDetailContainerFragment pager = (ArticleDetailContainerFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
            // Moving one page on opens the next article, so two reads are recorded, the later one
            // for the article that should head the history.
            pager.articleViewPager.setCurrentItem(pager.articleViewPager.getCurrentItem() + 1);
            waitUntil(() -> false, 1500);

            main.triggerPageSwitch(SideMenuManager.getInstance().getMenuItem("80000"));
            waitUntil(() -> false, 1000);
            View history = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
            // Each row is title, date and a count; the article read second comes first, the
            // 11-day-old read is absent, and the footer text ends the page.
            assertEquals(List.of("恒指高開三百點 科技股領漲", "2026-12-16", "3300", "沙田區颱風前清理渠道", "2026-12-16", "450",
                    "只顯示最近10日的紀錄"), texts(history));
        } finally {
            server.stop();
        }
    }
}
