/*
 * Drives the push inbox under Robolectric. Two messages are fed through the push manager, the
 * inbox page is opened from the side menu, and each row is clicked and checked against the page it
 * opens. The delete action in the action bar then empties the inbox. The static push helper builds
 * each message from a bundle. The test keeps one MainActivity and looks the current page up again
 * after every back press, because each navigation puts a different fragment in the container.
 */
package com.zalnodex.fragment.page.listing;

import static com.zalnodex.NewsAppStart.startMain;
import static com.zalnodex.NewsAppStart.texts;
import static com.zalnodex.NewsAppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.fragment.page.detail.ArticleDetailContainerFragment;
import com.zalnodex.fragment.page.web.WebViewFragment;
import com.zalnodex.manager.SideMenuManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import replacement.ReplacementServer;

/** The push inbox lists the stand-in inbox's messages, opens one, deletes all. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class InboxJobTest {

    @Test
    public void inboxListsOpensAndDeletesMessages() throws Exception {
        // The server is stopped in the finally block, so a failed assertion does not leave it
        // running.
        ReplacementServer server = ReplacementServer.start(0);
        try {
            MainActivity main = startMain(server);
            // Extras come as key, value pairs: here key "b" holds "2" and key "a" holds "2_1001".
            push("m1", "颱風消息", "b", "2", "a", "2_1001");
            push("m2", "關於我們", "sa", "webview", "link", server.url() + "/news/web/about");
            main.triggerPageSwitch(SideMenuManager.getInstance().getMenuItem("19001"));
            // The lambda never returns true, so this relies on the timeout alone to let the page
            // settle.
            waitUntil(() -> false, 1000);
            InboxArticleListFragment inbox = (InboxArticleListFragment) TopicJobTest.page(main);
            // The first four row texts are taken and the "剛剛" time labels dropped, which leaves
            // the two titles. m2 is listed first although it was pushed second.
            assertEquals(java.util.List.of("關於我們", "颱風消息"), texts(inbox.rvArticleList).subList(0, 4).stream().filter(t -> !t.equals("剛剛")).collect(java.util.stream.Collectors.toList()));

            // The article message opens the article of its "a" extra.
            inbox.rvArticleList.findViewHolderForAdapterPosition(1).itemView.performClick();
            // Longer wait, since the detail page loads the article from the server.
            waitUntil(() -> false, 2000);
            ArticleDetailContainerFragment detail = (ArticleDetailContainerFragment) TopicJobTest.page(main);
            assertTrue(texts(detail.getView()).toString(), texts(detail.getView()).contains("颱風逼近 天文台考慮發出八號風球"));
            // Back returns to the inbox, so the container fragment is fetched again below instead
            // of reusing the old reference.
            main.onBackPressed();
            waitUntil(() -> false, 1000);

            // A "webview" message opens its link as a web page.
            inbox = (InboxArticleListFragment) TopicJobTest.page(main);
            // Position 0 is the webview message m2, by the order asserted above.
            inbox.rvArticleList.findViewHolderForAdapterPosition(0).itemView.performClick();
            waitUntil(() -> false, 1500);
            detail = (ArticleDetailContainerFragment) TopicJobTest.page(main);
            WebViewFragment web = null;
            // The detail container hosts its pages as child fragments. The loop keeps the last
            // WebViewFragment among them.
            for (Fragment f : detail.getChildFragmentManager().getFragments()) {
                web = f instanceof WebViewFragment ? (WebViewFragment) f : web;
            }
            // The shadow records the last URL the WebView loaded.
            assertEquals(server.url() + "/news/web/about", shadowOf(web.webView).getLastLoadedUrl());
            main.onBackPressed();
            waitUntil(() -> false, 1000);

            inbox = (InboxArticleListFragment) TopicJobTest.page(main);
            // The first action-bar child is the delete control. Its click shows an AlertDialog,
            // and the positive button confirms the deletion.
            inbox.getActionBarMenuLayout().getChildAt(0).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> false, 500);
            // After deletion the inbox count is zero.
            assertEquals(0, UAirship.shared().getInbox().getCount());
            assertTrue(texts(inbox.getView()).contains("暫時沒有通知"));
            // The action bar has no children left, so the delete control is removed once nothing
            // is left to delete.
            assertEquals(0, inbox.getActionBarMenuLayout().getChildCount());
        } finally {
            server.stop();
        }
    }

    /** A push as the push service hands it over: an inbox message id, a title and extras. */
    static void push(String id, String title, String... extras) {
        // extras must hold an even number of strings. An odd count makes extras[i + 1] run past
        // the end of the array.
        Bundle bundle = new Bundle();
        bundle.putString(PushMessage.EXTRA_RICH_PUSH_ID, id);
        bundle.putString(PushMessage.EXTRA_TITLE, title);
        for (int i = 0; i < extras.length; i += 2) {
            bundle.putString(extras[i], extras[i + 1]);
        }
        // processPush hands the message to the push manager as if it had just been received.
        UAirship.shared().getPushManager().processPush(new PushMessage(bundle));
    }
}
