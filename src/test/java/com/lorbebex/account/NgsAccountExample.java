/*
 * Drives the account login screen as a user would. NgsAccHelper.login starts AuthenticatorActivity
 * from a host activity; the test builds that started Intent into a live screen, types the
 * credentials, clicks the login button and waits until the screen finishes or shows a field error.
 * The static helpers click, waitUntil and errors are reused by NgsAccountTest, and all of them see
 * only visible views through shown.
 */
package com.lorbebex.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbebex.account.unit.User;

import org.junit.Test;
import com.zalnodex.nextplus.NextPlusTestRunner;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import replacement.ReplacementServer;

/**
 * The account library's example: starts the replacement, opens NgsAccHelper's login screen, signs
 * in (-Dngs.email, -Dngs.password; default the replacement's reader account) and prints the
 * stored account.
 * mvn -q test -Dtest=NgsAccountExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(NextPlusTestRunner.class)
@Config(manifest = "nextplus/AndroidManifest.xml", application = Application.class)
public class NgsAccountExample {

    @Test
    public void signIn() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            Activity host = Robolectric.setupActivity(Activity.class);
            NgsAccHelper helper = new NgsAccHelper(host);
            // The API base URL is pointed at the local server before login, so the sign-in request
            // goes there.
            helper.getSettings().setApiBaseUrl(server.url() + "/next_magazine_video_hk/v1/");
            helper.login();
            Activity screen = Robolectric.buildActivity(AuthenticatorActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            System.out.println("Login screen: " + visibleTexts(screen.getWindow().getDecorView()));

            ((EditText) screen.findViewById(R.id.auth_login_username)).setText(System.getProperty("ngs.email", "reader@example.com"));
            ((EditText) screen.findViewById(R.id.auth_login_password)).setText(System.getProperty("ngs.password", "reader123"));
            click(screen, R.string.button_login);
            // Sign-in ends one of two ways: the screen finishes on success, or a field gets an
            // error; an empty errors string means neither has happened yet.
            waitUntil(() -> screen.isFinishing() || !"".equals(errors(screen.getWindow().getDecorView())));
            if (!screen.isFinishing()) {
                System.out.println("Refused: " + errors(screen.getWindow().getDecorView()));
                return;
            }
            // Reached only when the screen finished, so the helper now holds the signed-in
            // account.
            User user = helper.getAccount();
            System.out.println("Stored account: id=" + user.parseId() + " email=" + user.parseEmail()
                    + " name=" + helper.getUserDataName() + " picture=" + user.parsePicture()
                    + " promotion=" + user.parsePromotion() + " token=" + user.getToken());
        } finally {
            server.stop();
        }
    }

    /** Clicks the shown button with that label (its android:onClick handler runs). */
    static void click(Activity activity, int label) {
        // Matching is by the label's string resource text, and only the first visible Button whose
        // text equals it is clicked.
        String text = activity.getString(label);
        for (View v : shown(activity.getWindow().getDecorView())) {
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
                v.performClick();
                return;
            }
        }
        // No visible button with that label, such as one on a hidden page, fails the test at once.
        throw new AssertionError("no button " + text);
    }

    /** Runs the main looper until the condition holds (background tasks run on their own threads). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds in all; each round idles the main looper so posted results are delivered,
        // then sleeps 10 ms to let background threads progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The texts of the shown views, an empty field as its [hint]. */
    static String visibleTexts(View root) {
        StringBuilder sb = new StringBuilder();
        for (View v : shown(root)) {
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                // Text wins over hint; a field with neither adds nothing, so no empty parts appear
                // between the separators.
                String s = t.getText().length() > 0 ? t.getText().toString() : t.getHint() != null ? "[" + t.getHint() + "]" : "";
                if (!s.isEmpty()) sb.append(sb.length() > 0 ? " | " : "").append(s);
            }
        }
        return sb.toString();
    }

    /**
     * Joins the error texts of visible TextViews with spaces; trimming leaves an empty string when
     * no field has an error, which the sign-in wait relies on.
     */
    static String errors(View root) {
        StringBuilder sb = new StringBuilder();
        for (View v : shown(root)) {
            if (v instanceof TextView && ((TextView) v).getError() != null) sb.append(((TextView) v).getError()).append(' ');
        }
        return sb.toString().trim();
    }

    private static List<View> shown(View root) {
        List<View> list = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so its children are never visited.
        if (root.getVisibility() != View.VISIBLE) return list;
        list.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) list.addAll(shown(((ViewGroup) root).getChildAt(i)));
        }
        return list;
    }
}
