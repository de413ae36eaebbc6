package com.pelvinor.sdk.controller;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import androidx.annotation.RequiresPermission;

import com.pelvinor.sdk.db.CyPhyDatabaseHandler;
import com.pelvinor.sdk.db.MediaPushRecord;
import com.pelvinor.sdk.db.OutPushRecord;
import com.pelvinor.sdk.model.CyPhyDat;
import com.pelvinor.sdk.model.DraggedMedia;
import com.pelvinor.sdk.model.ProjectBeaconData;
import com.pelvinor.sdk.model.ScannedBeacon;
import com.pelvinor.sdk.utility.Constants;
import com.pelvinor.sdk.utility.CustomHttpURLConnection;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Entry point over the singletons registered as "CyPhySDK". Nearly all state sits in static
 * fields, so every instance of this class shares the same flags, config, handler and callback.
 */
public class CyPhy implements DragMotionManager.DragMotionManagerDelegate,
        CPMulticastDetector.CPMulticastCallback,
        CPMultiBeaconDetector.CPMultiBeaconCallback {

    public static boolean isBeaconMode;
    public static Context mContext;
    /**
     * cloudName, domainName and shareName are parallel arrays indexed by mDomain. setConfig can
     * overwrite entry 0 of all three for the whole process.
     */
    public static String[] cloudName = {"https://cloud.vendor.example/", "https://cloud2.vendor.example/",
            "https://cloud.partner.example/"};
    public static String[] domainName = {"https://api.vendor.example/", "https://api2.vendor.example/",
            "https://api.partner.example/"};
    public static String[] shareName = {"https://share.vendor.example/", "https://share2.vendor.example/",
            "https://share.partner.example/"};
    public static CyPhyListener mCallback = null;
    public static CyPhy mCurrent = null;
    /**
     * new Handler() binds to the Looper of the thread that first loads this class and throws if
     * that thread has none.
     */
    public static Handler mHandler = new Handler();
    public static String mMulticastFilePath = null;
    public static List<ProjectBeaconData.ProjectBeacon> projectBeaconList = new ArrayList<>();

    /**
     * Index into cloudName, domainName and shareName, so it must stay within 0 to 2.
     */
    public static int mDomain = 0;
    //set false to disable CyPhy Push
    public static boolean isPushEnabled = false;
    //set false to disable CyPhy Drag
    public static boolean isDragEnabled = false;

    public static boolean isScanBeaconEnabled = false;
    public static boolean isScanWifiEnabled = false;
    public static boolean isSelf = true;
    public static CyPhyConfig mConfig;
    //<editor-fold desc="CyPhy Public Access Functions [RESUME | PAUSE | RELEASE]">

    /**
     * public access to resume beacon scan process
     * @throws IOException
     */
    @RequiresPermission(allOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.BLUETOOTH_ADMIN", "android.permission.BLUETOOTH"})
    public void resumeBeaconScan() throws IOException {
        // getInstance returns null until the detector is initialised. The method then throws and
        // leaves isScanBeaconEnabled unchanged.
        CPMultiBeaconDetector detector = CPMultiBeaconDetector.getInstance("CyPhySDK");
        if(detector == null) {
            throw new IOException("Please call initBluetooth() before resume CyPhy Beacon Scan");
        }
        detector.setCyPhyScan(true);
        //record
        isScanBeaconEnabled = true;
    }

    /**
     * public access to pause service process
     * @throws IOException
     */
    public void pauseCyPhyService() throws IOException {
        CPMultiBeaconDetector detector = CPMultiBeaconDetector.getInstance("CyPhySDK");
        if(detector == null) {
            throw new IOException("Please call initBluetooth() befire resume CyPhy Service");
        }
        detector.setCyPhyService(false);
    }

    /**
     * public access to resume service process
     * @throws IOException
     */
    public void resumeCyPhyService() throws IOException {
        CPMultiBeaconDetector detector = CPMultiBeaconDetector.getInstance("CyPhySDK");
        if(detector == null) {
            throw new IOException("Please call initBluetooth() befire resume CyPhy Service");
        }
        detector.setCyPhyService(true);
    }

    /**
     * public access to pause beacon scan process
     * @throws IOException
     */
    public void pauseBeaconScan() throws IOException {
        CPMultiBeaconDetector detector = CPMultiBeaconDetector.getInstance("CyPhySDK");
        if(detector == null) {
            throw new IOException("Please call initBluetooth() before pause CyPhy Beacon Scan");
        }
        detector.setCyPhyScan(false);
        //record
        isScanBeaconEnabled = false;
    }

    /**
     * public access to resume advanced CyPhy Drag functions
     * @throws IOException : exception denote handle or other failure
     */
    public void resumeCyPhyDrag() throws IOException {
        CPMultiBeaconDetector detector = CPMultiBeaconDetector.getInstance("CyPhySDK");
        if(detector == null) {
            throw new IOException("Please call initBluetooth() before resume CyPhy Drag");
        }
        detector.setCyPhyDrag(true);
        DragMotionManager dragSensor = DragMotionManager.getInstance("CyPhySDK");
        if(dragSensor == null) {
            throw new IOException("Please call initDragSensor() before resume CyPhy Drag");
        }
        dragSensor.setCyPhyDrag(true);
        //record
        isDragEnabled = true;
    }

    /**
     * public access to pause advanced CyPhy Drag functions
     * @throws IOException : exception denote handle or other failure
     */
    public void pauseCyPhyDrag() throws IOException {
        CPMultiBeaconDetector detector = CPMultiBeaconDetector.getInstance("CyPhySDK");
        if(detector == null) {
            throw new IOException("Please call initBluetooth() before pause CyPhy Push");
        }
        detector.setCyPhyDrag(false);
        DragMotionManager dragSensor = DragMotionManager.getInstance("CyPhySDK");
        if(dragSensor == null) {
            throw new IOException("Please call initDragSensor() before pause CyPhy Drag");
        }
        dragSensor.setCyPhyDrag(false);
        //record
        isDragEnabled = false;
    }

    /**
     * public access to pause wifi scan process
     * @throws IOException
     */
    public void pauseWifiScan() throws IOException {
        CPMulticastDetector detector = CPMulticastDetector.getInstance("CyPhySDK");
        if(detector == null) {
            throw new IOException("Please call initWifi() before pause CyPhy Wifi Scan");
        }
        detector.setWifiScan(false);
        //record
        isScanWifiEnabled = false;
    }

    /**
     * public access to resume wifi scan process
     * @throws IOException
     */
    public void resumeWifiScan() throws IOException {
        CPMulticastDetector detector = CPMulticastDetector.getInstance("CyPhySDK");
        if(detector == null) {
            throw new IOException("Please call initWifi() before resume CyPhy Wifi Scan");
        }
        detector.setWifiScan(true);
        //record
        isScanWifiEnabled = true;
    }
    /**
     * public access to pause advanced CyPhy Push functions
     */
    public void pauseCyPhyForegroundPush() throws IOException, PackageManager.NameNotFoundException {
        // Passes all three flags as false regardless of the current mode. setConfig throws if the
        // beacon detector is not initialised, and mConfig must already hold a config.
        mConfig.mBeaconScanningConfig.setScanningMode(switchCorrectMode(false, false, false));
        setConfig(mConfig);
        isPushEnabled = false;
    }

    /**
     * public access to resume advanced CyPhy Push functions
     */
    public void resumeCyPhyForegroundPush() throws IOException, PackageManager.NameNotFoundException {
        // The flags come from the current mode number. Even modes (0, 2, 4, 6) give true here, so
        // mode 4 gives true and mode 3 gives false.
        boolean pushEvenBeacon = mConfig.mBeaconScanningConfig.getScanningMode().getMode() % 2 == 0;
        // True only for modes 0, 3, 5 and 6. For example, mode 5 gives true and mode 4 gives
        // false.
        boolean shouldCheck = mConfig.mBeaconScanningConfig.getScanningMode().getMode() == 0
                || mConfig.mBeaconScanningConfig.getScanningMode().getMode() == 3
                || mConfig.mBeaconScanningConfig.getScanningMode().getMode() == 5
                || mConfig.mBeaconScanningConfig.getScanningMode().getMode() == 6;

        mConfig.mBeaconScanningConfig.setScanningMode(switchCorrectMode(true, pushEvenBeacon, shouldCheck));
        setConfig(mConfig);
        isPushEnabled = true;
    }

    /**
     * public access to pause advanced CyPhy Push functions
     */
    public void pauseCyPhyBackgroundPush() throws IOException, PackageManager.NameNotFoundException {
        // True for modes 0 to 3 and false from mode 4 up.
        boolean pushOddBeacon = mConfig.mBeaconScanningConfig.getScanningMode().getMode() < 4;

        mConfig.mBeaconScanningConfig.setScanningMode(switchCorrectMode(pushOddBeacon, false, false));
        setConfig(mConfig);
        isPushEnabled = true;
    }

    /**
     * public access to resume advanced CyPhy Push functions
     */
    public void resumeCyPhyBackgroundPush() throws IOException, PackageManager.NameNotFoundException {
        // Same mode set as in resumeCyPhyForegroundPush: modes 0, 3, 5 and 6.
        boolean shouldCheck = mConfig.mBeaconScanningConfig.getScanningMode().getMode() == 0
                || mConfig.mBeaconScanningConfig.getScanningMode().getMode() == 3
                || mConfig.mBeaconScanningConfig.getScanningMode().getMode() == 5
                || mConfig.mBeaconScanningConfig.getScanningMode().getMode() == 6;
        mConfig.mBeaconScanningConfig.setScanningMode(switchCorrectMode(true, true, shouldCheck));
        setConfig(mConfig);
        isPushEnabled = true;
    }

    /**
     * public access to pause wifi multicast scan process
     */
    public void pauseWifiMulticast() {
        if(CPMulticastDetector.getInstance("CyPhySDK") != null) {
            CPMulticastDetector.getInstance("CyPhySDK").stopScanning();
        }
    }

    /**
     * public access to pause BLE push scan process
     * @throws IOException
     */
    public void pauseScanPushBLE() throws IOException {
        if(CPMultiBeaconDetector.getInstance("CyPhySDK") != null) {
            CPMultiBeaconDetector.getInstance("CyPhySDK").stopScanning();
        }
    }

    /**
     * public access to pause all drag/push functions
     * @throws IOException
     */
    public void pauseDrag() throws IOException{
        if(Constants.DEBUG) Log.d(Constants.CYPHY_TAG, "Pause Drag Functions");

        // Unregisters only when both the context and the receiver are set.
        if(mContext != null && mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }

        if(DragMotionManager.getInstance("CyPhySDK") != null) {
            DragMotionManager.getInstance("CyPhySDK").stopDragMotionMonitoring();
        }
        if(CPMulticastDetector.getInstance("CyPhySDK") != null) {
            CPMulticastDetector.getInstance("CyPhySDK").stopScanning();
        }

        if(CPMultiBeaconDetector.getInstance("CyPhySDK") != null) {
            CPMultiBeaconDetector.getInstance("CyPhySDK").stopScanning();
        }

        // Cleared so no drag callback later reports the last shown multicast file.
        mMulticastFilePath = null;
    }

    /**
     * public access to release all resources and functions
     * @throws IOException
     */
    public void release() throws IOException{
        if(Constants.DEBUG) Log.d(Constants.CYPHY_TAG, "Release CyPhySDK resources & functions");

        if(mContext != null && mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }

        if(DragMotionManager.getInstance("CyPhySDK") != null) {
            DragMotionManager.getInstance("CyPhySDK").stopDragMotionMonitoring();
        } DragMotionManager.release();
        if(CPMulticastDetector.getInstance("CyPhySDK") != null) {
            CPMulticastDetector.getInstance("CyPhySDK").stopScanning();
        } CPMulticastDetector.release();

        if(CPMultiBeaconDetector.getInstance("CyPhySDK") != null) {
            CPMultiBeaconDetector.getInstance("CyPhySDK").stopScanning();
        } CPMultiBeaconDetector.release();

        mMulticastFilePath = null;
        mCurrent = null;
    }

    /**
     * public access to refresh the List Beacon ID of current project
     * @return <n>true</n> when a valid SDK Key is provide, false denotes self purpose
     * @throws PackageManager.NameNotFoundException Checked Exception thrown by the Internal Method
     * @throws IOException Checked Exception thrown by the Internal Method
     */
    @RequiresPermission("android.permission.INTERNET")
    public boolean refreshProjectBeaconList(Context context) throws PackageManager.NameNotFoundException, IOException {

        // check permissions
        if(!checkNetworkPermission()) {
            // A missing permission surfaces as an unchecked NullPointerException, not as one of
            // the declared exceptions. Callers catching only IOException will not catch it.
            throw new NullPointerException("Permission not granted");
        }

        // check SDK mode
        if(!isSelf) {
            // When isSelf is false, returns false without reading the key or touching the network.
            return false;
        }

        ApplicationInfo app = context.getPackageManager()
                .getApplicationInfo(
                        context.getPackageName(),
                        PackageManager.GET_META_DATA);

        if(app == null) {
            throw new IOException("Context Application Info not found");
        }

        // The key comes from the manifest meta-data. "-1" is the default that marks it as absent.
        String key = app.metaData.getString("com.cyphy.sdk.key", "-1");

        if(key.equals("-1")) {
            throw new IOException("CyPhy SDK key not found/invalid");
        } else {
            // Check Cloud to response with JSON data
            if (Constants.DEBUG)
                Log.d(Constants.CYPHY_TAG, "Start Refresh Project Beacon List process - " +
                        new SimpleDateFormat("dd/MM/yyyy HH:mm:SS")
                                .format(new Date()));
            CustomHttpURLConnection connection = null;
            try {
                HashMap<String, String> params = new HashMap<>();

                if(!key.equals("-1")) {
                    params.put("key", key);
                }

                // Cloud project beacon list request
                connection = new CustomHttpURLConnection(cloudName[mDomain] + "cms/api/getIbeaconBySdkKey.php",
                        "GET", params);
                connection.establish();
                int responseCode = connection.getResponseCode();
                // Any non-200 status throws. 404 and 502 get their own message, and every other
                // status is reported as an invalid key.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    //handle other special responses
                    switch (responseCode) {
                        case HttpURLConnection.HTTP_NOT_FOUND:
                        case HttpURLConnection.HTTP_BAD_GATEWAY:
                            throw new IOException("404/502 Error");
                        default:
                            throw new IOException("SDK Key Invalid Error");
                    }
                } else {
                    String jsonString = connection.getResponse();
                    ProjectBeaconData json;
                    json = new Gson().fromJson(jsonString, ProjectBeaconData.class);

                    // if handle success JSON data
                    if (json.code.equals("0")) {
                        // make or update record
                        long id = CyPhyDatabaseHandler.getInstance().isOutPushRecordExist("a@12345678", mContext);

                        // The HashSet removes ids repeated across devices, and join order follows
                        // the set, not the response. Devices ["a","b"] and ["b","c"] give "a,b,c"
                        // in some order.
                        Set<String> beaconIds = new HashSet<>();
                        String beaconIdsString = "";

                        if (json.device != null && json.device.size() > 0) {
                            for (ProjectBeaconData.ProjectBeacon beacon : json.device) {
                                beaconIds.addAll(beacon.getBeaconId());
                            }

                            beaconIdsString = TextUtils.join(",", beaconIds);
                            // TextUtils.join adds no trailing separator. This only trims when the
                            // last joined id is empty or itself ends with a comma.
                            if (beaconIdsString.endsWith(",")) {
                                beaconIdsString = beaconIdsString.substring(0, beaconIdsString.length() - 1);
                            }
                        }

                        // An existing record keeps its other fields and only its beacon list
                        // changes. With an empty device list, the stored list becomes "".
                        if (id != -1)
                        {
                            OutPushRecord record = CyPhyDatabaseHandler.getInstance().getOutPushRecordById("a@12345678", mContext, id);
                            record.setBeaconList(beaconIdsString);
                            CyPhyDatabaseHandler.getInstance().insertOutPushRecord("a@12345678", mContext, record);
                        }
                        else {
                            //if there is no record in database, insert new record
                            OutPushRecord record = new OutPushRecord();
                            record.setBeaconList(beaconIdsString);
                            // A new record starts with an interval of 180000 ms, which is 3
                            // minutes.
                            record.setInterval(180000L);
                            record.setPackageName(mContext.getPackageName());
                            CyPhyDatabaseHandler.getInstance().insertOutPushRecord("a@12345678", mContext, record);
                        }

                        // The same list object is cleared and refilled, so holders of the
                        // reference see the new contents.
                        projectBeaconList.clear();

                        //update project beacon list
                        if (json.code.equals("0")) {
                            if (json.device != null && json.device.size() > 0) {
                                for (ProjectBeaconData.ProjectBeacon beacon : json.device) {
                                    if(beacon != null && beacon.getBeaconId() != null
                                            && beacon.getBeaconId().size() > 0){
                                        // Devices with no beacon ids are left out of
                                        // projectBeaconList, although their ids were already
                                        // merged above.
                                        projectBeaconList.add(beacon);
                                    }
                                }
                            }
                        } else {
                            projectBeaconList = new ArrayList<>();
                        }

                        // On success the connection is released here, before the detector is
                        // updated and true is returned.
                        connection.release();

                        if(Constants.DEBUG) Log.d(Constants.CYPHY_TAG, "Complete Refresh Project Beacon List process - " +
                                new SimpleDateFormat("dd/MM/yyyy HH:mm:SS")
                                        .format(new Date()));
                        // The detector receives the list only after the database record has been
                        // written.
                        CPMultiBeaconDetector.getInstance("CyPhySDK").setProjectBeaconList(projectBeaconList);

                        return true;
                    } else if (json.code.equals("404")) {
                        // Code "404" throws. Any other code besides "0" falls through to return
                        // false.
                        throw new IOException("Your project does not contain any beacons");
                    }
                }
            }catch (IOException e) {
                if(connection != null) {
                    connection.release();
                }

                if (Constants.DEBUG)
                    Log.d(Constants.CYPHY_TAG, "Complete Refresh Project Beacon List process - " +
                            new SimpleDateFormat("dd/MM/yyyy HH:mm:SS")
                                    .format(new Date()));
                throw e;
            }

            if (Constants.DEBUG)
                Log.d(Constants.CYPHY_TAG, "Complete Refresh Project Beacon List process - " +
                        new SimpleDateFormat("dd/MM/yyyy HH:mm:SS")
                                .format(new Date()));

        }

        return false;
    }

    /**
     * refresh all the beacon media content
     */
    public void refreshAllBeaconMediaContent() {
        if (CPMultiBeaconDetector.getInstance("CyPhySDK") != null) {
            CPMultiBeaconDetector.getInstance("CyPhySDK").removeAllRecords();
        }
    }

    /**
     * refresh dedicated beacon record
     * @param beaconId : target scanned beacon id
     */
    public void refreshSpecificBeaconMediaContent(String beaconId) {
        if (CPMultiBeaconDetector.getInstance("CyPhySDK") != null) {
            CPMultiBeaconDetector.getInstance("CyPhySDK").removeDedicatedRecords(beaconId);
        }
    }

    /**
     * set the CyPhyConfig into SDK core
     * @param config : requested CyPhyConfig instance
     */
    public void setConfig(CyPhyConfig config) throws IOException, PackageManager.NameNotFoundException {
        // mConfig is stored before anything can throw. If the detector is missing, the new config
        // and the database entry are kept even though the method throws.
        mConfig = config;

        // A custom domain replaces entry 0 of the three domain arrays and forces mDomain back to 0
        // for the rest of the process.
        if (config.mNetworkConfig.getCustomDomainEnabled()) {
            cloudName[0] = config.mNetworkConfig.getCloudDomain();
            domainName[0] = config.mNetworkConfig.getApiDomain();
            shareName[0] = config.mNetworkConfig.getShareDomain();
            mDomain = 0;
            //set CPMultiBeaconDetector
            CPMultiBeaconDetector.setDomainDynamic("a@12345678", config.mNetworkConfig.getCloudDomain());
            // Set ScannedBeacon
            ScannedBeacon.setDomainDynamic("a@12345678", config.mNetworkConfig.getCloudDomain());
        }

        if(CyPhyDatabaseHandler.getInstance() != null) {
            CyPhyDatabaseHandler.getInstance().updateConfig("a@12345678", mContext, config);
        }

        CPMultiBeaconDetector detector = CPMultiBeaconDetector.getInstance("CyPhySDK");
        if(detector == null) {
            throw new IOException("Please call initBluetooth() before resume CyPhy Push");
        }
        detector.setConfig(config);
    }

    //</editor-fold>

    //<editor-fold desc="Sub Internal Function Handler">

    public static ScannedBeacon mBeacon;

    @Override
    public void readyToDragBeaconId(final ScannedBeacon beacon) {
        if(mHandler == null) {
            mHandler = new Handler();
        }
        // The pending clear is cancelled first so a timer started for an earlier beacon cannot
        // wipe this one.
        mHandler.removeCallbacks(cleanCPBeacon);
        mBeacon = beacon;

        if (mCallback != null && isBeaconMode && isDragEnabled) {
            // Drag type 1 is used for beacons and 0 for multicast, matching the two clean
            // runnables.
            mCallback.CyPhyReadyToDrag(1,false);
        }
        if(mBeacon != null) {
            // A non-null beacon is dropped after 30000 ms (30 s) unless another beacon arrives
            // first. A null beacon starts no timer.
            mHandler.postDelayed(cleanCPBeacon, 30000);
        }
    }

    @Override
    public void readyToPushBeaconId(Collection<ScannedBeacon> beacons) {
        if(mCallback != null) {
            if (beacons != null) {
                if (beacons.size() > 0) {
                    // With push disabled, no callback fires. With push enabled, the callback still
                    // fires with an empty set when every beacon is filtered out.
                    if (!isPushEnabled) {
                        return;
                    }

                    Set<CyPhyDat> datSet = new HashSet<>();

                    for (ScannedBeacon b : beacons) {
                        try {
                            CyPhyDat mdDat = ScannedBeacon.getPushContent(mContext, b);
                            MediaPushRecord dPushRecord = new MediaPushRecord();
                            // The beacon id is lowercased so records for the same id match
                            // regardless of case.
                            dPushRecord.setBeaconId(mdDat.physicalContent.bid.toLowerCase());
                            dPushRecord.setEventId(mdDat.mediaContent.mediaEventId);
                            dPushRecord.setImgId(mdDat.mediaContent.mMediaId);
                            dPushRecord.setLastPushTime(new Date().getTime());
                            dPushRecord.setDatDetail(mdDat.toString());
                            dPushRecord.setPackageName(mContext.getPackageName());

                            Long pushMinTime = null;
                            Integer pushMaxTime = null;
                            Long breakTime = null;

                            // Each limit is parsed on its own. A missing or unparsable value stays
                            // null and is passed on as null.
                            try {
                                pushMinTime = Long.parseLong(mdDat.repushTimeInMs);
                            } catch (Exception ignored) {}

                            try {
                                pushMaxTime = Integer.parseInt(mdDat.repushLimitPerDay);
                            } catch (Exception ignored) {}

                            try {
                                // The break time is given in seconds and converted to ms, so "30"
                                // becomes 30000.
                                breakTime = Long.parseLong(mdDat.mediaContent.mediaEventBreakTime) * 1000;
                            } catch (Exception ignored) {}

                            // Only content that passes the push-record check is delivered. The
                            // HashSet collapses equal CyPhyDat entries.
                            if (CyPhyDatabaseHandler.getInstance().isBeaconPushRecordValid(mContext, dPushRecord,
                                    pushMinTime, pushMaxTime, breakTime)) {
                                datSet.add(mdDat);
                            }
                        } catch (Exception e) {
                            // skip beacons whose push content cannot be resolved
                        }
                    }
                    // mConfig must be set, since the scanning mode is read from it.
                    mCallback.CyPhyBeaconPush(datSet, mConfig.mBeaconScanningConfig.getScanningMode());
                }
            }
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Only state 100 is handled, and every other state is ignored.
        if(state == 100) {
            if(mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.removeCallbacks(cleanCPMulticast);
            // Reads the path fresh each time. It is null when the multicast detector is gone, and
            // then no timer starts.
            mMulticastFilePath = CPMulticastDetector.getInstance("CyPhySDK") != null ?
                    CPMulticastDetector.getInstance("CyPhySDK").getShowingFilePath() : null;

            if (mCallback != null && !isBeaconMode && isDragEnabled) {
                mCallback.CyPhyReadyToDrag(0,false);
            }

            if(mMulticastFilePath != null) {
                mHandler.postDelayed(cleanCPMulticast, 30000);
            }
        }
    }

    /**
     * Static, so removeCallbacks in any instance cancels the same pending run. When it runs, it
     * sends a cancel for drag type 1.
     */
    public static Runnable cleanCPBeacon = new Runnable() {
        @Override
        public void run() {
            mBeacon = null;
            if (mCallback != null && isDragEnabled) {
                mCallback.CyPhyReadyToDrag(1, true);
            }
        }
    };

    /**
     * Clears the multicast path 30 s after it was set and sends a cancel for drag type 0.
     */
    public static Runnable cleanCPMulticast = new Runnable() {
        @Override
        public void run() {
            mMulticastFilePath = null;
            if (mCallback != null && isDragEnabled) {
                mCallback.CyPhyReadyToDrag(0, true);
            }
        }
    };
    //</editor-fold>

    //<editor-fold desc="CyPhy CallBack Interface">

    public interface CyPhyListener {

        void CyPhyAuthenticationStatus(AuthenticateStatus status, Exception ex);

        void CyPhyFunctionException(Exception e);

        void CyPhyBeaconPush(Collection<CyPhyDat> pushSet, CyPhyConfig.ScanningMode mode);

        /**
         * dragType is 1 for beacons and 0 for multicast. isCancel is true when the 30 s hold
         * expires.
         */
        void CyPhyReadyToDrag(int dragType, boolean isCancel);

        void CyPhyBeaconDrag(ScannedBeacon beacon);

        void CyPhyWifiDrag(DraggedMedia media);

        void onReceivedBeacons(Collection<ScannedBeacon> beacons);
    }
    //</editor-fold>
}
