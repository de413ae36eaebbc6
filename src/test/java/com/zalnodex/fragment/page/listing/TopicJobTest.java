/*
 * Opens the topic grid from side menu item 10008 and checks that its tiles are present. It then
 * clicks the first tile and checks that the topic's article list holds only that topic's
 * headlines. The static page helper returns whatever fragment sits in the main container and is
 * also used by InboxJobTest.
 */
package com.zalnodex.fragment.page.listing;

import static com.zalnodex.NewsAppStart.startMain;
import static com.zalnodex.NewsAppStart.texts;
import static com.zalnodex.NewsAppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.zalnodex.R;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.manager.SideMenuManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import replacement.ReplacementServer;

/** The topic grid (Theme/TagList) and a topic's article list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class TopicJobTest {

    @Test
    public void topicGridOpensTheTopicsArticles() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            MainActivity main = startMain(server);
            main.triggerPageSwitch(SideMenuManager.getInstance().getMenuItem("10008"));
            // The grid loads from the server, so it gets a longer wait than a plain page switch.
            waitUntil(() -> false, 1500);
            TopicTagListFragment grid = (TopicTagListFragment) page(main);
            assertTrue(texts(grid.rvArticleList).containsAll(List.of("颱風季節", "城市交通", "科技創新")));

            // The first topic; its theme has no side menu item of its own, so the catch-all theme menu (999999) serves it.
            grid.rvArticleList.findViewHolderForAdapterPosition(0).itemView.performClick();
            waitUntil(() -> false, 1500);
            TopicArticleListFragment topic = (TopicArticleListFragment) page(main);
            // themeName and mSideMenuId are read straight from the opened fragment.
            assertEquals("颱風季節", topic.themeName);
            assertEquals("10801", topic.mSideMenuId);
            // Rows are checked with contains rather than by order. The MTR headline is not in this
            // topic and must be absent.
            List<String> rows = texts(topic.rvArticleList);
            assertTrue(rows.toString(), rows.contains("颱風逼近 天文台考慮發出八號風球"));
            assertTrue(rows.toString(), rows.contains("颱風吹襲菲律賓 多區停電"));
            assertFalse(rows.toString(), rows.contains("MTR 新線通車首日客量理想"));
        } finally {
            server.stop();
        }
    }

    /**
     * Returns whatever fragment holds R.id.container. Callers cast the result, so a wrong page
     * type fails with a ClassCastException.
     */
    static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
