/*
 * Follows a signed-out reader from side-menu item 10410 to the plan list. Switching to the menu
 * item first starts the SDK's LoginActivity. The test hands the login's result back to
 * MainActivity, which then puts a PlanListFragment in the container. The test then clicks rows of
 * the list in turn: a purchase that ends unpaid, a restore that finds nothing, and a link that
 * opens a WebViewFragment on the server's about page.
 */
package com.zalnodex.sunflower.feature.billing.ui;

import static com.zalnodex.NewsAppStart.next;
import static com.zalnodex.NewsAppStart.startMain;
import static com.zalnodex.NewsAppStart.texts;
import static com.zalnodex.NewsAppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnodex.R;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.fragment.page.web.WebViewFragment;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import omo.redsteedstudios.sdk.internal.LoginActivity;
import omo.redsteedstudios.sdk.internal.OmoUserManager;
import replacement.ReplacementServer;

/** Menu 10410 signed out → OMO login → the plan list from the IAP replacement; buying ends unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PlanListJobTest {

    @Test
    public void signedOutTheMenuAsksForLoginThenListsThePlans() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            // Logging out first makes the menu item ask for login even when an earlier test signed
            // in.
            OmoUserManager.logout(RuntimeEnvironment.getApplication());
            MainActivity main = startMain(server);
            // Takes every intent MainActivity started on launch, so the next peek finds the login
            // intent.
            while (shadowOf(main).getNextStartedActivity() != null) { }
            // Uses the side-menu model from the downloaded menu when there is one; otherwise a
            // bare model that carries only the id 10410 triggers the same switch.
            SideMenuModel menu = SideMenuManager.getInstance().getMenuItem("10410");
            if (menu == null) {
                menu = new SideMenuModel();
                menu.setMenuId("10410");
            }
            main.triggerPageSwitch(menu);
            waitUntil(() -> false, 300);
            Intent toLogin = shadowOf(main).peekNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
            LoginActivity login = (LoginActivity) next(main).setup().get();
            ((EditText) login.findViewById(omo.redsteedstudios.sdk.R.id.loginName)).setText("reader");
            login.findViewById(omo.redsteedstudios.sdk.R.id.loginButton).performClick();
            // The login's result code and result intent are given to MainActivity as the answer to
            // the intent that started the login, which is what leads to the plan list.
            shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
            waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PlanListFragment, 3000);

            Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.container);
            RecyclerView list = page.requireView().findViewById(R.id.recyclerView);
            // A child count above 2 means rows beyond the first two are laid out, so the plan rows
            // can be clicked.
            waitUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 2, 10000);
            // header, status, the two active plans, statement, restore, four links
            assertEquals(10, list.getAdapter().getItemCount());
            assertTrue(texts(list).contains("月費計劃"));
            assertTrue(texts(list).contains("年費計劃"));

            // Row 2 is the first plan; buying it ends in a dialog whose message starts with the
            // expected cancelled-payment text.
            row(list, 2).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() != null, 3000);
            assertTrue(message().startsWith("已取消付款"));
            ShadowDialog.getLatestDialog().dismiss();

            // Row 5 is the restore row. Its answer arrives later, so the wait keeps reading the
            // latest dialog's message until the expected text appears.
            row(list, 5).performClick();
            waitUntil(() -> message().contains("沒有可恢復的訂閱"), 5000);
            assertTrue(message(), message().contains("沒有可恢復的訂閱"));
            ShadowDialog.getLatestDialog().dismiss();

            // Row 6, the first of the links, opens its address in a WebViewFragment; the address
            // is built on server.url().
            row(list, 6).performClick();
            waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WebViewFragment, 3000);
            WebViewFragment web = (WebViewFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(server.url() + "/news/web/about", web.getArguments().getString("arg_url"));
        } finally {
            server.stop();
        }
    }

    /**
     * Scrolls first, because RecyclerView binds only the rows near the visible area, and a row
     * that is not bound has no view holder to click.
     */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the message view of the latest dialog; a dialog that has no such view gives an empty
     * string, so a contains check keeps waiting.
     */
    private static String message() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }
}
