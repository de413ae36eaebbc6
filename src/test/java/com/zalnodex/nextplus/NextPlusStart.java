package com.zalnodex.nextplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnodex.nextplus.ad.AdManager;
import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.main.MainActivity;
import com.zalnodex.nextplus.main.MainViewPagerAdapter;
import com.zalnodex.nextplus.splashscreen.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import hk.com.zalnodex.magazine.nextmediaplus.R;
import replacement.ReplacementServer;

/**
 * Next Plus's start (src/nextplus/AndroidManifest.xml): starts the replacement, runs the manifest's
 * application (NextPlusApplication) and launcher activity (the user guide), skips on
 * through the splash screen to the main pager and prints what the screen shows.
 * mvn -q test -Dtest=NextPlusStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(NextPlusTestRunner.class)
@Config(manifest = "nextplus/AndroidManifest.xml")
public class NextPlusStart {

    @Test
    public void start() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        ReplacementServer server = ReplacementServer.start(0);
        try {
            pointAt(server);
            Application app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity guide = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                    .asSubclass(Activity.class), launcher).setup().get();
            System.out.println("User guide: " + texts(guide.getWindow().getDecorView()));
            guide.findViewById(R.id.skipTv).performClick();
            Activity splash = next(guide, SplashScreenActivity.class).setup().get();
            System.out.println("Splash screen: " + texts(splash.getWindow().getDecorView()));
            waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            MainActivity main = next(splash, MainActivity.class).setup().get();
            waitUntil(() -> false, 3000);
            MainViewPagerAdapter pages = main.getMainFragment().getViewPagerAdapter();
            System.out.println(main.getClass().getSimpleName() + " pages: " + pages.getSpinnerName());
            List<String> home = texts(pages.getRegisteredFragment(0).getView());
            System.out.println("Home page: " + home.subList(0, Math.min(20, home.size())));
        } finally {
            server.stop();
        }
    }

    /** The program's addresses: the startup URL and the VAST ad server, on the replacement. */
    static void pointAt(ReplacementServer server) {
        API.setStartupUrl(server.url() + "/nextplus/v1/startup");
        AdManager.VAST_SERVER = server.url() + "/gampad/ads";
    }

    /** The activity the given one started (of the given class, if any), created from its intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        if (expected != null && !expected.isAssignableFrom(type)) {
            throw new AssertionError("started " + type.getName());
        }
        return Robolectric.buildActivity(type, intent);
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        waitUntil(condition, 15000);
    }

    /** Runs the main looper until the condition holds or the time is up (tasks run on their own threads). */
    static void waitUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /** The texts of the shown text views under the view, in layout order. */
    static List<String> texts(View root) {
        List<String> list = new ArrayList<>();
        collect(root, list);
        return list;
    }

    private static void collect(View v, List<String> list) {
        if (v.getVisibility() != View.VISIBLE) {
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
