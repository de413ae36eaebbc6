/*
 * Exercises the search page. A keyword is entered by setting the input text and dispatching an
 * Enter key, results are read back as view texts, and the sort spinner switches between relevance
 * and time. Search history is kept in PrefsManager under "apple_search" as a JSON array, newest
 * first. The same history feeds the suggestion adapter, whose last entry clears it. The second
 * test checks that a keyword containing & is searched as one string.
 */
package com.zalnodex.fragment.page.listing;

import static com.zalnodex.NewsAppStart.startMain;
import static com.zalnodex.NewsAppStart.texts;
import static com.zalnodex.NewsAppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;
import android.view.View;

import com.zalnodex.R;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import replacement.ReplacementServer;

/** A keyword by Enter or by a kept suggestion, sorted by relevance or time; the last suggestion clears the history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SearchJobTest {

    @Test
    public void searchSortsAndKeepsHistory() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            MainActivity main = startMain(server);
            main.triggerPageSwitch(SideMenuManager.getInstance().getMenuItem("200501"));
            waitUntil(() -> false, 1000);
            SearchArticleListFragment search = (SearchArticleListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(List.of("颱風", "MTR", "AI", "演唱會", "樓市"), texts(search.getView()));
            enter(search, "MTR");
            // The first three texts are the result count, the sort label and the top row.
            assertEquals(List.of("共5個結果", "相關度", "MTR 新線通車首日客量理想"), texts(search.getView()).subList(0, 3));
            enter(search, "颱風");
            assertEquals(List.of("共7個結果", "相關度", "颱風吹襲菲律賓 多區停電"), texts(search.getView()).subList(0, 3));
            // Spinner index 1 is time order, going by the "時間" label asserted next.
            search.sortSpinner.setSelection(1);
            waitUntil(() -> false, 1000);
            assertEquals(List.of("共7個結果", "時間", "沙田區颱風前清理渠道"), texts(search.getView()).subList(0, 3));
            // Newest first: 颱風 was entered after MTR.
            assertEquals("[\"颱風\",\"MTR\"]", PrefsManager.getString("apple_search", ""));

            // the kept suggestion of the first search
            search.searchInput.setText((String) search.searchAdapter.getItem(1));
            search.searchInput.getOnItemClickListener().onItemClick(null, null, 1, 1);
            waitUntil(() -> false, 1000);
            // The sort stays on time from the earlier spinner change, and MTR again gives 5
            // results.
            assertEquals(List.of("共5個結果", "時間", "颱風逼近 天文台考慮發出八號風球"), texts(search.getView()).subList(0, 3));
            // Picking MTR moves it to the front, and the adapter lists the clear-history entry
            // last.
            assertEquals(List.of("MTR", "颱風", "清除搜尋紀錄"), search.searchAdapter.searchRecords);
            int last = search.searchAdapter.getCount() - 1;
            // The last position is the clear entry. Choosing it empties the adapter and removes
            // the preference key entirely.
            search.searchInput.getOnItemClickListener().onItemClick(null, null, last, last);
            assertEquals(0, search.searchAdapter.getCount());
            assertFalse(PrefsManager.contains("apple_search"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void keywordWithAmpersandIsSearchedWhole() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            MainActivity main = startMain(server);
            main.triggerPageSwitch(SideMenuManager.getInstance().getMenuItem("200501"));
            waitUntil(() -> false, 1000);
            SearchArticleListFragment search = (SearchArticleListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
            // no article holds "MTR&AI", though five hold "MTR"
            enter(search, "MTR&AI");
            // The no-result view shows and the MTR headline is absent, so the & did not split the
            // keyword into separate terms.
            assertEquals(View.VISIBLE, search.noResultView.getVisibility());
            assertFalse(texts(search.getView()).contains("MTR 新線通車首日客量理想"));
        } finally {
            server.stop();
        }
    }

    /**
     * Only a key-down event is sent; no key-up follows.
     */
    private static void enter(SearchArticleListFragment search, String keyword) throws InterruptedException {
        search.searchInput.setText(keyword);
        search.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Gives the results time to load before the caller asserts on them.
        waitUntil(() -> false, 1000);
    }
}
