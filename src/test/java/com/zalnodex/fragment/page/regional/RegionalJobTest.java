/*
 * Covers the regional page. With a simulated GPS fix and the coupon service set up from the
 * startup model, it checks the news tab before and after a beacon touch, the coupon tab's list,
 * and the coupon-interest editor. The kinds helper reduces a row list to row types, so merged
 * lists compare as integer lists. Order matters: the coupon service and the location are set
 * before the page opens, and getData is called again after the beacon touch so the news list is
 * rebuilt with the coupons.
 */
package com.zalnodex.fragment.page.regional;

import static com.zalnodex.NewsAppStart.startMain;
import static com.zalnodex.NewsAppStart.texts;
import static com.zalnodex.NewsAppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nd.cyphybeacon.model.BeaconDataModel;
import com.zalnodex.R;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.fragment.page.coupon.CouponCategoryFragment;
import com.zalnodex.manager.ADECManager;
import com.zalnodex.manager.BeaconAdManager;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.manager.StartUpManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import replacement.ReplacementServer;

/** Regional news with a beacon's coupons merged, the coupon tab, the coupon interests. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RegionalJobTest {

    @Test
    public void regionalNewsCouponsAndInterests() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            MainActivity main = startMain(server);
            // The coupon service as the beacon build's start sets it up from the startup answer.
            ADECManager.getInstance().serviceUpdate(StartUpManager.getInstance().getStartUpModel());
            LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
            // The GPS provider is enabled before a fix is simulated on it.
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location at = new Location(LocationManager.GPS_PROVIDER);
            at.setLatitude(22.3193);
            at.setLongitude(114.1694);
            // The fix is stamped with the current time.
            at.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(at);

            // Menu item 19006 opens the RegionalContainerFragment read below.
            main.triggerPageSwitch(SideMenuManager.getInstance().getMenuItem("19006"));
            waitUntil(() -> false, 3000);
            RegionalContainerFragment container = (RegionalContainerFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
            RegionalNewsFragment news = container.pagerAdapter.newsFragment;
            // No beacon seen yet: the news alone.
            assertEquals(List.of(1, 1, 1), kinds(news.mArticleListAdapter.getArticleListModel()));

            // Only the identifier string, "1" and "90" are given, passed as they stand. The other
            // fields are null, and the seen time is now.
            BeaconAdManager.getInstance().onReceiveBeaconTouch(new BeaconDataModel(null, null, null, null, null,
                    "B9407F30-F5F8-466E-AFF9-25556B57FE6D_00100_00001", "1", "90", null, null, null, new Date(), null, null));
            // Reloads the news, so the merge takes the touched beacon into account.
            news.getData();
            waitUntil(() -> false, 2000);
            // Three news rows, then the beacon's coupons (type 7): one after the third row, the rest at the end.
            assertEquals(List.of(1, 1, 1, 7, 7), kinds(news.mArticleListAdapter.getArticleListModel()));
            // Index 3 is the first coupon row, placed right after the third news row.
            assertEquals("茶餐廳優惠", news.mArticleListAdapter.getArticleListModel().get(3).getECoupon().caption);

            ((ViewPager) container.getView().findViewById(R.id.vViewPager)).setCurrentItem(1);
            waitUntil(() -> false, 3000);
            // The pager adapter keeps its coupon fragment instance, which is why it can be read
            // after switching to tab 1.
            RegionalCouponFragment coupons = container.pagerAdapter.couponFragment;
            // The coupons near the location, from the coupon API.
            assertEquals(List.of(7, 7, 7, 7), kinds(coupons.couponList));
            assertTrue(texts(coupons.rvArticleList).containsAll(List.of("茶餐廳優惠", "甜品店優惠", "書店優惠", "髮型屋優惠")));

            // The container matches the selected item by its title, so a RoboMenuItem with that
            // title is enough to trigger the action.
            container.onOptionsItemSelected(new RoboMenuItem(main).setTitle(main.getString(R.string.edit_coupon_interest)));
            waitUntil(() -> false, 1000);
            CouponCategoryFragment interests = (CouponCategoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
            // Cancel all clears every interest first, so the single click that follows leaves
            // exactly one category chosen.
            interests.getView().findViewById(R.id.btn_cancel_all).performClick();
            waitUntil(() -> false, 300);
            RecyclerView grid = interests.getView().findViewById(R.id.grid_view_coupon_interest);
            grid.findViewHolderForAdapterPosition(1).itemView.performClick();
            // Grid position 1 yields the category key beauty.
            assertEquals("beauty", BeaconAdManager.getInstance().getUserInterestBeaconCategories());
        } finally {
            server.stop();
        }
    }

    /**
     * Row types in list order, for example news, news, news, coupon, coupon gives [1, 1, 1, 7, 7].
     */
    static List<Integer> kinds(List<ArticleListModel> rows) {
        List<Integer> list = new ArrayList<>();
        for (ArticleListModel row : rows) {
            list.add(row.getType());
        }
        return list;
    }
}
