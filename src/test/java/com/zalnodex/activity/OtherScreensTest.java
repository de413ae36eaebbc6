/*
 * Covers the readers' report form, the brand wheel and the full-screen web view. The first test
 * submits the form empty and then filled, reading each outcome from the latest toast. It then
 * opens BrandActivity from the settings and picks a brand on the wheel, which sets the brand and
 * starts the splash. The second test needs no server: FullScreenWebViewActivity.init hands the
 * activity a view before launch, and the activity shows that view, closes on back, and does not
 * keep the view for a later launch.
 */
package com.zalnodex.activity;

import static com.zalnodex.NewsAppStart.next;
import static com.zalnodex.NewsAppStart.startMain;
import static com.zalnodex.NewsAppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.zalnodex.R;
import com.zalnodex.customview.CircleLayout;
import com.zalnodex.fragment.page.setting.SettingFragment;
import com.zalnodex.fragment.page.ugc.UGCUploadFragment;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.SideMenuManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;

/** The readers' report form posts to the news API; the brand wheel from the settings switches brand. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class OtherScreensTest {

    @Test
    public void reportIsPostedAndTheBrandWheelRestartsInTheChosenBrand() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            MainActivity main = startMain(server);
            main.triggerPageSwitch(SideMenuManager.getInstance().getMenuItem("900015"));
            waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof UGCUploadFragment, 2000);
            // An empty form is refused with a toast.
            main.findViewById(R.id.btn_ugc_submit).performClick();
            assertEquals(main.getString(R.string.ugc_upload_empty), ShadowToast.getTextOfLatestToast());
            ((EditText) main.findViewById(R.id.et_ugc_title)).setText("屋苑水浸");
            ((EditText) main.findViewById(R.id.et_ugc_content)).setText("大雨後停車場水浸");
            ((EditText) main.findViewById(R.id.et_ugc_uploader)).setText("陳先生");
            main.findViewById(R.id.btn_ugc_submit).performClick();
            // The success toast appears only after the post has been answered, so it is awaited
            // for up to five seconds.
            waitUntil(() -> main.getString(R.string.ugc_upload_success).equals(ShadowToast.getTextOfLatestToast()), 5000);
            assertEquals(main.getString(R.string.ugc_upload_success), ShadowToast.getTextOfLatestToast());

            main.triggerPageSwitch(SideMenuManager.getInstance().getMenuItem("19003"));
            waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingFragment, 2000);
            // Drains started intents, so next(main) builds the activity that the row's click
            // starts.
            while (shadowOf(main).getNextStartedActivity() != null) { }
            main.findViewById(R.id.rl_other_news).performClick();
            BrandActivity wheel = (BrandActivity) next(main).setup().get();
            assertTrue(wheel.wheelLayout instanceof CircleLayout);
            // The wheel shows four brands.
            assertEquals(4, wheel.wheelLayout.getChildCount());
            // The third child, at index 2, selects brand "3".
            wheel.wheelLayout.getChildAt(2).performClick();
            assertEquals("3", BrandManager.getInstance().getCurrentBrand());
            // The wheel finishes with this result code and starts the splash.
            assertEquals(-999, shadowOf(wheel).getResultCode());
            assertTrue(wheel.isFinishing());
            assertEquals(SplashScreenActivity.class.getName(), shadowOf(wheel).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void fullScreenWebViewShowsTheHandedViewOnceAndBackCloses() {
        WebView web = new WebView(RuntimeEnvironment.getApplication());
        // The view is handed over before the activity is built; here the same WebView fills both
        // arguments.
        FullScreenWebViewActivity.init(web, web);
        ActivityController<FullScreenWebViewActivity> page = Robolectric.buildActivity(FullScreenWebViewActivity.class).setup();
        // The handed view is the first child of the content frame.
        assertEquals(web, ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0));
        // Back is sent straight to onKeyDown as a key-down event.
        page.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.get().isFinishing());
        // The activity is destroyed before the next launch below.
        page.pause().stop().destroy();
        // the view is not kept: a launch without a new init closes at once
        assertTrue(Robolectric.buildActivity(FullScreenWebViewActivity.class).create().get().isFinishing());
    }
}
