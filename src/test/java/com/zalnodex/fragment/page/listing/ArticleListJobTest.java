/*
 * A job test of the landing lists against a ReplacementServer. The first page holds 20 of 36
 * articles; scrolling to the end loads the rest, and a pull on the SwipeRefreshLayout reloads the
 * first 20. A row opens its article, and back returns to the list. Switching to menu item "10010"
 * and its "生活指南" tab shows a WebView on the server's page. The private helpers are used
 * throughout: shown() gives the list of the current tab, find() and click() locate and tap views
 * by text or class, and pull() performs the refresh gesture.
 */
package com.zalnodex.fragment.page.listing;

import static com.zalnodex.NewsAppStart.currentList;
import static com.zalnodex.NewsAppStart.startMain;
import static com.zalnodex.NewsAppStart.texts;
import static com.zalnodex.NewsAppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalnodex.R;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.fragment.base.BaseContainerFragment;
import com.zalnodex.fragment.page.detail.ArticleDetailContainerFragment;
import com.zalnodex.manager.SideMenuManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import replacement.ReplacementServer;

/** The landing lists page by 20 as they scroll, refresh on a pull, open a row's article; a web tab shows its page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ArticleListJobTest {

    @Test
    public void listsPageRefreshAndOpen() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            MainActivity main = startMain(server);
            ArticleListFragment list = shown(main);
            // The list has a response once the count is above 0; the first page is 20 rows of a
            // category of 36.
            waitUntil(() -> list.lastResponseArticleCount > 0, 5000);
            assertEquals(20, list.lastResponseArticleCount);
            assertEquals(36, list.totalCatArticleCount);
            // an ordinary list (layout "0") starts with its newest article
            assertEquals("人氣歌手宣布紅館加場", texts(list.rvArticleList).get(0));

            // Bringing the last row into view makes the list request the next page; the count then
            // reads 36, the full category, so the second page brought the remaining 16.
            list.rvArticleList.scrollToPosition(list.mArticleListAdapter.getItemCount() - 1);
            waitUntil(() -> list.lastResponseArticleCount == 36, 5000);
            assertEquals(36, list.lastResponseArticleCount);

            // SwipeRefreshLayout starts a refresh only while its list cannot scroll further up, so
            // the list goes back to the top and settles for 300 ms first.
            list.rvArticleList.scrollToPosition(0);
            waitUntil(() -> false, 300);
            pull(list.srlArticleList);
            // A refresh reloads from the start, so the count drops back to the first page of 20.
            waitUntil(() -> list.lastResponseArticleCount == 20, 5000);
            assertEquals(20, list.lastResponseArticleCount);

            String title = texts(list.rvArticleList).get(0);
            // Calls this file's own find, matching the exact title text, then opens the row that
            // contains it.
            list.rvArticleList.findContainingItemView(find(list.rvArticleList, title)).performClick();
            waitUntil(() -> false, 1000);
            assertTrue(page(main) instanceof ArticleDetailContainerFragment);
            // back on the first tab, its rows show again
            main.onBackPressed();
            waitUntil(() -> currentList(main).getChildCount() > 0, 3000);
            assertTrue(currentList(main).getChildCount() > 0);

            // Menu item "10010" has a sub-menu tab, "生活指南", whose list is a
            // WebArticleListFragment.
            main.triggerPageSwitch(SideMenuManager.getInstance().getMenuItem("10010"));
            waitUntil(() -> false, 1000);
            click(find(main.findViewById(R.id.vSubMenu), "生活指南"));
            waitUntil(() -> false, 1000);
            ArticleListFragment web = shown(main);
            assertTrue(web instanceof WebArticleListFragment);
            WebView view = (WebView) find(web.getView(), WebView.class);
            // The tab loads the server's own page, so the expected URL is built from server.url().
            assertEquals(server.url() + "/news/web/about", shadowOf(view).getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }

    private static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Casts the container's fragment, so it only works while a list container is shown.
     */
    private static ArticleListFragment shown(MainActivity main) {
        BaseContainerFragment lists = (BaseContainerFragment) page(main);
        return lists.mPagerAdapter.getRealItem(lists.vpMainPager.getCurrentItem());
    }

    /**
     * A finger pulling the list down from its top; the layout tells its listener when its spinner
     * animation ends, which Robolectric does not draw, so that last step is done here.
     */
    public static void pull(SwipeRefreshLayout view) throws Exception {
        // The gesture runs down the middle of the view: down at y 50, fifteen moves from 100 to
        // 800 in steps of 50 with times of now + y, and up at 800 at now + 900, far enough to
        // start a refresh.
        float x = view.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
        for (int y = 100; y <= 800; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_UP, x, 800, 0));
        // Fails here if the gesture did not start a refresh, for instance when the list was not at
        // its top.
        assertTrue(view.isRefreshing());
        // Reads the private listener field by reflection; getDeclaredField throws
        // NoSuchFieldException if the library has no field of that name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
    }

    private static void click(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Depth-first search in child order, returning the first match, or null if none. A view that
     * is not VISIBLE is skipped together with its children. A Class matches any instance of it;
     * otherwise what must be a String matching a TextView's whole text exactly.
     */
    private static View find(View root, Object what) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (what instanceof Class ? ((Class<?>) what).isInstance(root)
                : root instanceof TextView && ((String) what).contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
