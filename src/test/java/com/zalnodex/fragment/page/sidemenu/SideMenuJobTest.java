/*
 * Drives the side drawer end to end: groups expand by touch, and pages open by click. A half-grid
 * tile is found through the expandable item manager. The tabs of the regional, more and my-section
 * pages are checked, a kept section is removed, and a sub item is dragged. A second activity then
 * shows the dragged order after the side menu reloads. tap sends a real down/up touch pair so the
 * list's own touch handling expands a group, while click walks up to the nearest clickable parent.
 * open comes before each drawer action, and page, drawer and tabs look up the current fragments
 * each time because navigation replaces them.
 */
package com.zalnodex.fragment.page.sidemenu;

import static com.zalnodex.NewsAppStart.currentList;
import static com.zalnodex.NewsAppStart.find;
import static com.zalnodex.NewsAppStart.startMain;
import static com.zalnodex.NewsAppStart.texts;
import static com.zalnodex.NewsAppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnodex.R;
import com.zalnodex.activity.MainActivity;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.zalnodex.adapter.LeftMenuEDSAdapter;
import com.zalnodex.adapter.model.LeftMenuItem;
import com.zalnodex.fragment.base.BaseContainerFragment;
import com.zalnodex.fragment.page.history.ArticleReadHistoryFragment;
import com.zalnodex.fragment.page.listing.InboxArticleListFragment;
import com.zalnodex.fragment.page.listing.TopicTagListFragment;
import com.zalnodex.fragment.page.regional.RegionalContainerFragment;
import com.zalnodex.fragment.page.setting.MySectionSettingFragment;
import com.zalnodex.fragment.page.setting.SettingFragment;
import com.zalnodex.leftmenu.ExampleSectionExpandableDataProvider;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import replacement.ReplacementServer;

/** The drawer's groups, children, grids and rows open their pages (this build hides the bottom bar); a dragged order is kept. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SideMenuJobTest {

    @Test
    public void drawerOpensPagesAndKeepsDraggedOrder() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            MainActivity main = startMain(server);
            // This RecyclerView is reused for the whole first activity; only the second activity
            // reads a new one.
            RecyclerView menu = drawer(main).recyclerView;
            open(main);
            // The group is tapped rather than clicked, so the list's touch path expands it and
            // shows its children.
            tap(menu, find(menu, "生活"));
            waitUntil(() -> false, 500);
            // With 生活 expanded, its children 飲食 and 科技 sit right after it, before the next group.
            assertEquals(List.of("新聞", "生活", "飲食", "科技", "生活指南", "專題", "地區", "我的版面", "更多", "設定"), texts(menu));

            click(find(menu, "科技"));
            waitUntil(() -> false, 1000);
            BaseContainerFragment lists = (BaseContainerFragment) page(main);
            // getRealItem maps the pager's current position to its page, whose menu id for 科技 is
            // 10013. The title stays the group name 生活.
            assertEquals("10013", lists.mPagerAdapter.getRealItem(lists.vpMainPager.getCurrentItem()).mSideMenuId);
            assertEquals("生活", main.title);

            // a half grid's second tile, the full grid, a plain row
            open(main);
            LeftMenuNavigationDrawerFragment left = drawer(main);
            // Each bound row's adapter position is turned into a packed expandable position and
            // then a group index. The group data then tells whether the row is a half grid paired
            // with menu 80000.
            for (int i = 0; i < menu.getChildCount(); i++) {
                RecyclerView.ViewHolder row = menu.getChildViewHolder(menu.getChildAt(i));
                // Rows being removed or not yet bound have no adapter position and are skipped.
                if (row.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    continue;
                }
                int group = RecyclerViewExpandableItemManager.getPackedPositionGroup(
                        left.expandableItemManager.getExpandablePosition(row.getAdapterPosition()));
                LeftMenuItem pair = ((LeftMenuItem) ((ExampleSectionExpandableDataProvider.ConcreteGroupData)
                        left.dataProvider.getGroupItem(group)).getItem()).getHalfGridMenuItem();
                // Only the half grid whose second item is 80000 is clicked, through its second
                // icon.
                if (pair != null && "80000".equals(pair.getMenuItemId())) {
                    ((LeftMenuEDSAdapter.MyHalfGridViewHolder) row).ivIcon2.performClick();
                }
            }
            waitUntil(() -> false, 500);
            // That tile opens the read history page.
            assertTrue(page(main) instanceof ArticleReadHistoryFragment);
            open(main);
            click(find(menu, "專題"));
            waitUntil(() -> false, 500);
            assertTrue(page(main) instanceof TopicTagListFragment);
            open(main);
            click(find(menu, "設定"));
            waitUntil(() -> false, 500);
            assertTrue(page(main) instanceof SettingFragment);
            // a finger on 地區 opens the regional page with its two tabs; the drawer offers no children of it
            open(main);
            tap(menu, find(menu, "地區"));
            waitUntil(() -> false, 1000);
            // No row with this text is found in the drawer, so the regional group shows no
            // children.
            assertEquals(null, find(menu, "地區新聞"));
            RegionalContainerFragment regional = (RegionalContainerFragment) page(main);
            // Appending "" turns the CharSequence title into a String for assertEquals.
            assertEquals("地區新聞", regional.pagerAdapter.getPageTitle(0) + "");
            assertEquals("優惠券", regional.pagerAdapter.getPageTitle(1) + "");
            // Waits up to three seconds for news rows; the assert after it fails if they never
            // came.
            waitUntil(() -> regional.pagerAdapter.newsFragment.rvArticleList.getChildCount() > 0, 3000);
            assertTrue(regional.pagerAdapter.newsFragment.rvArticleList.getChildCount() > 0);
            // each group opens its page; 更多 its children as tabs
            for (String name : List.of("新聞", "生活", "更多")) {
                open(main);
                click(find(menu, name));
                waitUntil(() -> false, 1000);
                // The group name is the failure message.
                assertTrue(name, page(main).isVisible());
            }
            assertEquals("更多", main.title);
            // each of its tabs shows rows; its children still open their own pages from the drawer
            BaseContainerFragment more = (BaseContainerFragment) page(main);
            // getRealCount is the number of tabs. Each tab is made current, and currentList then
            // gives that tab's list.
            for (int tab = 0; tab < more.mPagerAdapter.getRealCount(); tab++) {
                more.vpMainPager.setCurrentItem(tab);
                waitUntil(() -> currentList(main).getChildCount() > 0, 3000);
                assertTrue(more.mPagerAdapter.getPageTitle(tab) + "", currentList(main).getChildCount() > 0);
            }
            open(main);
            // Tapping 更多 expands it so its child 通知 gets a row to click.
            tap(menu, find(menu, "更多"));
            waitUntil(() -> false, 500);
            click(find(menu, "通知"));
            waitUntil(() -> false, 1000);
            assertTrue(page(main) instanceof InboxArticleListFragment);

            // 我的版面 shows the kept categories as tabs; one left out in 版面設定 goes; 更多 keeps its own
            List<String> sections = new ArrayList<>();
            // The expected tab titles come from the kept sections, in stored order.
            for (SideMenuModel section : MySectionSettingFragment.getSections()) {
                sections.add(section.getDisplayName());
            }
            assertEquals(sections, tabs(main, "我的版面"));
            assertTrue(currentList(main).getChildCount() > 0);
            open(main);
            // 版面設定 sits near the end of the drawer, so the list scrolls to the last item so that
            // row is bound before find runs.
            menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
            waitUntil(() -> false, 500);
            click(find(menu, "版面設定"));
            waitUntil(() -> false, 500);
            ListView kept = ((MySectionSettingFragment) page(main)).sectionList;
            // Clicking item 0 leaves out the first kept section.
            kept.performItemClick(kept.getChildAt(0), 0, 0);
            // Scrolls back to the top so the 我的版面 row is bound for tabs.
            menu.scrollToPosition(0);
            assertEquals(sections.subList(1, sections.size()), tabs(main, "我的版面"));
            // 更多 keeps only its own child 市民報料, whatever the section change.
            assertEquals(List.of("市民報料"), tabs(main, "更多"));
            assertTrue(currentList(main).getChildCount() > 0);

            // a sub menu item dragged above the other: kept for the next side menu load
            int group = 1;
            drawer(main).sideMenuAdapter.onMoveChildItem(group, 1, group, 0);
            waitUntil(() -> false, 500);
            // A second MainActivity against the same server loads the side menu again. The sub
            // menu of 10010 then shows the saved order.
            MainActivity again = startMain(server);
            assertEquals(List.of("10013", "10011", "10016"), ids(SideMenuManager.getInstance().getMenuItem("10010").getSubMenu()));
            RecyclerView menuAgain = drawer(again).recyclerView;
            open(again);
            tap(menuAgain, find(menuAgain, "生活"));
            waitUntil(() -> false, 500);
            // 科技 now comes before 飲食 in the new drawer too.
            assertEquals(List.of("新聞", "生活", "科技", "飲食", "生活指南", "專題", "地區", "我的版面", "更多", "設定"), texts(menuAgain));
        } finally {
            server.stop();
        }
    }

    /** Opens the drawer row's page and gives its title, checked, and its tabs' titles. */
    private static List<String> tabs(MainActivity main, String row) throws InterruptedException {
        // Each call opens the drawer first, since clicking a row closes it.
        open(main);
        click(find(drawer(main).recyclerView, row));
        waitUntil(() -> false, 1000);
        // The page title must equal the row name.
        assertEquals(row, main.title);
        BaseContainerFragment lists = (BaseContainerFragment) page(main);
        List<String> titles = new ArrayList<>();
        for (int tab = 0; tab < lists.mPagerAdapter.getRealCount(); tab++) {
            titles.add(lists.mPagerAdapter.getPageTitle(tab) + "");
        }
        // Waits for the current tab's list before returning, so the caller's currentList check
        // sees rows.
        waitUntil(() -> currentList(main).getChildCount() > 0, 3000);
        return titles;
    }

    private static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Opens the drawer and waits for it to settle before rows are searched or touched.
     */
    private static void open(MainActivity main) throws InterruptedException {
        main.openSideMenu();
        waitUntil(() -> false, 500);
    }

    /**
     * The drawer fragment lives in R.id.navigation_drawer, apart from the page container.
     */
    private static LeftMenuNavigationDrawerFragment drawer(MainActivity main) {
        return (LeftMenuNavigationDrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
    }

    private static List<String> ids(List<SideMenuModel> menus) {
        List<String> ids = new ArrayList<>();
        for (SideMenuModel menu : menus) {
            ids.add(menu.getMenuId());
        }
        return ids;
    }

    /** A finger's tap at the middle of the view, given to the list as the touch screen does. */
    private static void tap(RecyclerView list, View view) {
        // The view's window position minus the list's, plus half the view's size, gives its centre
        // in the list's coordinates. For example, a 400 by 100 row at y 300 in a list at y 100,
        // both at x 0, gives (200, 250).
        int[] at = new int[2];
        int[] base = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(base);
        float x = at[0] - base[0] + view.getWidth() / 2f, y = at[1] - base[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP share one down time, with UP 50 ms later, so the pair reads as a short tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A click on the view or the nearest of its parents that takes clicks. */
    private static void click(View view) {
        // Climbs parents until one has a click listener. getParent is cast to View, so reaching
        // the root without finding one throws a ClassCastException.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
