/*
 * Tracks nearby beacons and turns them into push and drag events for the host app. Sightings come
 * in two ways: from AltBeacon ranging through didRangeBeaconsInRegion, and from a background job
 * or service through receiveNotification. Both sort each beacon, by its entry in
 * projectBeaconList, into timestamped push or drag maps. Two self-reposting loops on the
 * main-thread handler read those shared static maps. AssignJobTask expires stale entries, reports
 * what was seen, picks push candidates and one drag beacon, and fires the callbacks.
 * DivisionAsyncTask asks the server for card data, stores it and counts failures. Callers create
 * the detector with initWith, then call startScanning or setCyPhyScan(true) to start the loops,
 * and release clears the static state.
 */
package com.pelvinor.sdk.controller;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.RemoteException;
import android.util.Log;

import com.pelvinor.sdk.db.CyPhyDatabaseHandler;
import com.pelvinor.sdk.model.DeviceDetailsObject;
import com.pelvinor.sdk.model.NewBeaconData;
import com.pelvinor.sdk.model.ProjectBeaconData;
import com.pelvinor.sdk.model.ScannedBeacon;
import com.pelvinor.sdk.service.CyPhyBeacon;
import com.pelvinor.sdk.service.NewBeaconJobService;
import com.pelvinor.sdk.service.NewBeaconService;
import com.pelvinor.sdk.service.NewBeaconServiceReceiver;
import com.pelvinor.sdk.utility.Constants;
import com.pelvinor.sdk.utility.CustomHttpURLConnection;
import com.pelvinor.sdk.utility.Tools;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;
import org.altbeacon.bluetooth.BluetoothCrashResolver;

/**
 * One instance, kept in mCurrent, acts as the library consumer, the region bootstrap target, the
 * range notifier and the broadcast receiver's callback, so ranging results and service broadcasts
 * both land in the same shared maps.
 */
public class CPMultiBeaconDetector implements BeaconConsumer, BootstrapNotifier, RangeNotifier,
        NewBeaconServiceReceiver.BeaconServiceReceiverCallback {
    /**
     * Set from the scanning mode as mode < 4, both in the constructor and in setConfig; for
     * example, modes 0 to 3 give true and modes 4 and up give false.
     */
    public static boolean enabledForegroundPush;
    /**
     * True for even modes: mode 2 enables both push kinds, mode 3 only foreground push, mode 4
     * only background push, and mode 5 neither.
     */
    public static boolean enabledBackgroundPush;
    /**
     * Flipped by setCyPhyDrag; onPostExecute of AssignJobTask fires readyToDragBeaconId only when
     * this is true and the app is in the foreground.
     */
    public static boolean enabledDrag;
    /**
     * Set at the end of setCyPhyScan in both branches; onProgressUpdate fires detectBeacons only
     * while it is true.
     */
    public static boolean enabledScan;
    /**
     * Set at the end of setCyPhyService to the requested state.
     */
    public static boolean enabledService;

    /**
     * Base URLs indexed by CyPhy.getCurrentDomain(); request paths are appended directly, so each
     * entry must end with a slash, and setDomainDynamic can replace element 0 at run time.
     */
    public static String[] cloudName = {"https://cloud.sdk.example/", "https://backup-cloud.sdk.example/",
            "https://cloud.partner.example/"};

    // list of project beacon Id from server including user defined beacons
    public static ConcurrentHashMap<String, ProjectBeaconData.ProjectBeacon> projectBeaconList =
            new ConcurrentHashMap<String, ProjectBeaconData.ProjectBeacon>();
    // project beacon Id list
    public static ConcurrentHashMap<String, ScannedBeacon> pushTestBeaconList =
            new ConcurrentHashMap<String, ScannedBeacon>();
    // project beacon Id list with timestamp
    public static ConcurrentHashMap<String, Long> pushTestBeaconTimeList =
            new ConcurrentHashMap<String, Long>();
    // project beacon Id list
    public static ConcurrentHashMap<String, ScannedBeacon> dragTestBeaconList =
            new ConcurrentHashMap<String, ScannedBeacon>();
    // project beacon Id list with timestamp
    public static ConcurrentHashMap<String, Long> dragTestBeaconTimeList = new ConcurrentHashMap<String, Long>();

    // fail list with failure number
    public static ConcurrentHashMap<String, Integer> failureBeaconList = new ConcurrentHashMap<String, Integer>();
    // fail list with timestamp
    public static ConcurrentHashMap<String, Long> failureBeaconTimeList = new ConcurrentHashMap<String, Long>();
    /**
     * Upper-cased beacon IDs whose stored card matched the server on the last batch check;
     * DivisionAsyncTask skips these IDs until removeDedicatedRecords or removeAllRecords drops
     * them, which forces a new check.
     */
    public static Set<String> records = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Set by the constructor, startScanning and setCyPhyScan(true), passed to bind,
     * setRangeNotifier and the broadcast receiver, and nulled by release; release reads it to
     * reach the instance-owned runnables before clearing it.
     */
    public static CPMultiBeaconDetector mCurrent = null; // the instance of the multi-beacon detector

    /**
     * Read on every ranging callback and every task round, so it must be non-null before scanning
     * starts; release leaves it in place.
     */
    public static CyPhyConfig mConfig; // the configuration of CyPhySDK
    /**
     * Also the value handed to the beacon library through getApplicationContext, and the context
     * that checkBlueToothPermission checks.
     */
    public static Context mContext = null; // context of the Android app
    /**
     * Stays null until initBeacon succeeds; setCyPhyScan(false) and release reset it to null so
     * the next start runs initBeacon again.
     */
    public static BeaconManager mBeaconManager = null; // beacon manager proxy
    public static RegionBootstrap mRegionBootstrap = null; // invoke callback function when we have entered a region
    public static Region mAllBeaconsRegion = null; // get ready to scan all nearby beacon
    public static BackgroundPowerSaver mBackgroundPowerSaver = null; // reduce scan routine when app run in background
    public static CPMultiBeaconCallback mCallback = null; // callback events for beacon
    /**
     * Started by the constructor, initBeacon and setCyPhyScan(true), and recreated by
     * AssignJobTask when null; AssignJobTask calls forceFlush on it after enough empty rounds.
     */
    public static BluetoothCrashResolver resolver = null;
    public static String mCurrentBeacon = null;

    public static Gson mGson = new Gson(); // Google Json library

    /** Service */
    public static Intent mServiceIntent; // The intent to start service
    /**
     * Obtained only on API 21 and later by setCyPhyScan(true) or setCyPhyService(true);
     * setCyPhyService(false) uses it to cancel the job and then clears it.
     */
    public static JobScheduler mJobScheduler; // The job scheduler to schedule the beacon job

    /** UI Handler */
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Entry point of the assignment loop: it is posted by startScanning and setCyPhyScan(true),
     * and onPostExecute of each AssignJobTask reposts it after the foreground scan interval, so
     * one round starts the next.
     */
    public Runnable assignJobTask = new Runnable() {

        @Override
        public void run() {
            // When the Bluetooth permissions are missing, no task runs, and because only
            // onPostExecute reposts this runnable, the loop stays stopped until something posts it
            // again.
            if (checkBlueToothPermission()) {
                // A new AsyncTask is built every round because an AsyncTask instance can be
                // executed only once.
                AssignJobTask pushTask = new AssignJobTask();
                pushTask.execute();
            }
        }

    };

    /**
     * Entry point of the network loop: DivisionAsyncTask reposts it after the configured network
     * cycle, and a missing INTERNET permission stops the chain the same way a missing Bluetooth
     * permission stops the assignment loop.
     */
    public Runnable divisionTask = new Runnable() {

        @Override
        public void run() {
            if (checkNetworkPermission()) {
                DivisionAsyncTask divisionTask = new DivisionAsyncTask();

                divisionTask.execute();
            }
        }

    };

    /**
     * Counts AssignJobTask rounds in which both the push and drag snapshots were empty; it is not
     * cleared by rounds that find beacons, only after forceFlush runs at the repair threshold.
     */
    public int ffCount = 0;
    /**
     * Gates both didRangeBeaconsInRegion and receiveNotification, so sightings that arrive after
     * stopScanning or setCyPhyScan(false) are dropped.
     */
    public boolean isScanning = false;
    /**
     * Replaced on every setCyPhyScan(true) or setCyPhyService(true) after the old one is
     * unregistered, and nulled when either is turned off.
     */
    public NewBeaconServiceReceiver mBeaconReceiver = null;

    /**
     * Returns true when mContext is null, so the check passes before any context is stored;
     * initWith stores the context first so that the real permissions are checked.
     */
    public static boolean checkBlueToothPermission() {
        if (mContext != null)
            return Tools.checkPermission(mContext, android.Manifest.permission.BLUETOOTH)
                    && Tools.checkPermission(mContext, android.Manifest.permission.BLUETOOTH_ADMIN);
        // With no context there is nothing to check against, so the caller is allowed through.
        return true;
    }

    public static boolean checkNetworkPermission() {
        return Tools.checkPermission(mContext, android.Manifest.permission.INTERNET);
    }

    /**
     * Returns mCurrent only when the key matches exactly and null for any other key; a null key
     * throws NullPointerException from equals.
     */
    public static CPMultiBeaconDetector getInstance(String key) {
        if (key.equals("CyPhySDK"))
            return mCurrent;
        else
            return null;
    }

    /**
     * Constructor of CPMultiBeaconDetector, applies the configuration and
     * starts the bluetooth crash resolver
     * 
     * @param context
     * @param callback
     * @param config
     */
    public CPMultiBeaconDetector(Context context, CPMultiBeaconCallback callback, CyPhyConfig config) throws IOException {
        if (Constants.DEBUG)
            Log.d(Constants.CYPHY_BEACON, "Start initialize Beacon Detector - "
                    + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));

        // These statics are written before the permission check below, so they already point at
        // this instance and context if the constructor then throws.
        mCurrent = this;
        mContext = context;
        mCallback = callback;
        mConfig = config;

        // The single mode integer drives both push flags below and is also passed to the
        // background job or service as the "mode" extra.
        int scanningMode = mConfig.mBeaconScanningConfig.getScanningMode().getMode();

        // Worked example: mode 3 gives 3 < 4 true and 3 % 2 == 1, so pushes are reported only
        // while the app is in the foreground.
        enabledForegroundPush = scanningMode < 4;
        enabledBackgroundPush = scanningMode % 2 == 0;
        // The drag, scan and service features start off; setCyPhyDrag, setCyPhyScan and
        // setCyPhyService turn them on.
        enabledDrag = false;
        enabledScan = false;
        enabledService = false;

        // The SecurityException case surfaces to callers as an IOException, the same type initWith
        // and startScanning use for missing permissions.
        if (!checkBlueToothPermission())
            throw new IOException("Permission not granted");

        // The resolver starts here before any beacon manager exists; initBeacon calls start on it
        // again once binding begins.
        resolver = new BluetoothCrashResolver(context);
        resolver.start();

        if (Constants.DEBUG)
            Log.d(Constants.CYPHY_BEACON, "Finish initialize Beacon Detector - "
                    + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
    }

    /**
     * init of distributed beacon manager
     * 
     * @param context
     */
    private void initBeacon(Context context) {
        // Nothing is initialised on API 17 or lower, with a null context, or when the library
        // reports Bluetooth LE unavailable; mBeaconManager then stays null and the next
        // startScanning or setCyPhyScan(true) tries again.
        if (android.os.Build.VERSION.SDK_INT > 17) {
            if (context != null) {
                if (BeaconManager.getInstanceForApplication(context).checkAvailability()) {
                    // A region whose only identifier is null acts as a wildcard in AltBeacon, so
                    // ranging reports every beacon the parsers recognise.
                    List<Identifier> identifiers = new ArrayList<Identifier>();
                    identifiers.add(null);
                    mAllBeaconsRegion = new Region("PelviNorBeacon", identifiers);
                    mBeaconManager = BeaconManager.getInstanceForApplication(context);
                    mBackgroundPowerSaver = new BackgroundPowerSaver(context);

                    // Adds one more layout to the library's parser list; beacons that no
                    // registered layout matches never reach didRangeBeaconsInRegion.
                    mBeaconManager.getBeaconParsers().add(
                            new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24,d:52-52"));
                    // Starts in foreground mode, so the foreground scan and between-scan periods
                    // set below apply until the power saver switches modes.
                    mBeaconManager.setBackgroundMode(false);
                    // All four periods come from the scanning config at init time; later config
                    // changes reach the manager only through setCyPhyScan(true) when a manager
                    // already exists.
                    mBeaconManager.setBackgroundBetweenScanPeriod(mConfig.mBeaconScanningConfig
                                    .getBackgroundBetweenScanInterval());
                    mBeaconManager.setForegroundBetweenScanPeriod(mConfig.mBeaconScanningConfig
                            .getForegroundBetweenScanInterval());
                    mBeaconManager.setBackgroundScanPeriod(mConfig.mBeaconScanningConfig.getBackgroundScanInterval());
                    mBeaconManager.setForegroundScanPeriod(mConfig.mBeaconScanningConfig.getForegroundScanInterval());
                    // Binding is asynchronous: ranging starts later, in onBeaconServiceConnect,
                    // not in this method.
                    if (mCurrent != null)
                        mBeaconManager.bind(mCurrent);

                    // Calls start on the resolver again, since a resolver created in the
                    // constructor may be stopped by then.
                    if (resolver != null)
                        resolver.start();
                }
            }
        }
    }

    /**
     * Static initializer function for CPMultiBeaconDetector, creates a new
     * instance
     * 
     * @param context
     * @param callback
     * @param config
     * @return the instance of CPMultiBeaconDetector
     */
    public static CPMultiBeaconDetector initWith(Context context, CPMultiBeaconCallback callback,
            CyPhyConfig config) throws IOException {
        // mContext must be set before the check: with a null context checkBlueToothPermission
        // returns true and the permissions would go unchecked.
        mContext = context;

        if (!checkBlueToothPermission())
            throw new IOException("Permission not granted");

        // The constructor repeats the permission check and replaces mCurrent, mCallback and
        // mConfig with the new values.
        return new CPMultiBeaconDetector(context, callback, config);
    }

    /**
     * release and finish the detector
     */
    public static void release() {
        // Teardown runs in order: stop ranging, unbind, stop the resolver, disable the bootstrap,
        // cancel pending loop runnables, then drop the callback, context and instance.
        if (Constants.DEBUG)
            Log.d(Constants.CYPHY_BEACON, "Release Beacon Detector");

        // A RemoteException from stopping ranging is ignored so that the unbind and cleanup still
        // run.
        try {
            if (mBeaconManager != null)
                if (mAllBeaconsRegion != null) {
                    mBeaconManager.stopRangingBeaconsInRegion(mAllBeaconsRegion);
                }
        } catch (RemoteException e) {}

        if (mBeaconManager != null)
            if (mCurrent != null)
                mBeaconManager.unbind(mCurrent);

        // Exceptions from stopping the resolver are swallowed for the same reason, so the fields
        // below are still cleared.
        if (resolver != null) {
            try {
                resolver.stop();
            } catch (Exception e) {}
        }

        resolver = null;
        mAllBeaconsRegion = null;
        mBeaconManager = null;
        mBackgroundPowerSaver = null;

        if (mRegionBootstrap != null)
            mRegionBootstrap.disable();

        mRegionBootstrap = null;

        // The runnables are instance fields, so they can be cancelled only through mCurrent,
        // before mCurrent is set to null below.
        if (mCurrent != null) {
            mHandler.removeCallbacks(mCurrent.divisionTask);
            mHandler.removeCallbacks(mCurrent.assignJobTask);
        }

        mCallback = null;
        mContext = null;
        mCurrent = null;
    }

    /**
     * Recomputes only the two push flags; new scan intervals reach a running manager only when
     * setCyPhyScan(true) reapplies them or initBeacon runs again.
     */
    public void setConfig(CyPhyConfig config) {
        mConfig = config;

        // The same formula as the constructor: foreground push for modes below 4, background push
        // for even modes.
        enabledForegroundPush = mConfig.mBeaconScanningConfig.getScanningMode().getMode() < 4;
        enabledBackgroundPush = mConfig.mBeaconScanningConfig.getScanningMode().getMode() % 2 == 0;
    }

    public String getCurrentBeacon() {
        return mCurrentBeacon;
    }

    /**
     * Each ID in a project beacon's ID list becomes its own key pointing at the same
     * ProjectBeacon, and entries with null or empty ID lists are skipped.
     */
    public void setProjectBeaconList(List<ProjectBeaconData.ProjectBeacon> beacons) {
        if (projectBeaconList == null)
            projectBeaconList = new ConcurrentHashMap<String, ProjectBeaconData.ProjectBeacon>();

        // Existing entries are never cleared here, and a later beacon that repeats an ID
        // overwrites the earlier mapping; lookups use upper-cased scanned IDs, so keys must be
        // upper-case to match.
        for (ProjectBeaconData.ProjectBeacon projectBeacon : beacons) {
            if (projectBeacon.getBeaconId() != null && projectBeacon.getBeaconId().size() > 0) {
                for (String beaconId : projectBeacon.getBeaconId())
                    projectBeaconList.put(beaconId, projectBeacon);
            }
        }
    }

    /**
     * The ID is upper-cased because records stores upper-case IDs; a null ID throws
     * NullPointerException.
     */
    public void removeDedicatedRecords(String CP_device_id) {
        if (records != null)
            records.remove(CP_device_id.toUpperCase(Locale.US));
    }

    public void removeAllRecords() {
        if (records != null)
            records.clear();
    }

    /**
     * Replaces only the first base URL, and only for an exact key match; any other key leaves
     * cloudName unchanged.
     */
    public static void setDomainDynamic(String key, String domain) {
        if (key != null && key.equals("a@12345678"))
            cloudName[0] = domain;
    }

    /**
     * Starts ranging and both loops. On the first call, initBeacon builds the manager and ranging
     * begins later in onBeaconServiceConnect; on later calls the existing manager is rebound and
     * ranging restarts directly.
     */
    public void startScanning() throws IOException {
        if (!checkBlueToothPermission())
            throw new IOException("Permission not granted");

        if (Constants.DEBUG)
            Log.d(Constants.CYPHY_BEACON, "Start Beacon Detector");

        // Removing pending copies before posting keeps at most one queued instance of each
        // runnable.
        mHandler.removeCallbacks(divisionTask);
        mHandler.removeCallbacks(assignJobTask);

        isScanning = true;
        mCurrent = this;

        // With no manager and no context nothing is initialised, but both loop runnables are still
        // posted below.
        if ((mBeaconManager == null) && (mContext != null))
            initBeacon(mContext);
        else if (mBeaconManager != null)
            if (mAllBeaconsRegion != null) {

                if (!mBeaconManager.isBound(mCurrent))
                    mBeaconManager.bind(mCurrent);

                try {
                    mBeaconManager.startRangingBeaconsInRegion(mAllBeaconsRegion);
                } catch (RemoteException e) {
                    // When ranging cannot start, the exception leaves before the loops are posted,
                    // so neither loop runs.
                    throw new IOException(e.toString());
                }

                // The notifier is set after ranging starts, which routes the callbacks to
                // mCurrent.
                mBeaconManager.setRangeNotifier(mCurrent);
            }

        // Both runnables run on the main looper, and each starts its own AsyncTask for the
        // background work.
        mHandler.post(divisionTask);
        mHandler.post(assignJobTask);
    }

    /**
     * Stops ranging and removes the queued loop runnables but keeps the library binding and the
     * existing maps; a RemoteException is rethrown as NullPointerException.
     */
    public void stopScanning() throws NullPointerException {
        if (Constants.DEBUG)
            Log.d(Constants.CYPHY_BEACON, "Stop Beacon Detector");
        // Cleared first so that any range or broadcast callback still arriving is ignored by the
        // isScanning checks.
        isScanning = false;

        if ((mBeaconManager != null) && (mAllBeaconsRegion != null)) {
            try {
                mBeaconManager.stopRangingBeaconsInRegion(mAllBeaconsRegion);
            } catch (RemoteException e) {
                throw new NullPointerException(e.toString());
            }
        }

        mHandler.removeCallbacks(divisionTask);
        mHandler.removeCallbacks(assignJobTask);
    }

    /**
     * handle the event when onBeaconServiceConnect() invoked, start ranging
     * all beacons
     */
    @Override
    public void onBeaconServiceConnect() {
        // The library calls this once binding completes after bind in initBeacon or startScanning;
        // this is where ranging actually begins on first start.
        try {
            if (!mBeaconManager.isBound(mCurrent))
                mBeaconManager.bind(mCurrent);

            if (mBeaconManager != null)
                if (mAllBeaconsRegion != null) {
                    mBeaconManager.startRangingBeaconsInRegion(mAllBeaconsRegion);
                    // The range notifier is registered only when the region exists, in which case
                    // results go to mCurrent.
                    mBeaconManager.setRangeNotifier(mCurrent);
                }
        } catch (RemoteException e) {}
    }

    /**
     * handle the event when didEnterRegion() invoked, start ranging all
     * beacons
     */
    @Override
    public void didEnterRegion(Region region) {
        // Entering the region rebinds if needed and restarts ranging over the wildcard region,
        // with the same effect as a service connect; RemoteException is ignored.
        try {
            if (mBeaconManager != null && !mBeaconManager.isBound(mCurrent)) {
                mBeaconManager.bind(mCurrent);
            }

            if (mBeaconManager != null)
                if (mAllBeaconsRegion != null) {
                    mBeaconManager.startRangingBeaconsInRegion(mAllBeaconsRegion);
                    mBeaconManager.setRangeNotifier(mCurrent);
                }
        } catch (RemoteException e) {}
    }

    @Override
    public void didExitRegion(Region region) {}

    @Override
    public void didDetermineStateForRegion(int state, Region region) {}

    /**
     * handle the event when scanned beacons are available to be processed
     */
    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        // Config can switch off ranging-driven processing entirely; in that case only broadcast
        // sightings through receiveNotification reach the maps.
        if (!mConfig.mBeaconScanningConfig.canRunInForeground())
            return;

        if (isScanning) {
            if (beacons != null && beacons.size() > 0) {
                List<Beacon> beaconList = new ArrayList<Beacon>(beacons);

                if (beaconList.size() > 0) {
                    List<ScannedBeacon> beaconCollection = new ArrayList<ScannedBeacon>();

                    // Each library Beacon is wrapped in a ScannedBeacon, which supplies the bid,
                    // distance, rssi and battery strings the tasks read later.
                    for (int i = 0; i < beaconList.size(); i++)
                        beaconCollection.add(new ScannedBeacon(beaconList.get(i)));

                    if (beaconCollection.size() > 0) {
                        if (projectBeaconList != null && projectBeaconList.size() > 0) {
                            Iterator<ScannedBeacon> iter = beaconCollection.iterator();

                            while (iter.hasNext()) {
                                ScannedBeacon scannedBeacon = iter.next();
                                // IDs are upper-cased before lookup, so they match
                                // projectBeaconList keys only if those were stored upper-case.
                                String id = scannedBeacon.bid.toUpperCase(Locale.US);

                                if (projectBeaconList.keySet() != null && projectBeaconList.keySet().size() > 0
                                        && projectBeaconList.keySet().contains(id)) {
                                    // Project type "d" becomes "0" (drag), "p" becomes "1" (push),
                                    // and anything else becomes "-1", which puts the beacon in
                                    // neither map; beacons not in the project list are left
                                    // untouched.
                                    if (projectBeaconList.get(id).ibType.equals("d"))
                                        scannedBeacon.type = "0";
                                    else if (projectBeaconList.get(id).ibType.equals("p"))
                                        scannedBeacon.type = "1";
                                    else
                                        scannedBeacon.type = "-1";

                                    // A sighting moves the ID out of the other map and refreshes
                                    // its timestamp. For example, a push beacon last seen at 50000
                                    // ms with a 10000 ms timeout survives until an AssignJobTask
                                    // round at 60000 ms or later.
                                    if (scannedBeacon.type.equals("1")) {
                                        dragTestBeaconList.remove(id);
                                        dragTestBeaconTimeList.remove(id);
                                        pushTestBeaconList.put(id, scannedBeacon);
                                        pushTestBeaconTimeList.put(id, System.currentTimeMillis());
                                    } else if (scannedBeacon.type.equals("0")) {
                                        pushTestBeaconList.remove(id);
                                        pushTestBeaconTimeList.remove(id);
                                        dragTestBeaconList.put(id, scannedBeacon);
                                        dragTestBeaconTimeList.put(id, System.currentTimeMillis());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * the application context proxy
     */
    @Override
    public Context getApplicationContext() {
        // The library uses this context for its binding calls, so it must be non-null before bind
        // runs.
        return mContext;
    }

    /**
     * unbind proxy
     */
    @Override
    public void unbindService(ServiceConnection connection) {}

    /**
     * bind service proxy
     */
    @Override
    public boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        return false;
    }

    /** Interface of callback definitions **/

    public interface CPMultiBeaconCallback {

        /**
         * Event Callback on detecting beacons
         * 
         * @param scannedBeacons
         */
        public void detectBeacons(Collection<ScannedBeacon> scannedBeacons);

        /**
         * Event Callback for preparing pushing cards by extracting valid beacon
         * information
         * 
         * @param scannedBeacons
         */
        public void readyToPushBeaconId(Collection<ScannedBeacon> scannedBeacons);

        /**
         * Event Callback for preparing dragging cards by extracting valid
         * beacon information
         * 
         * @param scannedBeacon
         */
        public void readyToDragBeaconId(ScannedBeacon scannedBeacon);

        /**
         * Event Callback
         * 
         */
        public void readyToBeaconDrag();
    }

    /**
     * Turning on schedules the background job (API 21 and later) or starts the service, registers
     * the broadcast receiver, restarts ranging and posts both loops. Turning off unregisters the
     * receiver, unbinds and drops the manager, stops the resolver and cancels the loops, but
     * leaves any scheduled job running.
     */
    public void setCyPhyScan(boolean turnOn) {
        if (turnOn) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // A failure anywhere in this try block, including a null record from the
                    // lookup below, is caught at the end and skips scheduling; the rest of the
                    // method continues.
                    mJobScheduler =
                            (JobScheduler) CPMultiBeaconDetector.mContext.getApplicationContext().getSystemService(
                                    Context.JOB_SCHEDULER_SERVICE);

                    // The job ID is the notify ID of the stored out-push record, and stays 0 when
                    // that lookup throws IOException.
                    int pushNotifyId = 0;

                    try {
                        pushNotifyId =
                                CyPhyDatabaseHandler.getInstance()
                                        .getSpecificOutPushRecord("a@12345678", mContext,
                                                CPMultiBeaconDetector.mContext.getPackageName()).getNotifyId();
                    } catch (IOException e) {}

                    // The job runs NewBeaconJobService, which gets its settings from the extras
                    // below instead of reading the detector's statics.
                    JobInfo.Builder builder =
                            new JobInfo.Builder(pushNotifyId, new ComponentName(
                                    CPMultiBeaconDetector.mContext, NewBeaconJobService.class));
                    // The package, beacon timeout, off-screen scan interval and scanning mode are
                    // passed so the job works with the same timing as foreground ranging.
                    PersistableBundle bundle = new PersistableBundle();

                    bundle.putString("package", CPMultiBeaconDetector.mContext
                            .getApplicationContext().getPackageName());
                    bundle.putLong("timeout", mConfig.mBeaconScanningConfig.getBeaconTimeoutInterval());
                    bundle.putLong("interval",
                            mConfig.mBeaconScanningConfig.getOffscreenScanInterval());
                    bundle.putInt("mode", mConfig.mBeaconScanningConfig.getScanningMode().getMode());
                    builder.setExtras(bundle); // set the extras information

                    // set the max time of job allocated
                    builder.setOverrideDeadline(mConfig.mBeaconScanningConfig.getScanningStartOffsetMax());
                    // With the linear backoff policy, retries wait 1 s, 2 s, 3 s and so on after
                    // successive failures.
                    builder.setBackoffCriteria(1000, JobInfo.BACKOFF_POLICY_LINEAR);
                    // set the startup time of job allocated
                    builder.setMinimumLatency(mConfig.mBeaconScanningConfig.getScanningStartOffsetMin());

                    // Cancelling the record's ID, ID 0 and then all of the app's jobs leaves only
                    // the job scheduled below pending for this app.
                    mJobScheduler.cancel(pushNotifyId);
                    mJobScheduler.cancel(0);
                    mJobScheduler.cancelAll();

                    // JobScheduler.schedule returns 1 on success and 0 on failure, so a result of
                    // 0 or less triggers one cleanup-and-retry; the retry's result is not checked.
                    if (mJobScheduler.schedule(builder.build()) <= 0) {
                        mJobScheduler.cancel(pushNotifyId);
                        mJobScheduler.cancel(0);
                        mJobScheduler.cancelAll();
                        mJobScheduler.schedule(builder.build());
                    }
                } catch (Exception e) {}
            }
            else {

                // Before API 21 a started service carries the same four extras in a plain Bundle.
                mServiceIntent =
                        new Intent(CPMultiBeaconDetector.mContext.getApplicationContext(), NewBeaconService.class);

                if (mServiceIntent != null) {
                    Bundle bundle = new Bundle();

                    bundle.putString("package", CPMultiBeaconDetector.mContext
                            .getApplicationContext().getPackageName());
                    bundle.putLong("timeout", mConfig.mBeaconScanningConfig.getBeaconTimeoutInterval());
                    bundle.putLong("interval",
                            mConfig.mBeaconScanningConfig.getOffscreenScanInterval());
                    bundle.putInt("mode", mConfig.mBeaconScanningConfig.getScanningMode().getMode());
                    mServiceIntent.putExtras(bundle); // set the extras information

                    CPMultiBeaconDetector.mContext.getApplicationContext().startService(mServiceIntent); // Start the service
                }
            }


            // The receiver listens only for this action string, and its callback is
            // receiveNotification on the instance passed to it.
            IntentFilter mainFilter = new IntentFilter("com.pelvinor.service.CyPhyBeacon.RECEIVED");
            try {
                // Unregistering the previous receiver first keeps repeated calls from stacking
                // receivers; the exception for a null or unregistered receiver is ignored.
                CPMultiBeaconDetector.mContext.unregisterReceiver(mBeaconReceiver);
            } catch (Exception e) {}

            // The receiver is bound to whatever mCurrent holds at this moment, before the
            // assignment to this instance a few lines below.
            mBeaconReceiver = new NewBeaconServiceReceiver(mCurrent);

            // Uses the version-aware helper so the receiver is registered as not exported on API
            // 33 and later.
            registerBeaconReceiver(CPMultiBeaconDetector.mContext, mBeaconReceiver, mainFilter);

            if (Constants.DEBUG)
                Log.d(Constants.CYPHY_BEACON, "Start Beacon Detector");

            // The same reset-and-post pattern as startScanning, so calling both does not double
            // the loops.
            mHandler.removeCallbacks(divisionTask);
            mHandler.removeCallbacks(assignJobTask);

            isScanning = true;
            mCurrent = this;

            // With no manager, initBeacon runs, as after a previous turn-off. Otherwise the region
            // is rebuilt, the four periods from the current config are reapplied, and ranging
            // restarts directly.
            if (mBeaconManager == null)
                initBeacon(mContext);
            else if (mBeaconManager != null) {
                List<Identifier> identifiers = new ArrayList<Identifier>();
                identifiers.add(null);
                mAllBeaconsRegion = new Region("PelviNorBeacon", identifiers);

                if (!mBeaconManager.isBound(mCurrent))
                    mBeaconManager.bind(mCurrent);

                try {
                    mBeaconManager.setBackgroundBetweenScanPeriod(mConfig.mBeaconScanningConfig
                            .getBackgroundBetweenScanInterval());
                    mBeaconManager.setForegroundBetweenScanPeriod(mConfig.mBeaconScanningConfig
                            .getForegroundBetweenScanInterval());
                    mBeaconManager.setBackgroundScanPeriod(mConfig.mBeaconScanningConfig
                            .getBackgroundScanInterval());
                    mBeaconManager.setForegroundScanPeriod(mConfig.mBeaconScanningConfig
                            .getForegroundScanInterval());
                    mBeaconManager.startRangingBeaconsInRegion(mAllBeaconsRegion);
                } catch (RemoteException e) {}

                mBeaconManager.setRangeNotifier(mCurrent);

                // The resolver is recreated when an earlier turn-off stopped it and set it to
                // null.
                if (resolver == null) {
                    resolver = new BluetoothCrashResolver(mContext);
                    resolver.start();
                }
            }

            // Both loops run only after the receiver and ranging are in place, so their first
            // rounds read the freshly fed maps.
            mHandler.post(divisionTask);
            mHandler.post(assignJobTask);
        } else {
            // The receiver is unregistered only when it and the context both exist.
            if (mBeaconReceiver != null && mContext != null)
                mContext.unregisterReceiver(mBeaconReceiver);

            mBeaconReceiver = null;

            if (mBeaconManager != null) {
                mBeaconManager.unbind(mCurrent);

                // The finally block nulls the manager even when stopping ranging throws, so the
                // next turn-on runs initBeacon again.
                try {
                    mBeaconManager.stopRangingBeaconsInRegion(mAllBeaconsRegion);
                } catch (RemoteException e) {
                } finally {
                    mBeaconManager = null;
                }
            }

            mBackgroundPowerSaver = null;
            mAllBeaconsRegion = null;

            // The region bootstrap is disabled and dropped along with the manager, since it
            // depends on the same binding.
            if (mRegionBootstrap != null) {
                mRegionBootstrap.disable();
                mRegionBootstrap = null;
            }

            if (resolver != null) {
                resolver.stop();
                resolver = null;
            }

            // Cleared before the loops are cancelled, so any sighting that arrives meanwhile is
            // ignored.
            isScanning = false;

            if (mHandler != null) {
                mHandler.removeCallbacks(divisionTask);
                mHandler.removeCallbacks(assignJobTask);
            }
        }

        // Set in both branches after the work; onProgressUpdate reads it to decide whether
        // detectBeacons fires.
        enabledScan = turnOn;
    }

    /**
     * Only flips the flag; the next AssignJobTask onPostExecute reads it, so a pending drag beacon
     * is reported in that round at the earliest.
     */
    public void setCyPhyDrag(boolean turnOn) {
        enabledDrag = turnOn;
    }

    /**
     * On API 33 and later, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from the
     * receiver; older versions have no export flag and use the two-argument call.
     */
    private static void registerBeaconReceiver(Context context, NewBeaconServiceReceiver receiver,
            IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(receiver, filter);
    }

    /**
     * Starts or stops only the background job or service and its broadcast receiver; unlike
     * setCyPhyScan it does not touch ranging or the loops. Turning it off cancels the job whose ID
     * it looks up again from the same record.
     */
    public void setCyPhyService(boolean turnOn) {
        if (turnOn) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    mJobScheduler =
                            (JobScheduler) mContext.getApplicationContext().getSystemService(
                                    Context.JOB_SCHEDULER_SERVICE);

                    // The job ID comes from the same record as in setCyPhyScan, so both methods
                    // schedule and cancel the same job; it stays 0 if the lookup throws
                    // IOException.
                    int pushNotifyId = 0;

                    try {
                        pushNotifyId =
                                CyPhyDatabaseHandler.getInstance()
                                        .getSpecificOutPushRecord("a@12345678", mContext, mContext.getPackageName())
                                        .getNotifyId();
                    } catch (IOException e) {}

                    JobInfo.Builder builder =
                            new JobInfo.Builder(pushNotifyId, new ComponentName(
                                    CPMultiBeaconDetector.mContext, NewBeaconJobService.class));
                    PersistableBundle bundle = new PersistableBundle();

                    bundle.putString("package", mContext.getApplicationContext()
                            .getPackageName());
                    bundle.putLong("timeout", mConfig.mBeaconScanningConfig.getBeaconTimeoutInterval());
                    bundle.putLong("interval",
                            mConfig.mBeaconScanningConfig.getOffscreenScanInterval());
                    bundle.putInt("mode", mConfig.mBeaconScanningConfig.getScanningMode().getMode());
                    builder.setExtras(bundle); // set the extras information
                    // set the max time of job allocated
                    builder.setOverrideDeadline(mConfig.mBeaconScanningConfig.getScanningStartOffsetMax());
                    builder.setBackoffCriteria(1000, JobInfo.BACKOFF_POLICY_LINEAR);
                    // set the startup time of job allocated
                    builder.setMinimumLatency(mConfig.mBeaconScanningConfig.getScanningStartOffsetMin());

                    // Only this job's ID and ID 0 are cancelled; the app's other jobs are left
                    // alone, unlike setCyPhyScan, which cancels all of them.
                    mJobScheduler.cancel(pushNotifyId);
                    mJobScheduler.cancel(0);

                    // The same single retry on a result of 0 or less as in setCyPhyScan.
                    if (mJobScheduler.schedule(builder.build()) <= 0) {
                        mJobScheduler.cancel(pushNotifyId);
                        mJobScheduler.cancel(0);
                        mJobScheduler.schedule(builder.build());
                    }
                } catch (Exception e) {}
            }
            else {

                mServiceIntent = new Intent(mContext.getApplicationContext(), NewBeaconService.class);

                if (mServiceIntent != null) {
                    Bundle bundle = new Bundle();

                    bundle.putString("package", mContext.getApplicationContext()
                            .getPackageName());
                    bundle.putLong("timeout", mConfig.mBeaconScanningConfig.getBeaconTimeoutInterval());
                    bundle.putLong("interval",
                            mConfig.mBeaconScanningConfig.getOffscreenScanInterval());
                    bundle.putInt("mode", mConfig.mBeaconScanningConfig.getScanningMode().getMode());
                    mServiceIntent.putExtras(bundle); // set the extras information

                    mContext.startService(mServiceIntent); // Start the service
                }
            }

            // Same action filter and re-registration sequence as setCyPhyScan(true); whichever of
            // the two methods ran last owns mBeaconReceiver.
            IntentFilter mainFilter = new IntentFilter("com.pelvinor.service.CyPhyBeacon.RECEIVED");
            try {
                mContext.unregisterReceiver(mBeaconReceiver);
            } catch (Exception e) {}

            mBeaconReceiver = new NewBeaconServiceReceiver(mCurrent);

            registerBeaconReceiver(mContext, mBeaconReceiver, mainFilter);
        } else {
            if (mBeaconReceiver != null)
                mContext.unregisterReceiver(mBeaconReceiver);

            // Before API 21 the started service is stopped; from API 21 on, the job is cancelled
            // by the ID looked up the same way it was scheduled.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (mServiceIntent != null)
                    mContext.stopService(mServiceIntent);
            }
            else
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int jobNotifyId = 0;

                    try {
                        jobNotifyId =
                                CyPhyDatabaseHandler.getInstance()
                                        .getSpecificOutPushRecord("a@12345678", mContext, mContext.getPackageName())
                                        .getNotifyId();
                    } catch (IOException e) {}

                    // Cancelling depends on a scheduler obtained by an earlier turn-on in this
                    // process; if none exists, the job is left scheduled.
                    if (mJobScheduler != null)
                        mJobScheduler.cancel(jobNotifyId);
                }

            // The scheduler, intent and receiver are cleared so that a later turn-on builds them
            // fresh.
            mJobScheduler = null;
            mServiceIntent = null;
            mBeaconReceiver = null;
        }

        // Records the requested state whether or not the scheduling or unregister steps above
        // succeeded.
        enabledService = turnOn;
    }

    /**
     * Receives beacons from the background job or service through the broadcast receiver and sorts
     * them into the push and drag maps exactly as ranging does; unlike ranging it is not gated by
     * canRunInForeground.
     */
    @Override
    public void receiveNotification(CyPhyBeacon[] foundBeacons) {
        if (isScanning) {
            if (foundBeacons != null && foundBeacons.length > 0) {
                List<ScannedBeacon> beaconCollection = new ArrayList<ScannedBeacon>();

                // Each CyPhyBeacon is wrapped in a ScannedBeacon so the tasks read one type
                // whichever way the sighting arrived.
                for (int i = 0; i < foundBeacons.length; i++)
                    beaconCollection.add(new ScannedBeacon(foundBeacons[i]));

                if (beaconCollection.size() > 0) {
                    if (projectBeaconList != null && projectBeaconList.size() > 0) {
                        Iterator<ScannedBeacon> iter = beaconCollection.iterator();

                        while (iter.hasNext()) {
                            ScannedBeacon scannedBeacon = iter.next();
                            String id = scannedBeacon.bid.toUpperCase(Locale.US);

                            if (projectBeaconList.keySet() != null && projectBeaconList.keySet().size() > 0
                                    && projectBeaconList.keySet().contains(id.toUpperCase(Locale.US))) {
                                // Same mapping as in ranging: "d" becomes drag "0", "p" becomes
                                // push "1", and other types become "-1", which stays out of both
                                // maps.
                                if (projectBeaconList.get(id.toUpperCase(Locale.US)).ibType.equals("d"))
                                    scannedBeacon.type = "0";
                                else
                                    if (projectBeaconList.get(id.toUpperCase(Locale.US)).ibType
                                            .equals("p"))
                                        scannedBeacon.type = "1";
                                    else
                                        scannedBeacon.type = "-1";

                                // Entries are keyed by the upper-cased ID and timestamped now, so
                                // a beacon reported by both sources keeps the newer sighting.
                                if (scannedBeacon.type.equals("1")) {
                                    dragTestBeaconList.remove(id);
                                    dragTestBeaconTimeList.remove(id);
                                    pushTestBeaconList.put(id, scannedBeacon);
                                    pushTestBeaconTimeList.put(id, System.currentTimeMillis());
                                } else if (scannedBeacon.type.equals("0")) {
                                    pushTestBeaconList.remove(id);
                                    pushTestBeaconTimeList.remove(id);
                                    dragTestBeaconList.put(id, scannedBeacon);
                                    dragTestBeaconTimeList.put(id, System.currentTimeMillis());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /** Asynchronous task zone **/

    /**
     * A task to assign the beacon event from special groups of beacons
     */
    public class AssignJobTask extends AsyncTask<String, ScannedBeacon, Boolean> {

        /**
         * Push candidates within range for this round; onPostExecute hands the whole set to
         * readyToPushBeaconId, even when it is empty.
         */
        public Collection<ScannedBeacon> returnPushList = new HashSet<ScannedBeacon>();
        /**
         * The valid drag beacon with the strongest RSSI this round, or null when none qualifies.
         */
        public ScannedBeacon returnBeacon = null;
        /**
         * Read in doInBackground so the foreground check stays off the main thread, then used in
         * onPostExecute to gate the callbacks.
         */
        public boolean appOnForeground = false;
        /**
         * A snapshot of both maps for detectBeacons; drag entries are added after push entries, so
         * a key in both maps reports the drag copy.
         */
        public Map<String, ScannedBeacon> reportBeaconList = new HashMap<String, ScannedBeacon>();

        /**
         * Constructor of AssignJobTask
         */
        public AssignJobTask() {
            super();
        }

        /**
         * True only when a running process has foreground importance and a name equal to the
         * package name, so secondary processes with other names do not count; a null process list
         * gives false.
         */
        private boolean isAppOnForeground(Context context) {

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

            if (appProcesses == null)
                return false;

            final String packageName = context.getPackageName();

            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.processName.equals(packageName)) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(String... params) {
            // A negative retry timeout disables expiry. Otherwise a failure recorded at 100000 ms
            // with a 60000 ms timeout is cleared from the first round at 160000 ms or later, which
            // lets DivisionAsyncTask retry a beacon blocked by the failure limit.
            if (mConfig.mNetworkConfig.getFailureRetryTimeout() >= 0) {
                Set<String> keys = failureBeaconTimeList.keySet();
                Iterator<String> iter = keys.iterator();

                // ConcurrentHashMap iterators are weakly consistent, so removing keys while
                // iterating does not throw.
                while (iter.hasNext()) {
                    String key = iter.next();
                    long value = failureBeaconTimeList.get(key);

                    if ((value + mConfig.mNetworkConfig.getFailureRetryTimeout()) <= System.currentTimeMillis()) {
                        failureBeaconTimeList.remove(key);
                        failureBeaconList.remove(key);
                    }
                }
            }

            appOnForeground = isAppOnForeground(mContext);
            Set<String> keys = pushTestBeaconList.keySet();
            Iterator<String> iter = keys.iterator();

            while (iter.hasNext()) {
                String key = iter.next();

                reportBeaconList.put(key, pushTestBeaconList.get(key));
            }

            keys = dragTestBeaconList.keySet();
            iter = keys.iterator();

            while (iter.hasNext()) {
                String key = iter.next();

                reportBeaconList.put(key, dragTestBeaconList.get(key));
            }

            // Reports everything in the maps before expiry runs, so beacons about to expire in
            // this round are still passed to detectBeacons once more.
            if (reportBeaconList != null && reportBeaconList.size() > 0)
                publishProgress(reportBeaconList.values().toArray(new ScannedBeacon[reportBeaconList.size()]));

            // Push entries expire when last-seen time plus the beacon timeout is at or before now;
            // for example, seen at 50000 ms with a 10000 ms timeout means removal from 60000 ms
            // on.
            if (pushTestBeaconTimeList != null && pushTestBeaconTimeList.entrySet() != null
                    && pushTestBeaconTimeList.entrySet().size() > 0) {
                keys = pushTestBeaconTimeList.keySet();
                iter = keys.iterator();

                while (iter.hasNext()) {
                    String key = iter.next();
                    long value = pushTestBeaconTimeList.get(key);

                    if ((value + mConfig.mBeaconScanningConfig.getBeaconTimeoutInterval()) <= new Date(
                            System.currentTimeMillis()).getTime()) {
                        pushTestBeaconTimeList.remove(key);
                        pushTestBeaconList.remove(key);
                    }
                }
            }

            // Drag entries expire with the same rule and timeout as push entries.
            if (dragTestBeaconTimeList != null && dragTestBeaconTimeList.entrySet() != null
                    && dragTestBeaconTimeList.entrySet().size() > 0) {
                keys = dragTestBeaconTimeList.keySet();
                iter = keys.iterator();

                while (iter.hasNext()) {
                    String key = iter.next();
                    long value = dragTestBeaconTimeList.get(key);

                    if ((value + mConfig.mBeaconScanningConfig.getBeaconTimeoutInterval()) <= new Date(
                            System.currentTimeMillis()).getTime()) {
                        dragTestBeaconTimeList.remove(key);
                        dragTestBeaconList.remove(key);
                    }
                }
            }

            // Stays true only when both snapshots below turn out empty, which marks the round as
            // empty for the Bluetooth repair count.
            boolean ffFlag = true;
            // A copy is iterated so that range callbacks on other threads can keep updating the
            // live map during this round.
            HashMap<String, ScannedBeacon> PBL = new HashMap<String, ScannedBeacon>(pushTestBeaconList);

            if (PBL.size() > 0) {
                if (PBL.keySet() != null && PBL.keySet().size() > 0) {
                    keys = PBL.keySet();
                    iter = keys.iterator();

                    while (iter.hasNext()) {
                        String key = iter.next();
                        Long id = -1L;

                        // If the lookup throws, id stays -1 and the beacon is skipped, as when no
                        // stored card exists.
                        try {
                            id =
                                    CyPhyDatabaseHandler.getInstance().isCPListExist("a@12345678", mContext,
                                            key.toLowerCase(Locale.US));
                        } catch (Exception e) {}

                        // A push beacon qualifies only when a stored card exists and the beacon's
                        // distance is within the card's ibRange; for example, distance "1.8" with
                        // range "3" qualifies, and "4.2" does not.
                        if (id >= 0) {
                            ScannedBeacon scannedBeacon = PBL.get(key);
                            String cpList = null;

                            try {
                                cpList =
                                        CyPhyDatabaseHandler.getInstance()
                                                .getSpecificCPListRecord("a@12345678", mContext,
                                                        scannedBeacon.bid.toLowerCase(Locale.US)).getData();
                            } catch (Exception e) {
                                // A card that cannot be read skips just this beacon, not the rest
                                // of the round.
                                continue;
                            }

                            Gson gson = new Gson();
                            NewBeaconData ibCard = gson.fromJson(cpList, NewBeaconData.class);

                            if (ibCard != null)
                                if (Double.parseDouble(scannedBeacon.distance) <= Double
                                        .parseDouble(ibCard.ibRange))
                                    returnPushList.add(PBL.get(key));
                        }
                    }

                    // Any push entry makes the round non-empty, even when no beacon qualified for
                    // returnPushList.
                    ffFlag = false;
                }
            }

            // A drag entry expiring here also drops any push entry with the same key, so the ID
            // leaves both maps.
            if (dragTestBeaconTimeList != null && dragTestBeaconTimeList.entrySet() != null
                    && dragTestBeaconTimeList.entrySet().size() > 0) {
                keys = dragTestBeaconTimeList.keySet();
                iter = keys.iterator();

                while (iter.hasNext()) {
                    String key = iter.next();
                    long value = dragTestBeaconTimeList.get(key);

                    if ((value + mConfig.mBeaconScanningConfig.getBeaconTimeoutInterval()) <= new Date(
                            System.currentTimeMillis()).getTime()) {
                        pushTestBeaconTimeList.remove(key);
                        pushTestBeaconList.remove(key);
                        dragTestBeaconTimeList.remove(key);
                        dragTestBeaconList.remove(key);
                    }
                }
            }

            // Another copy, taken after both expiry passes, so only live drag entries compete.
            HashMap<String, ScannedBeacon> DBL = new HashMap<String, ScannedBeacon>(dragTestBeaconList);
            // -200 is a floor below any real RSSI, so the first valid beacon always replaces it.
            // The comparison is strict, so ties keep the earlier beacon; for example, -70, -55 and
            // -80 select -55.
            int largestRSSI = -200;

            if (DBL.size() > 0) {
                if (DBL.keySet() != null && DBL.keySet().size() > 0) {
                    keys = DBL.keySet();
                    iter = keys.iterator();

                    while (iter.hasNext()) {
                        String key = iter.next();
                        Long id = -1L;

                        try {
                            id =
                                    CyPhyDatabaseHandler.getInstance().isCPListExist("a@12345678", mContext,
                                            key.toLowerCase(Locale.US));
                        } catch (Exception e) {}

                        if (id >= 0) {
                            boolean isValid = false;

                            try {
                                // Besides existing, the stored card must pass isCPListValid to be
                                // eligible for drag; if that check throws, the beacon is treated
                                // as invalid.
                                isValid = CyPhyDatabaseHandler.getInstance().isCPListValid("a@12345678", mContext, id);
                            } catch (Exception e) {}

                            if (isValid) {
                                ScannedBeacon scannedBeacon = DBL.get(key);

                                // RSSI is held as a string and parsed for each comparison.
                                if (Integer.valueOf(scannedBeacon.rssi) > largestRSSI) {
                                    largestRSSI = Integer.valueOf(scannedBeacon.rssi);
                                    returnBeacon = scannedBeacon;
                                }
                            }
                        }
                    }

                    // As with push, any drag entry marks the round as non-empty even when none is
                    // valid.
                    ffFlag = false;
                }
            }

            // no beacon found in either list: repair the bluetooth stack after enough empty rounds
            if (ffFlag) {
                // Only empty rounds increase the count; the count is not reset when later rounds
                // find beacons.
                ffCount++;

                // The resolver is recreated if a turn-off stopped it, so the repair step below has
                // one to flush.
                if (resolver == null) {
                    resolver = new BluetoothCrashResolver(mContext);
                    resolver.start();
                }

                // With a repair count of 5, the fifth counted empty round calls forceFlush and the
                // count starts again from 0.
                if (resolver != null && ffCount >= mConfig.mBeaconScanningConfig.getBleRepairCount()) {
                    resolver.forceFlush();
                    ffCount = 0;
                }
            }

            // The result is not read; everything is passed to onPostExecute through the task's
            // fields.
            return null;
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // The callbacks need the default adapter to exist and be switched on; on a device
            // without Bluetooth the adapter is null and nothing fires.
            BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();

            if ((mCallback != null) && (bAdapter != null) && (bAdapter.isEnabled())) {
                // Push fires whenever background push is enabled, or when foreground push is
                // enabled and the app was in the foreground at the check. With mode 3, for
                // example, it fires only in the foreground.
                if (enabledBackgroundPush || (enabledForegroundPush && appOnForeground))
                    mCallback.readyToPushBeaconId(returnPushList);

                // Drag needs a chosen beacon, the drag feature on and the app in the foreground,
                // whatever the scanning mode.
                if ((returnBeacon != null) && enabledDrag && appOnForeground)
                    mCallback.readyToDragBeaconId(returnBeacon);
            }

            // Reposting after every completed round keeps the loop going, with the foreground scan
            // interval as the delay between rounds.
            mHandler.postDelayed(assignJobTask, mConfig.mBeaconScanningConfig.getForegroundScanInterval());
        }

        @Override
        public void onProgressUpdate(ScannedBeacon... scannedBeacon) {
            // The varargs array from publishProgress is wrapped in a HashSet before it is handed
            // to detectBeacons.
            if (mCallback != null && enabledScan)
                mCallback.detectBeacons(new HashSet<ScannedBeacon>(Arrays.asList(scannedBeacon)));
        }
    }

    /**
     * One network round: it gathers beacon IDs that need server data, checks push beacons that
     * already have stored cards through a batch request, fetches full details for new or changed
     * IDs, stores the cards and counts failures; it then reposts itself after the network cycle.
     */
    public class DivisionAsyncTask extends AsyncTask<Void, Void, Void> {

        public DivisionAsyncTask() {}

        /*
         * (non-Javadoc)
         * 
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        public void onPreExecute() {
            // Cancelling any queued copy keeps the onPostExecute repost as the only schedule for
            // the next round.
            mHandler.removeCallbacks(divisionTask);
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        public Void doInBackground(Void... params) {
            // Both maps are copied so this network round works on a fixed set of IDs.
            HashMap<String, ScannedBeacon> DBL = new HashMap<String, ScannedBeacon>(dragTestBeaconList);
            HashMap<String, ScannedBeacon> PBL = new HashMap<String, ScannedBeacon>(pushTestBeaconList);
            // PBLInBatch holds push IDs with a stored card, which are checked against the server
            // for changes; newPBL holds IDs that need a full details fetch.
            Set<String> PBLInBatch = new HashSet<String>();
            Set<String> newPBL = new HashSet<String>();

            // Each drag ID that is not blocked by failures and not already in records goes into
            // newPBL, whether or not a card is already stored.
            if (DBL.size() > 0) {
                if (DBL.keySet() != null) {
                    Set<String> dragKeys = DBL.keySet();
                    Iterator<String> iterDBL = dragKeys.iterator();

                    while (iterDBL.hasNext()) {
                        String key = iterDBL.next();

                        // With a failure limit of 3, an ID that has failed 3 times is skipped
                        // until AssignJobTask clears its failure entry after the retry timeout; a
                        // negative limit disables the check.
                        if (mConfig.mNetworkConfig.getFailureLimit() >= 0 && failureBeaconList != null
                                && failureBeaconList.size() > 0 && failureBeaconList.keySet().contains(key)
                                && failureBeaconList.get(key) >= mConfig.mNetworkConfig.getFailureLimit())
                            continue;

                        // records holds upper-case IDs that were confirmed unchanged, so these
                        // beacons cost no network call until the records are cleared.
                        if (records != null && records.size() > 0 && records.contains(key.toUpperCase(Locale.US)))
                            continue;

                        Long id = -1L;

                        try {
                            id =
                                    CyPhyDatabaseHandler.getInstance().isCPListExist("a@12345678", mContext,
                                            key.toLowerCase(Locale.US));
                        } catch (Exception e) {}

                        newPBL.add(key);
                    }
                }
            }


            // Push IDs pass the same failure and records checks; those with a stored card go into
            // the batch check and the rest into the full fetch.
            if (PBL.size() > 0) {
                if (PBL.keySet() != null) {
                    Set<String> pushKeys = PBL.keySet();
                    Iterator<String> iterPBL = pushKeys.iterator();

                    while (iterPBL.hasNext()) {
                        String key = iterPBL.next();

                        if (mConfig.mNetworkConfig.getFailureLimit() >= 0 && failureBeaconList != null
                                && failureBeaconList.size() > 0 && failureBeaconList.keySet().contains(key)
                                && failureBeaconList.get(key) >= mConfig.mNetworkConfig.getFailureLimit())
                            continue;

                        if (records != null && records.size() > 0 && records.contains(key.toUpperCase(Locale.US)))
                            continue;

                        Long id = -1L;

                        try {
                            id =
                                    CyPhyDatabaseHandler.getInstance().isCPListExist("a@12345678", mContext,
                                            key.toLowerCase(Locale.US));
                        } catch (Exception e) {}

                        if (id != -1) {
                            PBLInBatch.add(key);
                            continue;
                        } else
                            newPBL.add(key);
                    }
                }
            }

            // A batch check runs only when some push beacon already has a stored card.
            if (PBLInBatch.size() > 0) {
                // The base URL is chosen by the current domain index into cloudName.
                String serverAddress = cloudName[CyPhy.getCurrentDomain()] + "cms/api/cpp2.php";
                CustomHttpURLConnection conn = null;
                Map<String, String> parameters;
                Iterator<String> iterator;
                String beaconList = "";
                String batteryList = "";
                int count = 0;

                iterator = PBLInBatch.iterator();

                while (iterator.hasNext()) {
                    String beaconId = iterator.next();
                    // IDs are joined without a leading comma, while each battery value is followed
                    // by a comma and a missing value leaves an empty field; for example, IDs A and
                    // B with batteries 90 and 80 give "A,B" and "90,80,".
                    beaconList = new StringBuilder(beaconList).append(count == 0 ? "" : ",").append(beaconId).toString();

                    // The drag snapshot is checked first, so an ID present in both snapshots
                    // reports the drag sighting's battery.
                    if (DBL.containsKey(beaconId)) {
                        batteryList = new StringBuilder(batteryList).append(DBL.get(beaconId).battery).append(",").toString();
                    } else
                        if (PBL.containsKey(beaconId)) {
                            batteryList = new StringBuilder(batteryList).append(PBL.get(beaconId).battery).append(",").toString();
                        } else {
                            batteryList = new StringBuilder(batteryList).append(",").toString();
                        }
                        
                    count = count + 1;
                }

                try {
                    parameters = new HashMap<String, String>();

                    parameters.put("ibeaconId", beaconList);
                    parameters.put("action", "get");
                    parameters.put("type", "android");
                    parameters.put("user_mac", Tools.getMacAddress(mContext));
                    parameters.put("battery", batteryList);
                    parameters.put("mode", "0");

                    try {
                        // projectId comes from the first stored user record; if that lookup fails,
                        // the parameter is left out of the request.
                        parameters.put(
                                "projectId",
                                CyPhyDatabaseHandler.getInstance()
                                        .getAllUserRecord("a@12345678", mContext).get(0).getProjectId());
                    } catch (Exception e) {}

                    conn = new CustomHttpURLConnection(serverAddress, "GET", parameters);
                    conn.establish();

                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String response = conn.getResponse();

                        // An empty body or one containing a 404 code skips parsing, and no ID from
                        // this batch moves to records or newPBL.
                        if (response != null && response.length() > 0 && !response.equals("")
                                && !response.contains("\"code\":\"404\"")) {

                            if (response.trim().length() > 0) {
                                DeviceDetailsObject deviceDetailsObject = null;
                                // Empty url fields are removed, and an empty area1 array is
                                // rewritten as an empty object so Gson can map area1 onto an
                                // object type.
                                response = response.replaceAll(",\"url\":\"\"", "");
                                response = response.replaceAll("\"area1\":\\[\\]", "\"area1\":\\{\\}");

                                Gson gson = new Gson();
                                deviceDetailsObject = gson.fromJson(response, DeviceDetailsObject.class);

                                if (deviceDetailsObject != null) {
                                    if ((deviceDetailsObject.devices != null)
                                            && (deviceDetailsObject.devices.size() > 0)) {
                                        Iterator<DeviceDetailsObject.Device> deviceIter =
                                                deviceDetailsObject.devices.iterator();

                                        while (deviceIter.hasNext()) {
                                            DeviceDetailsObject.Device device = deviceIter.next();

                                            // Devices with a slideshow are compared field by field
                                            // with the stored card; the others have all their IDs
                                            // sent to the full fetch.
                                            if ((device != null) && (device.area1 != null)
                                                    && (device.area1.slideshow != null)
                                                    && (device.area1.slideshow.size() > 0)) {
                                                // One device entry can list several beacon IDs
                                                // separated by commas; each is handled separately
                                                // below.
                                                String ibeaconID = device.ibeaconId;

                                                if ((ibeaconID == null) || (ibeaconID.length() <= 0))
                                                    continue;

                                                // Only the first slideshow entry is compared with
                                                // the stored card.
                                                String playlistIdS =
                                                        device.area1.slideshow.get(0).playlistId;
                                                String playlistUpdatedTimeS =
                                                        device.area1.slideshow.get(0).playlistUpdatedTime;
                                                String breakTimeS =
                                                        device.area1.slideshow.get(0).breakTime;
                                                String repushMinsS = device.repushMins;
                                                String rePushTimesS = device.rePushTimes;
                                                String lastUpdateS = device.lastUpdate;
                                                String ibRangeS = device.ibRange;
                                                String pushStatusS = device.pushStatus;
                                                String[] ibeaconID_list = null;

                                                if (ibeaconID.contains(","))
                                                    ibeaconID_list = ibeaconID.split(",");
                                                else
                                                    ibeaconID_list = new String[] { ibeaconID };

                                                if ((ibeaconID_list != null) && (ibeaconID_list.length > 0)) {
                                                    // move beacons between the push and drag lists by the server status
                                                    for (String ibBeaconId : ibeaconID_list) {
                                                        // Server push status "0" moves a cached push beacon
                                                        // into the drag map, "1" moves a drag beacon into
                                                        // the push map, and other values move nothing.
                                                        if ("0".equals(pushStatusS)) {
                                                            if (pushTestBeaconList.containsKey(ibBeaconId)) {
                                                                ScannedBeacon scannedBeacon =
                                                                        pushTestBeaconList.get(ibBeaconId);

                                                                pushTestBeaconList.remove(ibBeaconId);
                                                                dragTestBeaconList.put(ibBeaconId,
                                                                        scannedBeacon);
                                                            }
                                                        } else
                                                            if ("1".equals(pushStatusS)) {
                                                                if (dragTestBeaconList.containsKey(ibBeaconId)) {
                                                                    ScannedBeacon scannedBeacon =
                                                                            dragTestBeaconList.get(ibBeaconId);

                                                                    dragTestBeaconList.remove(ibBeaconId);
                                                                    pushTestBeaconList.put(ibBeaconId,
                                                                            scannedBeacon);
                                                                }
                                                            }
                                                    }

                                                    // Each ID of the device is compared on its own,
                                                    // because each has its own stored card.
                                                    int size = ibeaconID_list.length;

                                                    for (int index = 0; index < size; index++) {
                                                        String ibBeaconId = ibeaconID_list[index];
                                                        Long id = -1L;

                                                        try {
                                                            id =
                                                                    CyPhyDatabaseHandler.getInstance()
                                                                            .isCPListExist("a@12345678",
                                                                                    mContext,
                                                                                    ibBeaconId.toLowerCase(Locale.US));
                                                        } catch (Exception e) {}

                                                        // the stored card is kept only if it matches the server data
                                                        boolean needUpdate = true;

                                                        // Without a stored card, needUpdate stays true and
                                                        // the ID is fetched in full.
                                                        if (id >= 0) {
                                                            String cpList = null;

                                                            try {
                                                                cpList =
                                                                        CyPhyDatabaseHandler
                                                                                .getInstance()
                                                                                .getSpecificCPListRecord(
                                                                                        "a@12345678",
                                                                                        mContext,
                                                                                        ibBeaconId
                                                                                                .toLowerCase(Locale.US))
                                                                                .getData();
                                                            } catch (Exception e) {}

                                                            // A card with an empty area1 array keeps needUpdate
                                                            // true, so it is fetched again.
                                                            if ((cpList != null)
                                                                    && (cpList.trim().length() > 0)
                                                                    && !cpList.contains("\"area1\":[]")) {
                                                                try {
                                                                    NewBeaconData ibCard =
                                                                            gson.fromJson(
                                                                                    cpList,
                                                                                    NewBeaconData.class);

                                                                    if (ibCard != null
                                                                            && ibCard.area1 != null
                                                                            && ibCard.area1.slideshow != null
                                                                            && ibCard.area1.slideshow.size() > 0) {
                                                                        String domainO = ibCard.domain;
                                                                        String pushPeriodO = ibCard.pushPeriod;
                                                                        String rePushTimesO = ibCard.counter;
                                                                        String ibRangeO = ibCard.ibRange;
                                                                        String pushStatusO = ibCard.mode;
                                                                        String lastUpdateO = ibCard.lastUpdate;
                                                                        String playlistUpdatedTimeO =
                                                                                ibCard.area1.slideshow
                                                                                        .get(0).playlistUpdatedTime;
                                                                        String playlistIdO =
                                                                                ibCard.area1.slideshow
                                                                                        .get(0).playlistId;
                                                                        String breakTimeO =
                                                                                ibCard.area1.slideshow
                                                                                        .get(0).breakTime;

                                                                        // The card counts as current only when the stored
                                                                        // domain is "1" and lastUpdate, playlistUpdatedTime
                                                                        // and playlistId all match. Each of breakTime, push
                                                                        // period, re-push count, range and push status must
                                                                        // also be null on one side or equal. A null in the
                                                                        // first four fields throws, and the catch leaves
                                                                        // needUpdate true.
                                                                        needUpdate =
                                                                                !((domainO
                                                                                        .equals("1"))
                                                                                        && (lastUpdateS
                                                                                                .equals(lastUpdateO))
                                                                                        && (playlistUpdatedTimeO
                                                                                                .equals(playlistUpdatedTimeS))
                                                                                        && (playlistIdO
                                                                                                .equals(playlistIdS))
                                                                                        && ((breakTimeO == null)
                                                                                                || (breakTimeS == null) || (breakTimeO
                                                                                                .equals(breakTimeS)))
                                                                                        && ((pushPeriodO == null)
                                                                                                || (repushMinsS == null) || (pushPeriodO
                                                                                                .equals(repushMinsS)))
                                                                                        && ((rePushTimesO == null)
                                                                                                || (rePushTimesS == null) || (rePushTimesO
                                                                                                .equals(rePushTimesS)))
                                                                                        && ((ibRangeO == null)
                                                                                                || (ibRangeS == null) || (ibRangeO
                                                                                                .equals(ibRangeS)))
                                                                                        && ((pushStatusO == null) || (pushStatusS == null) || (pushStatusO
                                                                                                .equals(pushStatusS))));
                                                                    }
                                                                } catch (Exception e) {}
                                                            }
                                                        }

                                                        // Changed IDs go to the full fetch in upper case;
                                                        // unchanged ones go into records and are skipped in
                                                        // later rounds until those records are removed.
                                                        if (needUpdate)
                                                            newPBL.add(ibBeaconId.toUpperCase(Locale.US));
                                                        else
                                                            records.add(ibBeaconId.toUpperCase(Locale.US));
                                                    }
                                                }
                                            } else {
                                                // devices without a slideshow are requested again in full
                                                String ibeaconID = device.ibeaconId;

                                                // Device entries without a slideshow have every
                                                // listed ID queued for a full fetch.
                                                if ((ibeaconID != null) && (ibeaconID.length() > 0)) {
                                                    String[] ibeaconID_list = null;

                                                    if (ibeaconID.contains(","))
                                                        ibeaconID_list = ibeaconID.split(",");
                                                    else
                                                        ibeaconID_list = new String[] { ibeaconID };

                                                    if ((ibeaconID_list != null) && (ibeaconID_list.length > 0)) {
                                                        for (String ibBeaconId : ibeaconID_list)
                                                            newPBL.add(ibBeaconId.toUpperCase(Locale.US));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (SocketTimeoutException sTOE) {
                } catch (Exception e) {
                } finally {
                    // The connection is released on every path, including timeouts and parse
                    // errors, which are swallowed; the affected IDs are checked again in a later
                    // round.
                    if (conn != null)
                        conn.release();
                }
            }

            // Full fetch for every ID gathered above; any ID not confirmed by the response is
            // counted as a failure afterwards.
            if (newPBL.size() > 0) {
                CustomHttpURLConnection conn = null;
                DeviceDetailsObject deviceDetailsObject = null;

                try {
                    Map<String, String> parameters = new HashMap<String, String>();
                    Iterator<String> iter = newPBL.iterator();
                    int count = 0;
                    StringBuilder ibeaconId = new StringBuilder("");

                    while (iter.hasNext()) {
                        String beaconId = iter.next();

                        // IDs are joined with commas in HashSet iteration order, so their order in
                        // the request is not fixed.
                        ibeaconId.append(count == 0 ? "" : ",").append(beaconId);
                        count = count + 1;
                    }

                    parameters.put("ibeaconId", ibeaconId.toString());
                    parameters.put("action", "get");

                    try {
                        parameters.put(
                                "projectId",
                                CyPhyDatabaseHandler.getInstance()
                                        .getAllUserRecord("a@12345678", mContext).get(0).getProjectId());
                    } catch (Exception e) {}

                    // Unlike the batch check, this request sends only the IDs, the action and the
                    // project ID.
                    conn =
                            new CustomHttpURLConnection(
                                    cloudName[CyPhy.getCurrentDomain()] + "cms/api/deviceDetailsApi2.php", "GET",
                                    parameters);
                    conn.establish();

                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String response = conn.getResponse();

                        // A null response throws here; the catch leaves deviceDetailsObject null,
                        // so every requested ID is then counted as a failure.
                        response = response.replaceAll(",\"url\":\"\"", "");
                        response = response.replaceAll("\"area1\":\\[\\]", "\"area1\":\\{\\}");

                        Gson gson = new Gson();
                        deviceDetailsObject = gson.fromJson(response, DeviceDetailsObject.class);
                    }
                } catch (Exception e) {}
                finally {
                    if (conn != null)
                        conn.release();
                }

                // Only devices in a parsed, non-empty response can clear IDs from newPBL.
                if (deviceDetailsObject != null) {
                    if ((deviceDetailsObject.devices != null) && (deviceDetailsObject.devices.size() > 0)) {
                        Iterator<DeviceDetailsObject.Device> deviceIter = deviceDetailsObject.devices.iterator();

                        while (deviceIter.hasNext()) {
                            DeviceDetailsObject.Device device = deviceIter.next();

                            // A device with no area1 is skipped entirely, so its IDs stay in
                            // newPBL and are counted as failures.
                            if (device.area1 == null)
                                continue;

                            String beaconID = device.ibeaconId;
                            // The device is serialized back to JSON and stripped of empty url
                            // fields; this text becomes the stored card that later rounds parse as
                            // NewBeaconData.
                            String deviceInString =
                                    mGson.toJson(device).replaceAll(",\"url\":\"\"", "");

                            if ((beaconID != null) && (beaconID.length() > 0)) {
                                String[] ibeaconID_list = null;

                                if (beaconID.contains(","))
                                    ibeaconID_list = beaconID.split(",");
                                else
                                    ibeaconID_list = new String[] { beaconID };

                                if ((ibeaconID_list != null) && (ibeaconID_list.length > 0)) {
                                    List<String> idList = new ArrayList<String>();

                                    for (String ibBeaconId : ibeaconID_list) {
                                        // Success path: the ID leaves newPBL, its card is stored
                                        // under the lower-case ID, and the first slideshow's steps
                                        // and event data go to Tools.parseDat. Removal matches
                                        // only when the server returns the ID in the same case as
                                        // newPBL holds it.
                                        if ((device.area1 != null) && (device.area1.slideshow != null)
                                                && (device.area1.slideshow.size() > 0)) {
                                            if (newPBL.contains(ibBeaconId))
                                                newPBL.remove(ibBeaconId);

                                            Tools.insertCPList(mContext, deviceInString,
                                                    ibBeaconId.toLowerCase(Locale.US));
                                            Tools.parseDat(mContext, device.area1.slideshow.get(0).steps,
                                                    device.dragX, device.cpp != null, device.device,
                                                    device.area1.slideshow.get(0).eventId,
                                                    device.area1.slideshow.get(0).event,
                                                    device.area1.slideshow.get(0).eventTime,
                                                    device.area1.slideshow.get(0).eventType,
                                                    device.area1.slideshow.get(0).eventGps, device.domain,
                                                    device.area1.slideshow.get(0).deviceGps,
                                                    device.area1.slideshow.get(0).breakTime);
                                        } else {
                                            // With no slideshow, the stored card is deleted and
                                            // the ID stays in newPBL, so it is counted as a
                                            // failure below.
                                            idList.add(ibBeaconId);

                                            try {
                                                CyPhyDatabaseHandler.getInstance().deleteCPListRecord(
                                                        "a@12345678", mContext, ibBeaconId);
                                            } catch (Exception e) {}
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // beacons still left have failed to load
                Iterator<String> iter = newPBL.iterator();

                // The first failure sets the count to 1 and each later one adds 1. The timestamp
                // is refreshed every time, so the retry timeout runs from the latest failure.
                while (iter.hasNext()) {
                    String beaconId = iter.next();
                    int count = 1;

                    if (failureBeaconList != null && failureBeaconList.size() > 0
                            && failureBeaconList.keySet().contains(beaconId))
                        count = failureBeaconList.get(beaconId) + 1;

                    failureBeaconList.put(beaconId, count);
                    failureBeaconTimeList.put(beaconId, System.currentTimeMillis());
                }
            }

            return null;
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        public void onPostExecute(Void result) {
            // Reposting after the network cycle starts the next round; together with onPreExecute
            // this keeps one network round in flight at a time.
            mHandler.postDelayed(divisionTask, mConfig.mNetworkConfig.getNetworkCycle());
        }

    }
}
