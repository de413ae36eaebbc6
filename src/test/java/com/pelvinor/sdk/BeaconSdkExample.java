package com.pelvinor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;

import com.pelvinor.sdk.controller.CPMultiBeaconDetector;
import com.pelvinor.sdk.controller.CyPhy;
import com.pelvinor.sdk.controller.CyPhyConfig;
import com.pelvinor.sdk.db.CyPhyDatabaseHandler;
import com.pelvinor.sdk.db.OutPushRecord;
import com.pelvinor.sdk.db.UserRecord;
import com.pelvinor.sdk.model.CyPhyDat;
import com.pelvinor.sdk.model.DraggedMedia;
import com.pelvinor.sdk.model.ProjectBeaconData;
import com.pelvinor.sdk.model.RecommendEventObject;
import com.pelvinor.sdk.model.RecommendObject;
import com.pelvinor.sdk.model.RecommendResponseObject;
import com.pelvinor.sdk.model.RecommendUserObject;
import com.pelvinor.sdk.model.ScannedBeacon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import replacement.BeaconApiService;
import replacement.ReplacementServer;

/**
 * The beacon SDK's example (README): starts the replacement, runs initSDK with its domains, auth,
 * refreshProjectBeaconList and a media list, and prints what each gives.
 * Run: mvn -q test -Dtest=BeaconSdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeaconSdkExample {

    @Test
    public void run() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Listener listener = initSdk(app, server);
            System.out.println("initSDK: version " + CyPhy.getVersion() + ", api " + CyPhy.domainName[CyPhy.getCurrentDomain()]);

            CyPhy.getInstance().auth(app);
            System.out.println("auth: " + listener.awaitStatus() + " (" + listener.error.getMessage() + ")");

            // The licence check refused; what follows starts behind it, with the user and the
            // beacon detector an accepted check would have left.
            behindLicenceCheck(app, "U1001", "tok-mei");
            System.out.println("refreshProjectBeaconList: " + CyPhy.getInstance().refreshProjectBeaconList(app));
            for (ProjectBeaconData.ProjectBeacon beacon : CyPhy.projectBeaconList) {
                System.out.println("  " + beacon.deviceId + " type " + beacon.ibType + " range " + beacon.ibRange + ": " + beacon.ibeaconId);
            }

            RecommendObject list = CyPhy.getInstance().getRecommendList(0, 0, 10, null, null, null, null, null, null, null, false);
            System.out.println("getRecommendList (as U1001): " + list.getImgs().size() + " images");
            for (RecommendResponseObject.Img img : list.getImgs()) {
                System.out.println("  " + img.getImageid() + " \"" + img.getDesc() + "\" at " + img.getLocation()
                        + ", event " + img.getEvent() + ", likes " + img.getCollectCount());
            }
            for (RecommendUserObject.User fd : CyPhy.getInstance().getFdList(null, 0, 0, 10).users) {
                System.out.println("getFdList: " + fd.userid + " " + fd.username);
            }
            for (RecommendResponseObject.Img img : CyPhy.getInstance().getLikeList(0, 10, null).imgs) {
                System.out.println("getLikeList: " + img.getImageid() + " \"" + img.getDesc() + "\"");
            }
            for (RecommendEventObject.Event event : CyPhy.getInstance().eventSearch("harbour", 0, 0, 10).events) {
                System.out.println("eventSearch harbour: " + event.eventId + " " + event.event);
            }
        } finally {
            CyPhy.getInstance().release();
            server.stop();
        }
    }

    /** initSDK with the replacement's API, cloud and share domains, as the app's own init does. */
    static Listener initSdk(Application app, ReplacementServer server) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        String[] domains = BeaconApiService.domains(server);
        CyPhyConfig config = new CyPhyConfig();
        config.mNetworkConfig.setApiDomain(domains[0]);
        config.mNetworkConfig.setCloudDomain(domains[1]);
        config.mNetworkConfig.setShareDomain(domains[2]);
        config.mNetworkConfig.enableCustomDomain(true);
        Listener listener = new Listener();
        CyPhy.initSDK(app, "nextxcyphy", listener, config);
        return listener;
    }

    /**
     * Starts behind the licence check (its replacement always refuses): stores the user and push
     * records and starts the beacon detector, as an accepted check does.
     */
    static void behindLicenceCheck(Context context, String userId, String token) throws Exception {
        UserRecord user = new UserRecord();
        user.setPackageName(context.getPackageName());
        user.setUserId(userId);
        user.setToken(token);
        user.setExpiry(System.currentTimeMillis() + 3600000L);
        CyPhyDatabaseHandler.getInstance().insertUserRecord("a@12345678", context, user);
        OutPushRecord push = new OutPushRecord();
        push.setPackageName(context.getPackageName());
        push.setBeaconList("");
        push.setInterval(180000L);
        push.setLimit(-1L);
        push.setCount(0L);
        CyPhyDatabaseHandler.getInstance().insertOutPushRecord("a@12345678", context, push);
        CPMultiBeaconDetector.initWith(context, CyPhy.getInstance(), CyPhy.getInstance().getConfig());
    }

    static class Listener implements CyPhy.CyPhyListener {
        private final CountDownLatch authenticated = new CountDownLatch(1);
        volatile CyPhy.AuthenticateStatus status;
        volatile Exception error;

        CyPhy.AuthenticateStatus awaitStatus() throws InterruptedException {
            authenticated.await(30, TimeUnit.SECONDS);
            return status;
        }

        @Override
        public void CyPhyAuthenticationStatus(CyPhy.AuthenticateStatus status, Exception error) {
            this.status = status;
            this.error = error;
            authenticated.countDown();
        }

        @Override
        public void onReceivedBeacons(Collection<ScannedBeacon> beacons) {
        }

        @Override
        public void CyPhyReadyToDrag(int type, boolean hasTarget) {
        }

        @Override
        public void CyPhyWifiDrag(DraggedMedia draggedMedia) {
        }

        @Override
        public void CyPhyBeaconDrag(ScannedBeacon media) {
        }

        @Override
        public void CyPhyBeaconPush(Collection<CyPhyDat> cyPhyDat, CyPhyConfig.ScanningMode mode) {
        }

        @Override
        public void CyPhyFunctionException(Exception exception) {
        }
    }
}
