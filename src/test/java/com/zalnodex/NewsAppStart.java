package com.zalnodex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.vast.model.request.VastRequest;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.activity.SplashScreenActivity;
import com.zalnodex.fragment.base.BaseContainerFragment;
import com.zalnodex.manager.APIManager;
import com.zalnodex.manager.GeoManager;
import com.zalnodex.network.StartUpV3Api;
import com.zalnodex.sunflower.common.config.ConstantKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import omo.redsteedstudios.sdk.internal.OmoUserManager;
import replacement.ReplacementServer;

/**
 * The news app's start (src/main/AndroidManifest.xml): starts the replacement, launches the manifest's
 * launcher activity (SplashScreenActivity) with its application (MainApplication), lets the start-up chain run on to MainActivity and prints what the screen shows.
 * mvn -q test -Dtest=NewsAppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class NewsAppStart {

    @Test
    public void start() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            pointAt(server);
            ActivityController<SplashScreenActivity> splash = launch();
            waitUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 15000);
            MainActivity main = (MainActivity) next(splash.get()).setup().get();
            waitUntil(() -> !texts(currentList(main)).isEmpty(), 15000);
            System.out.println("Action bar title: " + main.title);
            System.out.println("Page: " + main.getSupportFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName());
            System.out.println("Tabs: " + texts(main.findViewById(R.id.vSubMenu)));
            System.out.println("List: " + texts(currentList(main)));
        } finally {
            server.stop();
        }
    }

    /** The program's addresses on the replacement: news API, geo, startup v3, IAP, VAST, OMO profile pictures. */
    public static void pointAt(ReplacementServer server) {
        APIManager.setDomains(server.url() + "/news");
        GeoManager.getInstance().geoDomain = server.url() + "/geo/geo_api";
        StartUpV3Api.setDomain(server.url() + "/news");
        ConstantKt.setIapApiPrefix(server.url() + "/iap/");
        VastRequest.Companion.setAdServerUrl(server.url() + "/gampad/ads");
        OmoUserManager.imageBaseUrl = server.url() + "/news/img/";
    }

    /** The program started on the replacement, up to MainActivity on its landing page. */
    public static MainActivity startMain(ReplacementServer server) throws Exception {
        pointAt(server);
        ActivityController<SplashScreenActivity> splash = launch();
        waitUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 15000);
        MainActivity main = (MainActivity) next(splash.get()).setup().get();
        waitUntil(() -> false, 1000);
        return main;
    }

    /** The manifest's launcher activity (SplashScreenActivity) as the launcher starts it, location and storage allowed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    /** The article list of the page a container shows in MainActivity. */
    public static RecyclerView currentList(MainActivity main) {
        BaseContainerFragment page = (BaseContainerFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        return page.mPagerAdapter.getRealItem(page.vpMainPager.getCurrentItem()).rvArticleList;
    }

    /** The activity the given one started, created from its intent. */
    public static ActivityController<? extends Activity> next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent);
    }

    /** Runs the main looper (its clock too) until the condition holds or the time is up. */
    public static void waitUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /** The first shown text view under the view with the text. */
    public static View find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown text views under the view, in layout order. */
    public static List<String> texts(View root) {
        List<String> list = new ArrayList<>();
        collect(root, list);
        return list;
    }

    private static void collect(View v, List<String> list) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            list.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), list);
            }
        }
    }
}
