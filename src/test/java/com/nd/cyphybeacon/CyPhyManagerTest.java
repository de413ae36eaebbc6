/*
 * Feeds beacon sightings to CyPhyManager and checks which callback it picks and what ad data it
 * passes. setUp points the ad server URL and the three custom domains at a local
 * ReplacementServer, initialises the manager with a Recorder and waits until the config has an ad
 * id. Each test then installs one ad tag, pushes one beacon by minor id and polls the Recorder,
 * which keeps callbacks by kind, so a test can check both which kind fired and which did not.
 */
package com.nd.cyphybeacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Looper;
import android.os.Process;

import com.nd.cyphybeacon.callback.CyPhyManagerCallback;
import com.nd.cyphybeacon.model.BeaconDataModel;
import com.nd.cyphybeacon.model.request.BeaconAdConfig;
import com.nd.vast.model.request.VastRequest;
import com.pelvinor.sdk.model.CyPhyDat;
import com.pelvinor.sdk.model.ScannedBeacon;

import org.altbeacon.beacon.Beacon;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import replacement.BeaconApiService;
import replacement.ReplacementServer;

/** A beacon push reaches the manager's listener directly: the SDK's licence check stays in force. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CyPhyManagerTest {

    static final String UUID = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";

    private ReplacementServer server;
    private Application app;
    private CyPhyManagerConfig config;
    private final Recorder callback = new Recorder();

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start(0);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE);
        VastRequest.setAdServerUrl(server.url() + "/gampad/ads");
        String[] domains = BeaconApiService.domains(server);
        config = new CyPhyManagerConfig(CyPhyManagerScanningMode.BACKGROUND);
        config.setEnableCustomDomain(true);
        config.setCyPhyApiDomain(domains[0]);
        config.setCyPhyCloudDomain(domains[1]);
        config.setCyPhyShareDomain(domains[2]);
        config.setBeaconGroupApiPath(server.url() + "/beacongroup/{BID}");
        CyPhyManager.init(app, callback, config);
        CyPhyManager.initService();
        // init and initService do not finish synchronously; getAdid turning non-null marks setup
        // as done, and await fails after about ten seconds.
        await(config::getAdid);
    }

    @After
    public void tearDown() throws Exception {
        CyPhyManager.onTerminate();
        server.stop();
    }

    @Test
    public void pushInForegroundShowsTheAdAndTracksIt() throws Exception {
        adTag(BeaconAdConfig.AdType.ADEC, "/nextmedia/beacon_adec");
        push("1");
        BeaconDataModel ad = await(() -> callback.got.get("dialog"));
        assertEquals("旺角商場一樓：全場優惠券", ad.getMessage());
        assertEquals("https://coupon.example/mongkok?from=beacon", ad.getUrl());
        assertEquals("MONGKOK,MONGKOK_MALL_L1", ad.getBeaconGroup());
        // Major 100 and minor 1 come out zero-padded to five digits each after the UUID:
        // UUID_00100_00001.
        assertEquals(UUID + "_00100_00001", ad.getBeaconId());
        assertEquals("R", ad.getAdType());
        CyPhyManager.sendVastTracking(ad.getCreativeClickTracking());
        // The server counts tracking calls per ad; the lambda returns null until one click and one
        // impression are both recorded for AD-R-1, so await keeps polling until then.
        await(() -> counts("AD-R-1").contains("\"click\":1") && counts("AD-R-1").contains("\"impression\":1") ? true : null);
    }

    @Test
    public void pushInBackgroundNotifies() throws Exception {
        // Marking this app's own process as cached puts it in the background, which must route the
        // ad to presentNotification.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
        adTag(BeaconAdConfig.AdType.NMI, "/nextmedia/beacon_news");
        push("2");
        BeaconDataModel ad = await(() -> callback.got.get("notification"));
        assertEquals("本區新聞：旺角最新消息", ad.getMessage());
        assertEquals("motherlodenext://article/20201010/MONGKOK001", ad.getUrl());
        assertEquals("MONGKOK,MONGKOK_MALL_L2", ad.getBeaconGroup());
        // In the background no dialog may be shown as well.
        assertNull(callback.got.get("dialog"));
    }

    @Test
    public void emptyVastIsNoAdvert() throws Exception {
        // A tag the server has no ad for reaches presentNoAdvert with the beacon id but no
        // message.
        adTag(BeaconAdConfig.AdType.ADEC, "/nextmedia/no_such_tag");
        push("1");
        BeaconDataModel none = await(() -> callback.got.get("noAdvert"));
        assertNull(none.getMessage());
        assertEquals(UUID + "_00100_00001", none.getBeaconId());
    }

    @Test
    public void beaconWithoutGroupStillGetsItsAd() throws Exception {
        adTag(BeaconAdConfig.AdType.ADEC, "/nextmedia/beacon_adec");
        // Minor 9 comes back with no beacon group, yet its ad is still fetched and shown.
        push("9");
        BeaconDataModel ad = await(() -> callback.got.get("dialog"));
        assertNull(ad.getBeaconGroup());
        assertEquals("旺角商場一樓：全場優惠券", ad.getMessage());
        // The ad config's last request time ends up later than the current clock, so it is stored
        // ahead of now, not as the moment of the request.
        assertTrue(config.getBeaconAdConfigs()[0].getLastRequestTimeMillSecond() > System.currentTimeMillis());
    }

    private void adTag(BeaconAdConfig.AdType type, String tagName) {
        BeaconAdConfig ad = new BeaconAdConfig(type);
        ad.setAdTagName(tagName);
        config.setBeaconAdConfigs(new BeaconAdConfig[]{ad});
    }

    private void push(String minor) throws Exception {
        Beacon beacon = new Beacon.Builder().setId1(UUID).setId2("100").setId3(minor).setRssi(-60).setTxPower(-59).build();
        CyPhyDat dat = new CyPhyDat();
        dat.physicalContent = new ScannedBeacon(beacon);
        // The push goes straight into INSTANCE with the config's scanning mode, here BACKGROUND.
        CyPhyManager.INSTANCE.CyPhyBeaconPush(List.of(dat), config.getCyPhyManagerScanningMode().getMode());
    }

    private String counts(String ad) {
        // Reads the server's tracking counts for one ad as raw text; any failure becomes an
        // AssertionError that ends the calling await at once.
        try (InputStream in = new URL(server.url() + "/gampad/counts?ad=" + ad).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Polls up to 1000 times, idling the main looper before each read and sleeping 10 ms after a
     * null, so about ten seconds plus idle time.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T got = value.get();
            if (got != null) {
                return got;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer in time");
    }

    static class Recorder implements CyPhyManagerCallback {
        /**
         * A ConcurrentHashMap lets callbacks written on another thread be read by await; each key
         * keeps only the latest beacon of that kind.
         */
        final Map<String, BeaconDataModel> got = new ConcurrentHashMap<>();

        @Override
        public String getUserInterestBeaconCategory() {
            return "food";
        }

        @Override
        public void presentError(Throwable error) {
            // Any error the manager reports is rethrown, failing the test.
            throw new AssertionError(error);
        }

        @Override
        public void presentScreenDialog(BeaconDataModel beacon) {
            got.put("dialog", beacon);
        }

        @Override
        public void presentNotification(BeaconDataModel beacon) {
            got.put("notification", beacon);
        }

        @Override
        public void presentNoAdvert(BeaconDataModel beacon) {
            got.put("noAdvert", beacon);
        }

        @Override
        public void onReceiveBeaconTouch(BeaconDataModel beacon) {
        }

        @Override
        public void onReceiveBeaconAdCall(BeaconDataModel beacon) {
        }

        @Override
        public void onReadyToScan() {
        }
    }
}
