/*
 * Walks the settings page opened from side menu item 19003, clicking each row by id and checking
 * its effect. The auto-next switch flips a setting, the size row adds a child fragment, and the
 * cache row shows a toast. The district dialog changes the region and reloads startup data. The
 * about and history rows each switch the main page. The click helper waits after each click so the
 * page or data can settle, and page returns the fragment in the main container.
 */
package com.zalnodex.fragment.page.setting;

import static com.zalnodex.NewsAppStart.startMain;
import static com.zalnodex.NewsAppStart.texts;
import static com.zalnodex.NewsAppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zalnodex.R;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.fragment.page.history.ArticleReadHistoryFragment;
import com.zalnodex.manager.SettingManager;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.manager.StartUpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;

/** The settings rows through their listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SettingJobTest {

    @Test
    public void settingRowsDoWhatTheyName() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            MainActivity main = startMain(server);
            main.triggerPageSwitch(SideMenuManager.getInstance().getMenuItem("19003"));
            waitUntil(() -> false, 1000);
            SettingFragment setting = (SettingFragment) page(main);
            assertEquals("4.4.3", setting.versionNumText.getText().toString());

            // The switch state is read first, so the check holds whichever way the setting starts.
            boolean autoNext = SettingManager.getInstance().isAutoNextOn();
            setting.autoNextSwitch.performClick();
            assertEquals(!autoNext, SettingManager.getInstance().isAutoNextOn());

            click(setting, R.id.rl_size);
            // The size page appears as the first child fragment of the settings page, not in the
            // main container.
            assertTrue(setting.getChildFragmentManager().getFragments().get(0) instanceof TextSettingFragment);

            click(setting, R.id.rl_memory);
            // Only the prefix of the toast is checked, because the cache size after the colon
            // varies.
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(setting.getString(R.string.settings_cache) + ": "));

            // A region: saved, shown, and startup, side menu and ad tags loaded again for it.
            Object startUp = StartUpManager.getInstance().getStartUpModel();
            // Both models are captured before the change, so assertNotSame shows they were
            // replaced by new objects.
            Object sideMenu = SideMenuManager.getInstance().getSideMenuList();
            click(setting, R.id.tv_district);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Dialog list item 2 is 九龍, whose region code is KLN.
            dialog.getListView().performItemClick(null, 2, 2);
            waitUntil(() -> false, 2000);
            assertEquals("九龍", ((TextView) setting.getView().findViewById(R.id.tv_district)).getText().toString());
            assertEquals("KLN", SettingManager.codeOfCountryOrRegion(SettingManager.selectedCountryOrRegion()));
            // New model objects show that startup and the side menu were loaded again for the
            // region.
            assertNotSame(startUp, StartUpManager.getInstance().getStartUpModel());
            assertNotSame(sideMenu, SideMenuManager.getInstance().getSideMenuList());

            click(setting, R.id.rl_about_us);
            Fragment about = page(main);
            assertTrue(about instanceof TandCFragment);
            assertTrue(texts(about.getView()).toString(), texts(about.getView()).get(0).startsWith("關於我們"));
            // Back leaves the about page and returns to settings.
            main.onBackPressed();
            waitUntil(() -> false, 500);

            // The settings fragment is looked up again after back instead of reusing the setting
            // reference.
            click((SettingFragment) page(main), R.id.rl_read_history);
            assertTrue(page(main) instanceof ArticleReadHistoryFragment);
        } finally {
            server.stop();
        }
    }

    /**
     * Clicks the row with the given id inside the settings view, then waits a second.
     */
    static void click(SettingFragment setting, int id) throws InterruptedException {
        setting.getView().findViewById(id).performClick();
        waitUntil(() -> false, 1000);
    }

    static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
