/*
 * Plays the first video of menu 10007 in its article page, opens FullScreenVideoActivity from the
 * full screen button, and checks the player, its list and what it hands back. openFullScreen
 * leaves main and toFullScreen set in the fields, so every test must assign server first. The
 * first test then delivers the player's result to main against that saved intent. video builds an
 * expected file address from an id, finishPlaying ends playback by firing the completion listener
 * of each VideoView in a tree, and selected reads the detail page the pager shows. The other two
 * tests recreate the player and check what survives.
 */
package com.zalnodex.activity;

import static com.zalnodex.NewsAppStart.currentList;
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
import android.view.ViewGroup;
import android.widget.VideoView;


import androidx.recyclerview.widget.RecyclerView;

import com.zalnodex.R;
import com.zalnodex.fragment.page.detail.ArticleDetailContainerFragment;
import com.zalnodex.fragment.page.detail.ArticleDetailFragment;
import com.zalnodex.fragment.page.listing.VideoFullScreenListFragment;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import replacement.ReplacementServer;

/** A video of the video menu plays in its page, then full screen with its list; back hands the state over. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FullScreenVideoActivityTest {

    /**
     * Assigned at the start of each test; openFullScreen and video both read it.
     */
    private ReplacementServer server;
    private MainActivity main;
    /**
     * The intent that started the player, kept so that receiveResult can answer it on main.
     */
    private Intent toFullScreen;

    /** The first video of menu 10007 opened, playing in its page, then its full screen button. */
    private ActivityController<? extends Activity> openFullScreen() throws Exception {
        main = startMain(server);
        // Menu 10007 is the video menu; its first row, video 3001, is opened below.
        main.triggerPageSwitch(SideMenuManager.getInstance().getMenuItem("10007"));
        waitUntil(() -> false, 1500);
        // Position 0 is the first row. Clicking it opens the article pager on that row.
        currentList(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> false, 2000);
        ArticleDetailFragment detail = selected();
        // Playback in the page must have begun before full screen is asked for.
        assertEquals(video("3001"), detail.videoView.getCurrentPath());
        // Drains started intents, so the peek below reads the intent that the full screen button
        // starts.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        detail.videoControllerView.fullScreenButton.performClick();
        // peek keeps the intent queued, so next(main) can still build the player from it.
        toFullScreen = shadowOf(main).peekNextStartedActivity();
        ActivityController<? extends Activity> controller = next(main).setup();
        waitUntil(() -> false, 1000);
        return controller;
    }

    /** The page the article pager shows. */
    private ArticleDetailFragment selected() {
        ArticleDetailContainerFragment page = (ArticleDetailContainerFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // instantiateItem at the current index gives the fragment for that page, so callers read
        // the video view and model of the page being shown.
        return (ArticleDetailFragment) page.articleDetailAdapter.instantiateItem(page.articleViewPager, page.articleViewPager.getCurrentItem());
    }

    private String video(String id) {
        // For example, video("3001") gives server.url() + "/news/video/v3001_360p.mp4".
        return server.url() + "/news/video/v" + id + "_360p.mp4";
    }

    /** The player's video plays to its end. */
    private static void finishPlaying(View v) {
        // Walks the tree depth first and fires the completion listener of every VideoView it
        // finds, passing null for the media player.
        if (v instanceof VideoView) {
            shadowOf((VideoView) v).getOnCompletionListener().onCompletion(null);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                finishPlaying(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    @Test
    public void playsFullScreenWithItsListGoesOnToTheNextVideosAndGoesBackWithItsPlace() throws Exception {
        server = ReplacementServer.start(0);
        try {
            FullScreenVideoActivity player = (FullScreenVideoActivity) openFullScreen().get();
            assertEquals(video("3001"), player.videoView.getCurrentPath());
            assertTrue(texts(player.listContainer).contains("人氣歌手宣布紅館加場"));

            player.controllerView.volumeButton.performClick();
            assertTrue(player.isMute());
            // Muting is also stored in the preferences under arg_is_mute_on.
            assertTrue(PrefsManager.getBoolean("arg_is_mute_on", false));

            // the end of the video: the postroll is passed over, then the next video (the advertorial row is skipped)
            finishPlaying(player.videoView);
            // Starting from row 0, the player lands on row 2, so this wait covers both skips.
            waitUntil(() -> player.selectedPosition == 2, 2000);
            assertEquals(video("1001"), player.videoView.getCurrentPath());

            // the last video ends with every video of the menu loaded: the player goes back with its state
            int last = player.articleList.size() - 1;
            // toVideoPage jumps straight to the last row, so one completion reaches the end of the
            // list.
            player.toVideoPage(last);
            finishPlaying(player.videoView);
            waitUntil(player::isFinishing, 2000);
            assertTrue(player.isFinishing());
            // The result carries the selected row and the mute state; both are read back below.
            Intent state = shadowOf(player).getResultIntent();
            assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
            assertEquals(last, state.getIntExtra("arg_article_selected_position", -1));
            assertTrue(state.getBooleanExtra("arg_video_mute", false));

            // The result is delivered as the answer to the saved intent, as on a return from the
            // player.
            shadowOf(main).receiveResult(toFullScreen, Activity.RESULT_OK, state);
            waitUntil(() -> false, 1000);
            ArticleDetailContainerFragment page = (ArticleDetailContainerFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
            // The detail container moves to the row the player ended on.
            assertEquals(last, page.selectedIndex);
            assertEquals(player.articleList.get(last).getTitle(), selected().articleListModel.getTitle());
        } finally {
            server.stop();
        }
    }

    @Test
    public void recreatedPlayerKeepsTheListCountsItLoadsMoreBy() throws Exception {
        server = ReplacementServer.start(0);
        try {
            ActivityController<? extends Activity> controller = openFullScreen();
            FullScreenVideoActivity player = (FullScreenVideoActivity) controller.get();
            // One response of six articles has been loaded so far, so both counts are 6. The list
            // loads more by these counts.
            assertEquals(6, player.lastResponseArticleCount);
            assertEquals(6, player.totalCatArticleCount);
            // recreate runs a destroy and a create with saved state. The counts and the current
            // address must survive it.
            controller.recreate();
            FullScreenVideoActivity again = (FullScreenVideoActivity) controller.get();
            assertEquals(6, again.lastResponseArticleCount);
            assertEquals(6, again.totalCatArticleCount);
            // currentVideoUrl keeps the address that was playing before the recreate.
            assertEquals(video("3001"), again.currentVideoUrl);
        } finally {
            server.stop();
        }
    }

    @Test
    public void recreatedPlayerPlaysTheRowTappedInItsList() throws Exception {
        server = ReplacementServer.start(0);
        try {
            ActivityController<? extends Activity> controller = openFullScreen();
            controller.recreate();
            FullScreenVideoActivity again = (FullScreenVideoActivity) controller.get();
            waitUntil(() -> false, 1000);
            assertTrue(texts(again.listContainer).contains("颱風逼近 天文台考慮發出八號風球"));
            RecyclerView list = ((VideoFullScreenListFragment) again.getSupportFragmentManager().findFragmentById(R.id.vgVideoList)).rvArticleList;
            // Row 2 of the list is video 1001, the same row the first test reaches after video
            // 3001 ends.
            list.findViewHolderForAdapterPosition(2).itemView.performClick();
            waitUntil(() -> video("1001").equals(again.videoView.getCurrentPath()), 3000);
            assertEquals(video("1001"), again.videoView.getCurrentPath());
        } finally {
            server.stop();
        }
    }
}
