package com.pelvinor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.pelvinor.sdk.controller.CPMultiBeaconDetector;
import com.pelvinor.sdk.controller.CPMulticastDetector;
import com.pelvinor.sdk.controller.CyPhy;
import com.pelvinor.sdk.controller.DragMotionManager;
import com.pelvinor.sdk.db.CyPhyDatabaseHandler;
import com.pelvinor.sdk.model.DraggableDevice;
import com.pelvinor.sdk.model.FriendListObject;
import com.pelvinor.sdk.model.ImageDetailObject;
import com.pelvinor.sdk.model.LikeObject;
import com.pelvinor.sdk.model.LikeResult;
import com.pelvinor.sdk.model.ProfileDetailObject;
import com.pelvinor.sdk.model.ProjectBeaconData;
import com.pelvinor.sdk.model.RecommendEventObject;
import com.pelvinor.sdk.model.RecommendObject;
import com.pelvinor.sdk.model.RecommendResponseObject;
import com.pelvinor.sdk.model.RecommendUserObject;
import com.pelvinor.sdk.utility.Tools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CyPhyTest {

    private ReplacementServer server;
    private Application app;
    private BeaconSdkExample.Listener listener;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start(0);
        app = RuntimeEnvironment.getApplication();
        listener = BeaconSdkExample.initSdk(app, server);
    }

    @After
    public void tearDown() throws Exception {
        CyPhy.getInstance().pauseDrag();
        CyPhy.getInstance().release();
        server.stop();
    }

    @Test
    public void initSdkUsesCustomDomainsAndTheLicenceCheckRefuses() throws Exception {
        assertEquals(0, CyPhy.getCurrentDomain());
        CyPhy.getInstance().auth(app);
        assertEquals(CyPhy.AuthenticateStatus.InvalidAuthentication, listener.awaitStatus());
        assertTrue(listener.error.getMessage(), listener.error.getMessage().contains("Invalid"));
    }

    @Test
    public void refreshProjectBeaconListFillsPushAndDragLists() throws Exception {
        BeaconSdkExample.behindLicenceCheck(app, "U1001", "tok-mei");
        assertTrue(CyPhy.getInstance().refreshProjectBeaconList(app));
        assertEquals(List.of("D-101", "D-102"), ids(CyPhy.getInstance().getProjectPushBeacon()));
        assertEquals(List.of("D-201"), ids(CyPhy.getInstance().getProjectDragBeacon()));
    }

    @Test
    public void refreshKeepsTheOtherBeaconsWhenADeviceHasNoBeaconIds() throws Exception {
        Path data = Files.createTempDirectory("beacon-data");
        Path from = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files.skip(1)::iterator) {
                Files.copy(f, data.resolve(from.relativize(f).toString()));
            }
        }
        Path projects = data.resolve("beacon/projects.json");
        Files.writeString(projects, Files.readString(projects).replace("\"device\": [",
                "\"device\": [\n      {\"deviceId\": \"D-100\", \"ibType\": \"p\", \"ibRange\": \"5\"},"));
        int port = server.port();
        server.stop();
        System.setProperty("replacement.data", data.toString());
        try {
            server = ReplacementServer.start(port);
        } finally {
            System.clearProperty("replacement.data");
        }

        BeaconSdkExample.behindLicenceCheck(app, "U1001", "tok-mei");
        assertTrue(CyPhy.getInstance().refreshProjectBeaconList(app));
        assertEquals(List.of("D-101", "D-102"), ids(CyPhy.getInstance().getProjectPushBeacon()));
        assertEquals(List.of("D-201"), ids(CyPhy.getInstance().getProjectDragBeacon()));
    }

    @Test
    public void profileOfAnotherUser() throws Exception {
        BeaconSdkExample.behindLicenceCheck(app, "U1001", "tok-mei");
        ProfileDetailObject profile = CyPhy.getInstance().getProfileData(app, "U1002", null, null);
        assertEquals("Ken Lau", profile.username);
        assertEquals(Integer.valueOf(2), profile.imgUploaded);
    }

    @Test
    public void followedUserShowsInSearch() throws Exception {
        BeaconSdkExample.behindLicenceCheck(app, "U1001", "tok-mei");
        assertTrue(CyPhy.getInstance().followUser("U1003", "Ada Wong").isValid());
        RecommendUserObject found = CyPhy.getInstance().userSearch("ada", null, null, 10);
        assertEquals(1, found.users.size());
        assertEquals("U1003", found.users.get(0).userid);
        assertTrue(found.users.get(0).isFollow);
    }

    @Test
    public void friendLikeAndEventListsCarryTheirItems() throws Exception {
        BeaconSdkExample.behindLicenceCheck(app, "U1001", "tok-mei");
        CyPhy.getInstance().followUser("U1003", "Ada Wong");
        FriendListObject friends = CyPhy.getInstance().getFdList(null, 0, 0, 10);
        assertEquals(2, friends.users.size());
        assertEquals("Ken Lau", friends.users.get(0).username);
        assertEquals("U1003", friends.users.get(1).userid);

        LikeObject likes = CyPhy.getInstance().getLikeList(0, 10, null);
        assertEquals(1, likes.imgs.size());
        assertEquals("Egg waffles on Nathan Road", likes.imgs.get(0).getDesc());
        assertTrue(likes.imgs.get(0).getIsLike());

        RecommendEventObject events = CyPhy.getInstance().eventSearch("harbour", 0, 0, 10);
        assertEquals(1, events.events.size());
        assertEquals("E31", events.events.get(0).eventId);
        assertEquals("Harbour Lights", events.events.get(0).event);
        assertEquals(0, CyPhy.getInstance().eventSearch("no such event", 0, 0, 10).events.size());
    }

    @Test
    public void likeShowsInTheNextMediaList() throws Exception {
        BeaconSdkExample.behindLicenceCheck(app, "U1001", "tok-mei");
        RecommendObject harbour = CyPhy.getInstance().getRecommendList(0, 0, 10, "harbour", null, null, null, null, null, null, false);
        assertEquals(2, harbour.getImgs().size());
        RecommendResponseObject.Img ferry = harbour.getImgs().get(0);
        assertEquals("Ferry crossing", ferry.getDesc());

        LikeResult like = CyPhy.getInstance().addFavMedia(ferry);
        assertEquals("like", like.like);
        assertEquals(3, like.likeCount);

        RecommendResponseObject.Img again = CyPhy.getInstance()
                .getRecommendList(0, 0, 10, "harbour", null, null, null, null, null, null, false).getImgs().get(0);
        assertTrue(again.getIsLike());
        assertEquals(Integer.valueOf(3), again.getCollectCount());
        assertEquals("dislike", CyPhy.getInstance().addFavMedia(again).like);
    }

    @Test
    public void shareLinkOpensTheSharedMedia() throws Exception {
        BeaconSdkExample.behindLicenceCheck(app, "U1001", "tok-mei");
        ImageDetailObject detail = CyPhy.getInstance().getImageDetails("S903", "I503", "E32");
        String link = CyPhy.getInstance().getShareLink(detail);
        assertTrue(link, link.startsWith(server.url() + "/beacon/share/sharing.php?imgID=I503&shareID=S903"));
        try (InputStream in = new URL(link).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Egg waffles on Nathan Road"));
        }
    }

    @Test
    public void usageLogUploadReachesTheLogHost() throws Exception {
        BeaconSdkExample.behindLicenceCheck(app, "U1001", "tok-mei");
        ImageDetailObject detail = CyPhy.getInstance().getImageDetails("S903", "I503", "E32");
        CyPhyDatabaseHandler.getInstance().insertDataLogRecord(app, detail, "view");
        assertTrue(CyPhyDatabaseHandler.getInstance().sendLog(app));
        try (InputStream in = new URL(server.url() + "/beacon/api/mi/log").openStream()) {
            String logs = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(logs, logs.contains("\"h503\",null,\"E32\",\"U1001\",\"Egg waffles on Nathan Road\",\"view\"]"));
        }
    }

    @Test
    public void aCParameterBecomesOneQueryValueHoldingTheDeviceJson() {
        String url = Tools.parseUrl(app, server.url() + "/beacon/img/a.jpg?w=1&C=");
        assertFalse(url, url.contains("\n"));
        Uri uri = Uri.parse(url);
        assertEquals("1", uri.getQueryParameter("w"));
        String json = new String(Base64.decode(uri.getQueryParameter("C"), Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(json, json.startsWith("{\"MAC\":") && json.contains("\"OS\":\"Android\""));
    }

    @Test
    public void multicastDragTakesTheFileOfTheDeviceTheHandsetFaces() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        CyPhy cyPhy = CyPhy.getInstance();
        cyPhy.initWifi(app);
        cyPhy.initDragSensor(app);
        BeaconSdkExample.behindLicenceCheck(app, "U1001", "tok-mei");
        DragMotionManager.getInstance("CyPhySDK").startDragMotionMonitoring();
        // Lying flat with its top to the north.
        sense(sensors, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        sense(sensors, Sensor.TYPE_MAGNETIC_FIELD, 0f, 30f, -40f);
        CPMulticastDetector.mDevices = new HashMap<>(Map.of(0L, new DraggableDevice(501L, 0L, 0L),
                180L, new DraggableDevice(502L, 180L, 0L)));

        cyPhy.onStateChanged(CPMulticastDetector.RECEIVING);
        assertEquals(CPMulticastDetector.getInstance("CyPhySDK").PATH_DRAG + "501_0.json", CyPhy.mMulticastFilePath);
    }

    private static void sense(SensorManager sensors, int type, float... values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(type)).setValues(values).setTimestamp(1L).build());
    }

    @Test
    public void bluetoothBroadcastSwitchesBeaconAndWifiScanning() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE);
        CyPhy cyPhy = CyPhy.getInstance();
        cyPhy.initBluetooth(app);
        cyPhy.initWifi(app);
        BeaconSdkExample.behindLicenceCheck(app, "U1001", "tok-mei");
        CyPhy.isScanBeaconEnabled = true;

        bluetooth(BluetoothAdapter.STATE_ON);
        assertTrue(CyPhy.isBeaconMode);
        assertTrue(CPMultiBeaconDetector.getInstance("CyPhySDK").isScanning);
        assertFalse(CPMulticastDetector.enabledScan);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals("com.pelvinor.sdk.service.NewBeaconJobService",
                jobs.getAllPendingJobs().get(0).getService().getClassName());

        bluetooth(BluetoothAdapter.STATE_OFF);
        assertFalse(CyPhy.isBeaconMode);
        assertFalse(CPMultiBeaconDetector.getInstance("CyPhySDK").isScanning);
        assertFalse(CPMulticastDetector.enabledScan);
    }

    private void bluetooth(int state) {
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> ids(List<ProjectBeaconData.ProjectBeacon> beacons) {
        assertNotNull(beacons);
        List<String> ids = new ArrayList<>();
        for (ProjectBeaconData.ProjectBeacon beacon : beacons) {
            ids.add(beacon.deviceId);
        }
        return ids;
    }
}
