/*
 * Follows a sign-in and a sign-out through the settings page. The profile row starts the OMO
 * LoginActivity, a name typed there logs in, and UserEntitlementManager's status cache must fill.
 * A second click on the row offers logout, after which the cache must be empty again. The test
 * starts signed out and clears the cache before the first click, so the cache values it sees come
 * from the login and the logout alone.
 */
package com.zalnodex.activity;

import static com.zalnodex.NewsAppStart.launch;
import static com.zalnodex.NewsAppStart.next;
import static com.zalnodex.NewsAppStart.pointAt;
import static com.zalnodex.NewsAppStart.texts;
import static com.zalnodex.NewsAppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.zalnodex.R;
import com.zalnodex.fragment.page.setting.SettingFragment;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.manager.contentblock.UserEntitlementManager;
import com.zalnodex.manager.contentblock.UserEntitlementStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import omo.redsteedstudios.sdk.internal.LoginActivity;
import omo.redsteedstudios.sdk.internal.OmoUserManager;
import replacement.ReplacementServer;

/** The settings' profile row signs in through the OMO login page; the app hears login and logout. */
@RunWith(RobolectricTestRunner.class)
public class OmoSignInTest {

    @Test
    public void loginRefreshesTheEntitlementAndLogoutClearsItsCache() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            // Starts signed out, so the profile row leads to the login page rather than to the
            // logout dialog.
            OmoUserManager.logout(RuntimeEnvironment.getApplication());
            pointAt(server);
            ActivityController<?> splash = launch();
            waitUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 15000);
            ActivityController<?> screen = next(splash.get()).setup();
            MainActivity main = (MainActivity) screen.get();
            // Drains started intents, so the peek after the row's click reads the login intent.
            while (shadowOf(main).getNextStartedActivity() != null) { }
            main.triggerPageSwitch(SideMenuManager.getInstance().getMenuItem("19003"));
            waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingFragment, 3000);
            // Cleared so that the non-null wait after login shows that login filled it.
            UserEntitlementManager.INSTANCE.clearStatusCache();

            main.findViewById(R.id.login_profile_container).performClick();
            Intent toLogin = shadowOf(main).peekNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
            // MainActivity is paused while LoginActivity is in front of it, and it is resumed
            // after the login.
            screen.pause();
            LoginActivity login = (LoginActivity) next(main).setup().get();
            ((EditText) login.findViewById(omo.redsteedstudios.sdk.R.id.loginName)).setText("reader");
            login.findViewById(omo.redsteedstudios.sdk.R.id.loginButton).performClick();
            // Waits up to three seconds for the login to fill the cache.
            waitUntil(() -> UserEntitlementManager.INSTANCE.getStatusCache() != null, 3000);
            assertTrue(OmoUserManager.hasActiveAccount());
            // The reader account signs in as not entitled.
            assertEquals(UserEntitlementStatus.NOT_ENTITLED.INSTANCE, UserEntitlementManager.INSTANCE.getStatusCache());
            screen.resume();
            // After the resume, the row shows the account. The two texts are compared exactly as
            // they are, trailing space included.
            assertEquals(List.of("reader", "reader "), texts(main.findViewById(R.id.login_profile_container)));

            // Now that an account is signed in, the same row opens the logout dialog, which is the
            // latest dialog shown.
            main.findViewById(R.id.login_profile_container).performClick();
            AlertDialog logout = (AlertDialog) ShadowDialog.getLatestDialog();
            // The positive button confirms the logout.
            logout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> UserEntitlementManager.INSTANCE.getStatusCache() == null, 3000);
            assertFalse(OmoUserManager.hasActiveAccount());
            assertNull(UserEntitlementManager.INSTANCE.getStatusCache());
        } finally {
            server.stop();
        }
    }
}
