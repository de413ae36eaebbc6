/*
 * Robolectric tests drive the SDK's login screen from a plain host activity. Each test clears the
 * static account, starts login through OMOAuthCallbackManager with a handler that records its
 * success result or error, and builds LoginActivity from the intent the host was asked to start. A
 * local broadcast receiver registered in setUp records the login and logout actions, so a test can
 * check which notification the screen sent. The tests cover signing in by name, registration held
 * back until the terms box is ticked, and backing out of the pager until the screen closes with an
 * error.
 */
package omo.redsteedstudios.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import omo.redsteedstudios.sdk.R;
import omo.redsteedstudios.sdk.callback.OMOAuthActionHandler;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {

    /**
     * The caller LoginActivity is opened for; Robolectric records the intent it is asked to start
     * rather than launching it.
     */
    private Activity host;
    /**
     * Actions of the local broadcasts received, in order; LocalBroadcastManager delivers them on
     * the main looper, so a test idles it before reading this list.
     */
    private final List<String> broadcasts = new ArrayList<>();
    /**
     * Each call of the auth handler adds one entry, either the OMOAuthActionResult or the
     * Throwable, so the size counts the calls.
     */
    private final List<Object> handled = new ArrayList<>();

    @Before
    public void setUp() {
        host = Robolectric.setupActivity(Activity.class);
        // OmoUserManager is used through static methods, so logging out here keeps an account
        // signed in by an earlier test out of the next one.
        OmoUserManager.logout(host);
        IntentFilter filter = new IntentFilter("omoLoginNotificationKey");
        filter.addAction("omoLogoutNotificationKey");
        LocalBroadcastManager.getInstance(host).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    /**
     * Builds LoginActivity through create, start and resume from the intent startLogin made the
     * host start; idling the main looper afterwards runs work posted during that setup before a
     * test reads any view.
     */
    private LoginActivity openLogin() {
        OMOAuthCallbackManager.getInstance().startLogin(host, new OMOAuthActionHandler() {
            @Override
            public void onSuccess(OMOAuthActionResult result) {
                handled.add(result);
            }

            @Override
            public void onError(Throwable throwable) {
                handled.add(throwable);
            }
        });
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, started).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Works for any TextView subclass, such as the EditText read here; an id missing from the
     * layout gives a NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loginSignsInTheNameEnteredAndTellsTheApp() {
        assertFalse(OmoUserManager.hasActiveAccount());
        LoginActivity login = openLogin();
        assertEquals(login.getString(R.string.login), text(login, R.id.toolbarTitle));
        ((EditText) login.findViewById(R.id.loginName)).setText("reader");
        login.findViewById(R.id.loginButton).performClick();

        assertTrue(OmoUserManager.hasActiveAccount());
        assertEquals("reader", OmoUserManager.getAccount().getAccountId());
        // Exactly one handler call, carrying the account the entered name became.
        assertEquals(1, handled.size());
        assertEquals("reader", ((OMOAuthActionResult) handled.get(0)).getOmoLoginResult().getAccount().getAccountId());
        // Only the login action is expected, and it arrives only once the looper has run.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("omoLoginNotificationKey"), broadcasts);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNotNull(shadowOf(login).getResultIntent().getSerializableExtra(OMOAuthCallbackManager.EXTRA_RESULT));
    }

    @Test
    public void registrationNeedsTheTermsThenSignsInTheNumber() {
        LoginActivity login = openLogin();
        // Page 1 of the pager is registration, as the toolbar title checked next confirms.
        login.binding.loginPager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(login.getString(R.string.registration), text(login, R.id.toolbarTitle));
        assertEquals(List.of(login.getString(R.string.omo_tnc_text), login.getString(R.string.omo_tnc_check), login.getString(R.string.omo_promotion_check)),
                List.of(text(login, R.id.tncPrivacyText), text(login, R.id.tnc_check), text(login, R.id.promotion_check)));

        ((EditText) login.findViewById(R.id.regNumber)).setText("91234567");
        // With the terms box unticked, this click must leave nobody signed in.
        login.findViewById(R.id.loginBtn).performClick();
        assertFalse(OmoUserManager.hasActiveAccount());

        // One click ticks the box; the same button then signs in with the number as the account
        // id.
        login.findViewById(R.id.tncCheckbox).performClick();
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("91234567", OmoUserManager.getAccount().getAccountId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void backFromRegistrationShowsLoginAndLeavingEndsInError() {
        LoginActivity login = openLogin();
        login.binding.loginPager.setCurrentItem(1);
        // The first back press moves the pager to page 0 and keeps the screen open; only the
        // second one finishes it.
        login.onBackPressed();
        assertEquals(0, login.binding.loginPager.getCurrentItem());
        login.onBackPressed();
        assertTrue(login.isFinishing());
        // The host's result step is done by hand here: a cancel with no data must reach the
        // handler once, as a Throwable.
        OMOAuthCallbackManager.getInstance().onActivityResult(OMOAuthCallbackManager.LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(1, handled.size());
        assertTrue(handled.get(0) instanceof Throwable);
        assertFalse(OmoUserManager.hasActiveAccount());
    }
}
