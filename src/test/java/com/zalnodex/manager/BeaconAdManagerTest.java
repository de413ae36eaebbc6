/*
 * Runs one Robolectric scenario of the beacon ad manager against a local ReplacementServer. It
 * turns beacons on in the cached startup model, sets the manager up, and then feeds beacon
 * sightings straight into CyPhyManager. The first push, with no active context, must raise
 * notifications whose tap is click-tracked. The second, with main as the active context, must
 * raise a dialog whose positive button starts the ad's link. Click counts are read back from the
 * server's /gampad/counts endpoint, and the shared static state is reset in finally.
 */
package com.zalnodex.manager;

import static com.zalnodex.NewsAppStart.startMain;
import static com.zalnodex.NewsAppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.nd.cyphybeacon.CyPhyManager;
import com.pelvinor.sdk.model.CyPhyDat;
import com.pelvinor.sdk.model.ScannedBeacon;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;

import org.altbeacon.beacon.Beacon;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import replacement.BeaconApiService;
import replacement.ReplacementServer;

/**
 * The app's beacon manager sets up the beacon SDK from the startup answer and the ad tags; a
 * beacon push (given behind the SDK's licence check, which the replacement refuses) becomes a
 * notification whose tap is tracked, or, with a screen in front, a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconAdManagerTest {

    private ReplacementServer server;

    @Test
    public void beaconPushBecomesANotificationOrADialogAndTheClickIsTracked() throws Exception {
        // Port 0 lets the server take any free port, so every URL below is built from
        // server.url().
        server = ReplacementServer.start(0);
        try {
            MainActivity main = startMain(server);
            StartUpModel startUp = StartUpManager.getInstance().getStartUpModel();
            // enable is a string field, set on the cached model before serviceUpdate reads it.
            startUp.service.cyPhyBeacon.enable = "true"; // a startup answer that turns beacons on
            // A static field, so it is set back to null in finally to keep it from reaching other
            // tests.
            BeaconAdManager.cyPhyDomains = BeaconApiService.domains(server);
            BeaconAdManager beacons = BeaconAdManager.getInstance();
            beacons.init(RuntimeEnvironment.getApplication());
            // The asserts below read config that is filled by this sequence: init with the
            // application, serviceUpdate, opt-in, then enabling with main.
            beacons.serviceUpdate(startUp);
            beacons.setOptInBlueTooth(true);
            beacons.setEnableCyPhyBeaconService(main);
            assertEquals("/nextmedia/beacon_adec", beacons.adecAdConfig.getAdTagName());
            // The {BID} placeholder stays in the configured path and is not filled in here.
            assertEquals(server.url() + "/beacongroup/{BID}", beacons.cyPhyConfig.getBeaconGroupApiPath());
            // The advertising id arrives asynchronously, so this waits up to 5 s for it before
            // pushing.
            waitUntil(() -> beacons.cyPhyConfig.getAdid() != null, 5000);
            // Authentication is not valid, so push() hands sightings to
            // CyPhyManager.CyPhyBeaconPush itself rather than relying on a scan.
            assertFalse(CyPhyManager.isValidAuthentication());

            // no screen in front: a notification for each ad type the beacon answers
            push(beacons, "1");
            NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
            // One beacon answers with two ad types, giving two notifications; shown returns null
            // until a text is present, so waitUntil keeps polling.
            waitUntil(() -> shown(manager, "旺角商場一樓：全場優惠券") != null && shown(manager, "本區新聞：旺角最新消息") != null, 10000);
            // The notification's PendingIntent is unwrapped to the Intent it would fire when
            // tapped.
            Intent tap = shadowOf(shown(manager, "旺角商場一樓：全場優惠券").contentIntent).getSavedIntent();
            // The tap goes through a redirect path that carries the ad's destination in its link
            // query parameter.
            assertEquals("redirect", tap.getData().getLastPathSegment());
            assertEquals("https://coupon.example/mongkok?from=beacon", tap.getData().getQueryParameter("link"));
            beacons.sendClickTracking(tap);
            // The server counts the click asynchronously, so the count is polled before the
            // assert.
            waitUntil(() -> counts("AD-R-1").contains("\"click\":1"), 5000);
            assertTrue(counts("AD-R-1"), counts("AD-R-1").contains("\"click\":1"));

            // a screen in front: dialogs; Go opens the ad's link and tracks the click
            beacons.activeContext = main;
            // Minor "2" makes this a different beacon from the first push (major 100, minor 1).
            push(beacons, "2");
            waitUntil(() -> dialog("本區新聞：旺角最新消息") != null, 10000);
            // Drains every activity started so far, so the read after the Go click returns the one
            // that click started.
            while (shadowOf(main).getNextStartedActivity() != null) { }
            // The positive button is the dialog's Go.
            dialog("本區新聞：旺角最新消息").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> counts("AD-E-1").contains("\"click\":1"), 5000);
            // The started activity's data is the ad's deep link into the app.
            assertEquals("motherlodenext://article/20201010/MONGKOK001", shadowOf(main).getNextStartedActivity().getDataString());
            assertTrue(counts("AD-E-1"), counts("AD-E-1").contains("\"click\":1"));
        } finally {
            // Cleanup runs even when an assert fails, so no static domains, SDK state or server
            // port are left behind.
            BeaconAdManager.cyPhyDomains = null;
            CyPhyManager.onTerminate();
            server.stop();
        }
    }

    /**
     * Returns the first posted notification whose EXTRA_TEXT equals text, or null; text is never
     * null here, so a notification without text just doesn't match.
     */
    private static Notification shown(NotificationManager manager, String text) {
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (text.equals(n.extras.getString(Notification.EXTRA_TEXT))) {
                return n;
            }
        }
        return null;
    }

    /**
     * String.valueOf turns a null message into "null", so a dialog without a message never
     * matches; only AlertDialogs are considered.
     */
    private static AlertDialog dialog(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /**
     * Builds an AltBeacon sighting with a fixed UUID as id1, major 100 and the given minor, at
     * RSSI -60 against a 1 m tx power of -59, so it reads as close by.
     */
    private static void push(BeaconAdManager beacons, String minor) {
        Beacon beacon = new Beacon.Builder().setId1("B9407F30-F5F8-466E-AFF9-25556B57FE6D").setId2("100").setId3(minor)
                .setRssi(-60).setTxPower(-59).build();
        CyPhyDat dat = new CyPhyDat();
        dat.physicalContent = new ScannedBeacon(beacon);
        // The scanning mode is taken from the manager's own config, so the push matches the mode
        // the manager was set up with.
        CyPhyManager.INSTANCE.CyPhyBeaconPush(List.of(dat), beacons.cyPhyConfig.getCyPhyManagerScanningMode().getMode());
    }

    /**
     * Catching every exception and rethrowing it as AssertionError lets this be called inside the
     * waitUntil lambdas, which can't throw checked exceptions.
     */
    private String counts(String ad) {
        try (InputStream in = new URL(server.url() + "/gampad/counts?ad=" + ad).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
