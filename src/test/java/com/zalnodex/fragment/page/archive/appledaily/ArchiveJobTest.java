/*
 * One job test through the archive pages of MainActivity against a ReplacementServer. It switches
 * to menu item "10045", clicks day 15 in the calendar grid, opens that day's list and checks that
 * its rows carry only that date. It then switches to menu item "20045" and opens the first
 * magazine issue's list. Each waitUntil(() -> false, n) has a condition that is never true, so it
 * simply waits out its full time for pages and requests to settle. The fixed screen qualifiers
 * keep layouts, and so the rows laid out, the same from run to run.
 */
package com.zalnodex.fragment.page.archive.appledaily;

import static com.zalnodex.NewsAppStart.currentList;
import static com.zalnodex.NewsAppStart.startMain;
import static com.zalnodex.NewsAppStart.texts;
import static com.zalnodex.NewsAppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.zalnodex.R;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.fragment.page.archive.magazine.MagazineArchiveMainFragment;
import com.zalnodex.fragment.page.listing.container.ArchiveArticleListContainerFragment;
import com.zalnodex.manager.SideMenuManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;

import replacement.ReplacementServer;

/** A past day's news from the archive date picker; a magazine issue's articles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ArchiveJobTest {

    @Test
    public void pickedDayOpensThatDaysNews() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            MainActivity main = startMain(server);
            // Menu item "10045" brings up the date picker fragment, read back from the container.
            main.triggerPageSwitch(SideMenuManager.getInstance().getMenuItem("10045"));
            waitUntil(() -> false, 1000);
            AppleDailyArchiveMainFragment picker = (AppleDailyArchiveMainFragment) page(main);
            // Relies on the calendar fragment's view holding its day grid as its second child; the
            // cast fails if that layout changes.
            GridView days = (GridView) ((ViewGroup) picker.caldroidFragment.getView()).getChildAt(1);
            for (int i = 0; i < days.getAdapter().getCount(); i++) {
                Date day = (Date) days.getAdapter().getItem(i);
                // getDate() is the day of the month; every cell dated the 15th is clicked, so if
                // the grid shows two such days the last click decides, and selectedDate is
                // expected as yyyyMMdd, "20261215".
                if (day != null && day.getDate() == 15) {
                    days.performItemClick(null, i, i);
                }
            }
            assertEquals("20261215", picker.selectedDate);

            picker.getView().findViewById(R.id.tv_choose).performClick();
            waitUntil(() -> false, 2500);
            ArchiveArticleListContainerFragment archive = (ArchiveArticleListContainerFragment) page(main);
            // The list for the chosen day is opened with a video count of 2 among its arguments.
            assertEquals(2, archive.getArguments().getInt("arg_archive_videoCount"));
            List<String> rows = texts(currentList(main));
            assertTrue(rows.toString(), rows.contains("MTR 新線通車首日客量理想"));
            // Exactly three of the laid-out rows carry the chosen date, and none the following
            // day.
            assertEquals(rows.toString(), 3, rows.stream().filter("2026-12-15"::equals).count());
            assertFalse(rows.toString(), rows.contains("2026-12-16"));

            main.triggerPageSwitch(SideMenuManager.getInstance().getMenuItem("20045"));
            waitUntil(() -> false, 1500);
            MagazineArchiveMainFragment magazines = (MagazineArchiveMainFragment) page(main);
            // The first text of the magazine page is the newest issue's date, one day after the
            // archive day picked above.
            assertEquals("2026-12-16", texts(magazines.getView()).get(0));

            // An issue opens its articles.
            magazines.getView().findViewById(R.id.vg_issue_first).performClick();
            waitUntil(() -> false, 2500);
            archive = (ArchiveArticleListContainerFragment) page(main);
            rows = texts(currentList(main));
            assertEquals("20261216", archive.getIssueId());
            assertTrue(rows.toString(), rows.contains("恒指高開三百點 科技股領漲"));
            assertFalse(rows.toString(), rows.contains("2026-12-15"));
        } finally {
            server.stop();
        }
    }

    /**
     * Package-level helper: the fragment now in the container, or null if none is attached there.
     */
    static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
