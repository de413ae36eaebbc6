/*
 * Exercises the account screens end to end against a local ReplacementServer:
 * AuthenticatorActivity for login, register and password reset, ProfileActivity for viewing,
 * editing, changing the password and logging out, and TnCActivity for the terms. Each test builds
 * the screen from the Intent that NgsAccHelper started on the host activity, fills fields, clicks
 * buttons by label with the example's click and waits with its waitUntil. setUp gives every test
 * its own server and a helper with no stored user.
 */
package com.lorbebex.account;

import static com.lorbebex.account.NgsAccountExample.click;
import static com.lorbebex.account.NgsAccountExample.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbebex.account.api.API;
import com.lorbebex.account.api.APIResult;
import com.lorbebex.account.unit.User;
import com.lorbebex.account.utils.MDUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.zalnodex.nextplus.NextPlusTestRunner;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import replacement.ReplacementServer;

@RunWith(NextPlusTestRunner.class)
@Config(manifest = "nextplus/AndroidManifest.xml", application = Application.class)
public class NgsAccountTest {

    private ReplacementServer server;
    private Activity host;
    private NgsAccHelper helper;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start(0);
        host = Robolectric.setupActivity(Activity.class);
        helper = new NgsAccHelper(host);
        helper.getSettings().setApiBaseUrl(server.url() + "/next_magazine_video_hk/v1/");
        // Saving a null user clears any account an earlier test stored, so each test starts signed
        // out.
        helper.getSettings().saveUser(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * login only starts the screen through the host; the started Intent is taken from the host's
     * shadow and built into a set-up AuthenticatorActivity.
     */
    private Activity loginScreen() {
        helper.login();
        return Robolectric.buildActivity(AuthenticatorActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getError();
    }

    /**
     * Passes only if the login screen finishes within waitUntil's ten seconds; a refused sign-in
     * fails with a timeout.
     */
    private void signIn(String email, String password) throws Exception {
        Activity a = loginScreen();
        type(a, R.id.auth_login_username, email);
        type(a, R.id.auth_login_password, password);
        click(a, R.string.button_login);
        waitUntil(a::isFinishing);
    }

    @Test
    public void registerLogOutAndLogInAgain() throws Exception {
        Activity a = loginScreen();
        // The register button on the login page switches to the register page; the same label is
        // clicked again below to submit.
        click(a, R.string.button_register);
        type(a, R.id.auth_register_username, "ann@example.com");
        type(a, R.id.auth_register_password, "secret1");
        type(a, R.id.auth_register_confirmpw, "secret1");
        ((CheckBox) a.findViewById(R.id.auth_register_tnc)).setChecked(true);
        click(a, R.string.button_register);
        waitUntil(a::isFinishing);

        User registered = helper.getAccount();
        assertEquals("ann@example.com", registered.parseEmail());
        // no names given: the email stands for the name
        assertEquals("ann@example.com", helper.getUserDataName());
        assertFalse(registered.getToken().isEmpty());

        helper.logout();
        assertFalse(helper.hasAccount());

        signIn("ann@example.com", "secret1");
        assertEquals(registered.parseId(), helper.getUserDataId());
        // Signing in again yields the same account id but a different token from the one issued at
        // registration.
        assertFalse(registered.getToken().equals(helper.getAccount().getToken()));
    }

    @Test
    public void emptyPasswordIsRefusedByTheScreen() throws Exception {
        Activity a = loginScreen();
        type(a, R.id.auth_login_username, "reader@example.com");
        click(a, R.string.button_login);
        // The empty-password check runs within the click itself: the error is already set when
        // click returns, with no waiting, and the screen stays open.
        assertEquals(a.getString(R.string.error_empty), error(a, R.id.auth_login_password).toString());
        assertFalse(a.isFinishing());
        assertFalse(helper.hasAccount());
    }

    @Test
    public void wrongPasswordIsShownOnThePasswordField() throws Exception {
        Activity a = loginScreen();
        type(a, R.id.auth_login_username, "reader@example.com");
        type(a, R.id.auth_login_password, "wrong-one");
        click(a, R.string.button_login);
        // This refusal arrives asynchronously, so the test waits for the error; the expected text
        // is a literal, not a string resource.
        waitUntil(() -> error(a, R.id.auth_login_password) != null);
        assertEquals("Wrong password", error(a, R.id.auth_login_password).toString());
        assertFalse(helper.hasAccount());
    }

    @Test
    public void registeringATakenEmailIsShownOnTheEmailField() throws Exception {
        Activity a = loginScreen();
        type(a, R.id.auth_login_username, "reader@example.com");
        click(a, R.string.button_register);
        // Switching to register carries the email typed on the login page over to the register
        // page's email field.
        assertEquals("reader@example.com", ((EditText) a.findViewById(R.id.auth_register_username)).getText().toString());
        type(a, R.id.auth_register_password, "secret1");
        type(a, R.id.auth_register_confirmpw, "secret1");
        ((CheckBox) a.findViewById(R.id.auth_register_tnc)).setChecked(true);
        click(a, R.string.button_register);
        waitUntil(() -> error(a, R.id.auth_register_username) != null);
        assertEquals("This email is already registered", error(a, R.id.auth_register_username).toString());
    }

    @Test
    public void registerLandingOpensTheRegisterPageWithoutErrors() {
        // The landing extra member_register opens the screen straight on its register page, which
        // must show no validation errors before anything is typed.
        Intent landing = new Intent(host, AuthenticatorActivity.class).putExtra("landing", "member_register");
        Activity a = Robolectric.buildActivity(AuthenticatorActivity.class, landing).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.auth_register).getVisibility());
        assertNull(error(a, R.id.auth_register_username));
        assertNull(error(a, R.id.auth_register_password));
        assertNull(error(a, R.id.auth_register_tnc));
        assertFalse(a.isFinishing());
    }

    @Test
    public void resetPassword() throws Exception {
        Activity a = loginScreen();
        click(a, R.string.button_forgetpw);
        type(a, R.id.auth_forgetpw_username, "reader@example.com");
        click(a, R.string.button_resetpw);
        // The wait skips a ProgressDialog and stops at the alert after it, whose message must name
        // the email.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("reader@example.com"));
        // After the reset the screen is back on the login page with the email filled in.
        assertEquals(View.VISIBLE, a.findViewById(R.id.auth_login).getVisibility());
        assertEquals("reader@example.com", ((EditText) a.findViewById(R.id.auth_login_username)).getText().toString());
    }

    @Test
    public void profileShowsTheAccountAndSavesAnEdit() throws Exception {
        signIn("reader@example.com", "reader123");
        User user = helper.getAccount();
        helper.viewProfile();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        Activity p = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
        assertEquals("Mei", ((EditText) p.findViewById(R.id.profile_view_firstname)).getText().toString());
        assertEquals("reader@example.com", ((EditText) p.findViewById(R.id.profile_view_username)).getText().toString());
        // The profile picture is cached in the cache dir under the name MDUtils.getMD5Str gives
        // its URL; waiting for that file shows the download finished.
        File picture = new File(p.getCacheDir(), MDUtils.getMD5Str(user.parsePicture()));
        waitUntil(picture::exists);

        click(p, R.string.button_edit);
        type(p, R.id.profile_edit_firstname, "May");
        click(p, R.string.button_save);
        // Saving brings the profile back to its view page; the test waits for that before asking
        // the server.
        waitUntil(() -> p.findViewById(R.id.profile_view).getVisibility() == View.VISIBLE);

        // A fresh User holding only the token is filled from the server, showing the new first
        // name was stored there and the last name left as it was.
        User fresh = new User();
        fresh.setToken(user.getToken());
        APIResult result = new APIResult();
        API.getProfile(fresh, result);
        assertEquals("May", fresh.parseFirstName());
        assertEquals("Chan", fresh.parseLastName());
    }

    @Test
    public void changePasswordWithAWrongOldOneIsRefused() throws Exception {
        signIn("reader@example.com", "reader123");
        helper.viewProfile();
        Activity p = Robolectric.buildActivity(ProfileActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // button_changepw labels both the entry on the view page and the submit on the change
        // page; the entry must be enabled before the first click.
        waitUntil(() -> p.findViewById(R.id.profile_view_to_changepw).isEnabled());
        click(p, R.string.button_changepw);
        type(p, R.id.profile_changepw_old, "not-it");
        type(p, R.id.profile_changepw_new, "newsecret");
        type(p, R.id.profile_changepw_confirm, "newsecret");
        click(p, R.string.button_changepw);
        waitUntil(() -> error(p, R.id.profile_changepw_old) != null);
        assertEquals("Wrong password", error(p, R.id.profile_changepw_old).toString());
    }

    @Test
    public void termsPageLoadsTheTnCUrl() {
        // The URL set on the settings must be the one the terms page's WebView loads, read back
        // through the WebView shadow.
        String tnc = server.url() + "/tos?app=next_magazine_video_hk";
        helper.getSettings().setTnC(tnc);
        Activity a = loginScreen();
        click(a, R.string.button_register);
        click(a, R.string.button_tnc);
        Activity t = Robolectric.buildActivity(TnCActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals(tnc, shadowOf((WebView) t.findViewById(R.id.tnc_webview)).getLastLoadedUrl());
        click(t, R.string.button_ok);
        assertTrue(t.isFinishing());
    }

    @Test
    public void logoutFromProfileClearsTheAccount() throws Exception {
        signIn("reader@example.com", "reader123");
        helper.viewProfile();
        Activity p = Robolectric.buildActivity(ProfileActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        click(p, R.string.button_logout);
        // Logout needs no waiting: the screen is finishing and the stored account is gone as soon
        // as the click returns.
        assertTrue(p.isFinishing());
        assertNull(helper.getAccount());
    }
}
