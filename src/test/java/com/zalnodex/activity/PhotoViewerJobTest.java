/*
 * Opens FullScreenImageActivity with the intent that a tap on an article photo really starts, then
 * pages through it. photoTapped opens article 5_7001 of menu 10011, finds the first photo view
 * with photo, clicks it, and returns the intent MainActivity started. The tests build the viewer
 * from that intent; the second test changes its extras first. The pager has one page per photo
 * plus an ad page, while the counter and the captions count photos only.
 */
package com.zalnodex.activity;

import static com.zalnodex.NewsAppStart.startMain;
import static com.zalnodex.NewsAppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnodex.R;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.adtag.AdTagModels;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import replacement.ReplacementServer;

/** An article's photo opens the full-screen viewer: pages, counter, caption toggle, ad page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PhotoViewerJobTest {

    @Test
    public void articlePhotoOpensTheViewer() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            FullScreenImageActivity viewer = Robolectric.buildActivity(FullScreenImageActivity.class,
                    photoTapped(server)).setup().get();
            // The article's five photos, each once, and the ad page before the fifth.
            assertEquals(5, viewer.photos.size());
            // Five photos and one ad page give six pages.
            assertEquals(6, viewer.viewPager.getAdapter().getCount());
            // Page index 4 is the ad, so the first four photos sit on pages 0 to 3 and the fifth
            // photo is on page 5.
            assertTrue(viewer.imageItems.get(4) instanceof AdTagModels.AdTag);
            TextView counter = viewer.findViewById(R.id.index);
            // The size field shows the photo count, not the page count.
            assertEquals("5", ((TextView) viewer.findViewById(R.id.size)).getText().toString());

            // Page 5 is the fifth photo, past the ad.
            viewer.viewPager.setCurrentItem(5);
            waitUntil(() -> false, 300);
            // The counter skips the ad, so page 5 shows 5.
            assertEquals("5", counter.getText().toString());
            assertEquals(viewer.photos.get(4).getCaption(), viewer.captionView.getText().toString());

            // A tap on a photo hides the caption.
            viewer.photoOnClickCallBack();
            assertEquals(View.GONE, viewer.captionView.getVisibility());
            viewer.viewPager.setCurrentItem(4);
            waitUntil(() -> false, 300);
            // On the ad page, the whole caption layout is hidden.
            assertEquals(View.GONE, viewer.captionLayout.getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void photoWithoutCaptionOpensAndSwipes() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            // The first photo has no caption; the last one is opened.
            Intent intent = photoTapped(server);
            ArrayList<ArticleListModel.Photo> photos = intent.getParcelableArrayListExtra(FullScreenImageActivity.EXTRA_KEY_PAGER_PHOTO);
            // Changed on the list read from the intent, then put back under the same key so the
            // viewer gets the change.
            photos.get(0).caption = null;
            intent.putExtra(FullScreenImageActivity.EXTRA_KEY_PAGER_PHOTO, photos);
            // Position 4 is the fifth photo.
            intent.putExtra(FullScreenImageActivity.EXTRA_KEY_PAGER_POSITION, 4);
            FullScreenImageActivity viewer = Robolectric.buildActivity(FullScreenImageActivity.class, intent).setup().get();
            // The opened photo's caption is shown from the start.
            assertEquals(photos.get(4).getCaption(), viewer.captionView.getText().toString());

            viewer.viewPager.setCurrentItem(0);
            waitUntil(() -> false, 300);
            // Page 0 is the first photo, counted from 1.
            assertEquals("1", ((TextView) viewer.findViewById(R.id.index)).getText().toString());
            // A null caption shows as empty text.
            assertEquals("", viewer.captionView.getText().toString());
        } finally {
            server.stop();
        }
    }

    /** The viewer's intent that a tap on the first photo of an article with five photos starts. */
    private static Intent photoTapped(ReplacementServer server) throws Exception {
        MainActivity main = startMain(server);
        SideMenuModel menu = SideMenuManager.getInstance().getMenuItem("10011");
        // Set before the switch, so the page opens on this article.
        menu.setSelectedArticleId("5_7001");
        main.triggerPageSwitch(menu);
        // A fixed wait for the article and its photos to load.
        waitUntil(() -> false, 2500);
        // Clicking the first photo view found in the shown page starts the viewer.
        photo(main.getSupportFragmentManager().findFragmentById(R.id.container).getView()).performClick();
        // getNextStartedActivity removes the intent from the queue and returns it for the caller
        // to launch.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The first view of the article that opens a photo (tagged with the photo's address). */
    static View photo(View v) {
        // A match needs a String tag starting with "http" and a click listener.
        if (v.getTag() instanceof String && ((String) v.getTag()).startsWith("http") && v.hasOnClickListeners()) {
            return v;
        }
        // Children are searched depth first in order, so the first match in layout order wins.
        // Null means this branch has no photo view.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = photo(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
