/*
 * Tests of the tutorial slides and the counter kept in preferences under
 * "preference_tutorial_count_key". The first runs the full chain from splash to MainActivity
 * against a ReplacementServer, picks the tutorial intent out of those MainActivity started, and
 * builds it twice: Skip adds 1, and "don't show again" adds 3, after which
 * isTutorialScreenNeedToShow turns false. The second builds the activity from a bare intent,
 * without a server, to check the no-show button.
 */
package com.zalnodex.activity;

import static com.zalnodex.NewsAppStart.launch;
import static com.zalnodex.NewsAppStart.next;
import static com.zalnodex.NewsAppStart.pointAt;
import static com.zalnodex.NewsAppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zalnodex.R;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.SettingManager;
import com.zalnodex.utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import replacement.ReplacementServer;

/** MainActivity opens the tutorial; Skip adds 1 and "don't show again" 3 to its counter. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Test
    public void mainActivityOpensTheSlidesAndTheButtonsCountTowardsHidingThem() throws Exception {
        // A local server rather than a field, so the finally block is what stops it.
        ReplacementServer server = ReplacementServer.start(0);
        try {
            pointAt(server);
            ActivityController<SplashScreenActivity> splash = launch();
            waitUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 15000);
            // Set before MainActivity is built so its start sees brand 1.
            BrandManager.getInstance().changeBrand("1"); // as a push opened in brand 1 leaves it
            MainActivity main = (MainActivity) next(splash.get()).setup().get();

            Intent tutorial = null;
            // getNextStartedActivity removes each intent from the queue, unlike peek, so this
            // drains everything MainActivity started and keeps the last tutorial intent; it stays
            // null if none was started.
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (TutorialActivity.class.getName().equals(i.getComponent().getClassName())) {
                    tutorial = i;
                }
            }
            assertNotNull(tutorial);
            // Robolectric does not launch started activities itself, so the tutorial is built from
            // the captured intent.
            TutorialActivity slides = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
            // Hong Kong (the replacement's geo), district setting off: the eleven Chinese-region slides
            assertEquals(11, slides.viewPager.getAdapter().getCount());
            assertEquals(View.VISIBLE, slides.noShowAgainButton.getVisibility());

            slides.findViewById(R.id.btn_skip).performClick();
            assertTrue(slides.isFinishing());
            // Skip adds 1: the count goes from 0 to 1, which is still low enough that the tutorial
            // is due again.
            assertEquals(1, PrefsManager.getInt("preference_tutorial_count_key", 0));
            assertTrue(SettingManager.getInstance().isTutorialScreenNeedToShow(RuntimeEnvironment.getApplication()));

            // A second instance built from the same intent; its "don't show again" adds 3, taking
            // the count from 1 to 4, after which the tutorial is no longer due.
            TutorialActivity again = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
            again.findViewById(R.id.btn_no_show_again).performClick();
            assertEquals(4, PrefsManager.getInt("preference_tutorial_count_key", 0));
            assertFalse(SettingManager.getInstance().isTutorialScreenNeedToShow(RuntimeEnvironment.getApplication()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void openedWithExtrasLackingShowAgainTheNoShowButtonIsHidden() {
        // The intent carries only a "menu" extra and no show-again extra, which is what hides the
        // button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class).putExtra("menu", "x");
        TutorialActivity slides = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        assertEquals(View.INVISIBLE, slides.noShowAgainButton.getVisibility());
        // performClick runs the listener whatever the visibility, so this checks that the click
        // itself leaves the activity open.
        slides.noShowAgainButton.performClick();
        assertFalse(slides.isFinishing());
    }
}
