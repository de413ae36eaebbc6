/*
 * Robolectric tests of start-up: each starts a ReplacementServer on a free port (start(0)), calls
 * pointAt with it, then launches the splash and polls with waitUntil for up to 15000 ms. The first
 * test follows the chain into MainActivity and checks its list against what the server itself
 * serves. The second stops the server before launch to get the retry dialog, then restarts it on
 * the same port for the retry. The third serves a copied data tree with a raised version to get
 * the update dialog. The server field and the "replacement.data" property are shared state that
 * tearDown resets.
 */
package com.zalnodex.activity;

import static com.zalnodex.NewsAppStart.currentList;
import static com.zalnodex.NewsAppStart.launch;
import static com.zalnodex.NewsAppStart.next;
import static com.zalnodex.NewsAppStart.pointAt;
import static com.zalnodex.NewsAppStart.texts;
import static com.zalnodex.NewsAppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.zalnodex.R;
import com.zalnodex.fragment.page.listing.container.ArticleListContainerFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import replacement.ReplacementServer;

/** The start-up chain from the launcher to MainActivity, its retry and update dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * Kept in a field rather than a local so tearDown can stop it even when an assertion throws;
     * it stays null if start itself failed.
     */
    private ReplacementServer server;

    @After
    public void tearDown() {
        // Only the update-dialog test sets this property, before it starts its server; clearing it
        // keeps it from carrying into later tests in the same JVM.
        System.clearProperty("replacement.data");
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void chainReachesMainActivityOnTheLandingListFromTheReplacement() throws Exception {
        server = ReplacementServer.start(0);
        pointAt(server);
        ActivityController<SplashScreenActivity> splash = launch();
        // The splash is done once it has started another activity; the 15000 ms wait covers its
        // start-up requests to the server.
        waitUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 15000);
        assertTrue(splash.get().isFinishing());

        // setup() runs the new activity through create, start and resume, after which its landing
        // list loads asynchronously and is polled until it shows text.
        MainActivity main = (MainActivity) next(splash.get()).setup().get();
        waitUntil(() -> !texts(currentList(main)).isEmpty(), 15000);
        RecyclerView list = currentList(main);

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ArticleListContainerFragment);
        assertEquals("新聞", main.title);
        // the landing sub-menu (latest news) as the replacement lists it: the first page of 20
        JsonArray page = JsonParser.parseString(read(server.url() + "/news/v1/nextplus/2/ArticleList?Type=latest&Start=0&Offset=20"))
                .getAsJsonObject().getAsJsonArray("content");
        // The expected titles come from the server's own first page (Start=0, Offset=20), so the
        // check follows whatever data the server holds instead of fixed strings.
        List<String> titles = new ArrayList<>();
        page.forEach(row -> titles.add(row.getAsJsonObject().get("title").getAsString()));
        // The adapter holds the whole page, but only rows laid out on screen have views, so the
        // titles are checked with anyMatch rather than one by one.
        assertEquals(page.size(), list.getAdapter().getItemCount());
        assertTrue(texts(list).stream().anyMatch(titles::contains));
    }

    @Test
    public void retryDialogWhileTheApiIsDownAndRetrySucceedsOnceItIsBack() throws Exception {
        server = ReplacementServer.start(0);
        // The port is saved so the server can come back at the same address the app was already
        // pointed at.
        int port = server.port();
        pointAt(server);
        // Stopping after pointAt leaves the app aimed at a closed port, so its start-up request
        // fails and the retry dialog appears instead of a started activity.
        server.stop();

        ActivityController<SplashScreenActivity> splash = launch();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.get().getString(R.string.error_network_1), shadowOf(dialog).getMessage().toString());
        assertEquals(splash.get().getString(R.string.common_label_quit), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());

        // The server must be listening again before the positive button is clicked, or the retried
        // request fails and no activity is started.
        server = ReplacementServer.start(port);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 15000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startupVersionAboveThisBuildShowsTheUpdateDialog() throws Exception {
        // Files.walk lists each directory before its contents, and Files.copy of a directory
        // creates an empty one, so parents exist before their files are copied; skip(1) drops the
        // root, which is the temporary directory's counterpart.
        Path data = Files.createTempDirectory("news-data");
        Path from = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files.skip(1)::iterator) {
                Files.copy(f, data.resolve(from.relativize(f).toString()));
            }
        }
        Path startup = data.resolve("news/startup.json");
        // The replacement needs this exact text, spacing included; if the stub file is written
        // differently, replace changes nothing, the version stays at 4430 and no update dialog is
        // shown.
        Files.writeString(startup, Files.readString(startup).replace("\"curVer\": \"4430\"", "\"curVer\": \"4431\""));
        // Set before start so the server started next serves the edited copy.
        System.setProperty("replacement.data", data.toString());
        server = ReplacementServer.start(0);
        pointAt(server);

        ActivityController<SplashScreenActivity> splash = launch();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.get().getString(R.string.common_update_title), shadowOf(dialog).getTitle().toString());
        assertEquals(splash.get().getString(R.string.common_update_msg), shadowOf(dialog).getMessage().toString());
        // While the update dialog is up, the splash neither finishes nor moves on.
        assertFalse(splash.get().isFinishing());
        assertNotNull(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Reads the whole response as UTF-8, used to fetch the same listing the app requests so the
     * test can compare against it.
     */
    private static String read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
