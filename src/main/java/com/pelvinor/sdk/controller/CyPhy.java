/*
 * Drives an Android beacon and media-sharing SDK from one class whose state is mostly static.
 * initSDK opens the local database, picks the host index and file folders, and constructs the
 * instance; auth then starts the Authentication task, which stores the user, token and push
 * settings and creates the beacon detector. Network methods read that stored user and post form
 * data to the API, cloud or share host chosen by mDomain. Beacon, Wi-Fi multicast and drag-motion
 * detectors call back into this class, which filters their reports and forwards them to the app's
 * CyPhyListener, while recorded flags let the Bluetooth receiver switch detection modes.
 */
package com.pelvinor.sdk.controller;

import android.Manifest;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import androidx.annotation.RequiresPermission;

import com.pelvinor.sdk.db.CyPhyDatabaseHandler;
import com.pelvinor.sdk.db.UserRecord;
import com.pelvinor.sdk.model.CyPhyDat;
import com.pelvinor.sdk.model.DraggedMedia;
import com.pelvinor.sdk.model.ImageDetailObject;
import com.pelvinor.sdk.model.LikeResult;
import com.pelvinor.sdk.model.LogMedia;
import com.pelvinor.sdk.model.ProjectBeaconData;
import com.pelvinor.sdk.model.ScannedBeacon;
import com.pelvinor.sdk.utility.Constants;
import com.pelvinor.sdk.utility.CustomHttpURLConnection;
import com.pelvinor.sdk.utility.Tools;
import com.google.gson.JsonSyntaxException;

import shared.helper.text.log.StringConcatHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import org.json.JSONException;
import org.json.JSONObject;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import androidx.annotation.NonNull;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvinor.sdk.db.MediaPushRecord;
import com.pelvinor.sdk.db.OutPushRecord;
import com.pelvinor.sdk.model.AuthenticationData;
import com.pelvinor.sdk.model.DeviceDetailsObject;
import com.pelvinor.sdk.model.FollowResult;
import com.pelvinor.sdk.model.FriendListObject;
import com.pelvinor.sdk.model.ImageDetailResponseObject;
import com.pelvinor.sdk.model.LikeObject;
import com.pelvinor.sdk.model.LikeObjectWithEventGrouping;
import com.pelvinor.sdk.model.NewBeaconData;
import com.pelvinor.sdk.model.ProfileDetailObject;
import com.pelvinor.sdk.model.RecommendEventObject;
import com.pelvinor.sdk.model.RecommendObject;
import com.pelvinor.sdk.model.RecommendResponseObject;
import com.pelvinor.sdk.model.RecommendUserObject;
import com.pelvinor.sdk.model.SharedObject;
import com.pelvinor.sdk.utility.CustomHttpMultipartConnection;
import com.pelvinor.sdk.utility.DeviceUuidFactory;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.json.JSONArray;

import static com.pelvinor.sdk.utility.Constants.CYPHY_TAG;
import static com.pelvinor.sdk.utility.Constants.DEBUG;
import static com.pelvinor.sdk.utility.Constants.PATH_DRAG;
import static com.pelvinor.sdk.utility.Constants.PATH_FILES;
import static com.pelvinor.sdk.controller.CyPhyConfig.BeaconScanningConfig.MODE_ALL;
import static com.pelvinor.sdk.controller.CyPhyConfig.BeaconScanningConfig.MODE_BACKGROUND_SERVICES;
import static com.pelvinor.sdk.controller.CyPhyConfig.BeaconScanningConfig.MODE_FOREGROUND_BACKGROUND;
import static com.pelvinor.sdk.controller.CyPhyConfig.BeaconScanningConfig.MODE_FOREGROUND_ONLY;
import static com.pelvinor.sdk.controller.CyPhyConfig.BeaconScanningConfig.MODE_FOREGROUND_SERVICES;
import static com.pelvinor.sdk.controller.CyPhyConfig.BeaconScanningConfig.MODE_OFF;
import static com.pelvinor.sdk.controller.CyPhyConfig.BeaconScanningConfig.MODE_SERVICES_ONLY;

/**
 * Keeps nearly all runtime state in static fields so the detectors, the Bluetooth receiver, the
 * expiry runnables and the instance methods share one view of it. Each constructor call overwrites
 * mCurrent, mCallback, mContext and mConfig, so only the most recently built instance is reachable
 * through getInstance, and an older instance still reads the newer static values.
 */
@SuppressWarnings({"UnusedDeclaration", "ConstantConditions"})
public class CyPhy implements DragMotionManager.DragMotionManagerDelegate, CPMulticastDetector.CPMulticastCallback,
        CPMultiBeaconDetector.CPMultiBeaconCallback
{
    // SDK key read from the manifest meta-data by auth; getProjectAd and getCollectionAd send it
    // as sdk_key, so it stays null until auth has run at least once in this process.
    public static String mKey = null;
    // Current beacon drag target, set by readyToDragBeaconId and cleared by cleanCPBeacon either
    // 30 seconds after the last detection or at once when Bluetooth turns off.
    public static ScannedBeacon mBeacon;
    // Path of the media file the multicast detector is showing, set on the RECEIVING state in
    // onStateChanged; OnDragAction reads it in Wi-Fi mode, and cleanCPMulticast, pauseDrag and
    // release clear it.
    public static String mMulticastFilePath = null;

    // Most recently constructed instance; written by the constructor and cleared by release, after
    // which getInstance returns null until initSDK runs again.
    public static CyPhy mCurrent = null;
    // Created during class initialization, so it binds to the Looper of the thread that first
    // touches this class; the receiver and the detector callbacks recreate it if it has been set
    // to null.
    public static Handler mHandler = new Handler();

    // Gate for the project beacon features: getProjectDragBeacon and getProjectPushBeacon return
    // null and refreshProjectBeaconList returns false without any request when it is false.
    public static boolean isSelf = true;
    // Result of the last Authentication run, written in onPostExecute on the main thread; nothing
    // else in this class reads it.
    public static boolean isSDKValidated;
    // True between a successful initBluetooth and the next pauseDrag or release; it keeps the
    // receiver from being registered twice and from being unregistered when it was never
    // registered.
    public static boolean isInitBluetooth = false;

    public static Context mContext;
    public static CyPhyConfig mConfig;
    // Locale code sent with many requests; it is assigned only inside
    // Authentication.doInBackground after the cache check, so it stays null until a network
    // authentication has actually run in this process.
    public static String locale;

    // API hosts indexed by mDomain; index 0 can be overwritten by initSDK or setConfig when a
    // custom domain is configured, and each request URL appends an endpoint path such as fav/like
    // to the chosen entry.
    public static String domainName[] = {"https://api.vendor.example/", "https://alt-api.vendor.example/", "https://api.partner.example/"};
    // Cloud hosts for the CMS endpoints (project beacons, built-in media and logon), indexed by
    // mDomain in the same way as domainName.
    public static String cloudName[] = {"https://cloud.vendor.example/", "https://alt-cloud.vendor.example/", "https://cloud.partner.example/"};
    // Share hosts used to build sharing.php links in the getShareLink overloads; the short link
    // form uses the mDomain entry and the packed form uses index 0.
    public static String shareName[] = {"https://share.vendor.example/", "https://alt-share.vendor.example/", "https://share.partner.example/"};
    // Index into the three host arrays: 0 by default and for custom domains, 1 and 2 for the two
    // named domain values accepted by initSDK.
    public static int mDomain = 0;
    // Project id returned by the last successful network authentication and exposed through
    // getCurrentProjectId; it stays empty when authentication is served from the cache.
    public static String mProjectId = "";

    // Project beacons with at least one beacon id, rebuilt in place by refreshProjectBeaconList
    // and handed to the beacon detector; the drag and push getters filter it by ibType.
    public static List<ProjectBeaconData.ProjectBeacon> projectBeaconList = new ArrayList<ProjectBeaconData.ProjectBeacon>();

    // True when Bluetooth is on. It selects whether OnDragAction uses the beacon target or the
    // Wi-Fi multicast file, and which kind of readiness callback the detector callbacks may fire.
    public static boolean isBeaconMode;

    // Feature flags recorded by the public pause and resume methods and reset to false by both
    // initSDK overloads. isPushEnabled gates readyToPushBeaconId, isDragEnabled gates the drag
    // callbacks, and the two scan flags tell mReceiver what to restore when Bluetooth changes
    // state.
    public static boolean isPushEnabled = false;
    public static boolean isDragEnabled = false;
    public static boolean isScanBeaconEnabled = false;
    public static boolean isScanWifiEnabled = false;

    // Filter for Bluetooth adapter on and off broadcasts; initBluetooth builds a fresh one before
    // registering mReceiver with it.
    public static IntentFilter mBLEFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
    // App listener that receives every SDK event, set by the constructor from the listener passed
    // to initSDK.
    public static CyPhyListener mCallback=null;

    // Expiry task for the beacon drag target. readyToDragBeaconId posts it 30 seconds after each
    // detection and mReceiver posts it at once when Bluetooth turns off; running it drops mBeacon
    // and, when drag is enabled, reports type 1 with true as the second argument.
    public static Runnable cleanCPBeacon = new Runnable()
    {
        @Override
        public void run()
        {
            mBeacon = null;
            if (CyPhy.mCallback != null)
            {
                if(isDragEnabled)CyPhy.mCallback.CyPhyReadyToDrag(1, true);
            }
        }
    };

    // Expiry task for the Wi-Fi multicast target, posted 30 seconds after each RECEIVING state and
    // at once when Bluetooth turns on; it clears the file path and, when drag is enabled, reports
    // type 0 with true as the second argument.
    public static Runnable cleanCPMulticast = new Runnable()
    {
        @Override
        public void run()
        {
            mMulticastFilePath=null;
            if (CyPhy.mCallback != null && isDragEnabled)
            {
                CyPhy.mCallback.CyPhyReadyToDrag(0, true);
            }
        }
    };

    // Switches detection between beacon and Wi-Fi modes on Bluetooth state broadcasts; registered
    // by initBluetooth and unregistered by pauseDrag or release. Detectors that have not been
    // created are skipped.
    public static BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Intermediate adapter states such as turning on or turning off match no case and
            // change nothing.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    // Bluetooth off: Wi-Fi scanning goes back to whatever resumeWifiScan or
                    // pauseWifiScan last recorded, beacon scanning stops, and any pending beacon
                    // expiry is replaced by an immediate one so the app is told the beacon target
                    // is gone.
                    case BluetoothAdapter.STATE_OFF:
                        if (DEBUG) android.util.Log.d(CYPHY_TAG, "Receive broadcast Bluetooth off");
                        isBeaconMode = false;

                        // Removing the callback before posting keeps at most one pending expiry,
                        // so the target is not cleared and reported twice.
                        if (mHandler == null) mHandler = new Handler();
                        mHandler.removeCallbacks(cleanCPMulticast);
                        CPMulticastDetector cpMulticast = CPMulticastDetector.getInstance("CyPhySDK");
                        if (cpMulticast != null) {
                            cpMulticast.setWifiScan(isScanWifiEnabled);
                        }

                        mHandler.removeCallbacks(cleanCPBeacon);
                        CPMultiBeaconDetector cpBeacon = CPMultiBeaconDetector.getInstance("CyPhySDK");
                        if (cpBeacon != null) {
                            cpBeacon.setCyPhyScan(false);
                        }
                        mHandler.post(cleanCPBeacon);
                        break;

                    // Bluetooth on: Wi-Fi scanning stops and the multicast target is cleared right
                    // away, while beacon scanning resumes only if isScanBeaconEnabled was recorded
                    // as true. For example, after resumeBeaconScan and resumeWifiScan, turning
                    // Bluetooth off and on again runs Wi-Fi only while it is off and beacons only
                    // while it is on.
                    case BluetoothAdapter.STATE_ON:
                        if (DEBUG) android.util.Log.d(CYPHY_TAG, "Receive broadcast Bluetooth on");
                        isBeaconMode = true;

                        if (mHandler == null) mHandler = new Handler();
                        mHandler.removeCallbacks(cleanCPMulticast);

                        CPMulticastDetector cpMulticast1 = CPMulticastDetector.getInstance("CyPhySDK");
                        if (cpMulticast1 != null) {
                            cpMulticast1.setWifiScan(false);
                        }
                        mHandler.post(cleanCPMulticast);

                        // Any pending beacon expiry is dropped here; the next beacon detection
                        // schedules a fresh one.
                        mHandler.removeCallbacks(cleanCPBeacon);
                        CPMultiBeaconDetector cpBeacon1 = CPMultiBeaconDetector.getInstance("CyPhySDK");
                        if (cpBeacon1 != null) {
                            cpBeacon1.setCyPhyScan(isScanBeaconEnabled);
                        }
                        break;
                }
            }
        }
    };

    // Stores the listener, context and config in static fields and marks this object as current; a
    // null config becomes a default CyPhyConfig, and beacon mode starts off until initBluetooth
    // reads the adapter state or mReceiver sees Bluetooth turn on.
    public CyPhy(Context context, CyPhyListener listener, CyPhyConfig config) throws PackageManager.NameNotFoundException, NullPointerException {
        if (DEBUG) {
            android.util.Log.d(CYPHY_TAG, "Initialize CyPhy Instance");
        }

        mCurrent = this;
        mCallback = listener;
        mContext = context;
        mConfig= config != null ? config : new CyPhyConfig();
        isBeaconMode = false;
    }

    // Three-argument setup that must run before auth and the feature methods, since they read
    // mContext, the database handler and the file paths it sets. The database connection is closed
    // and reopened first, so calling it again starts from a fresh connection and a fresh instance.
    public static void initSDK(Context context, String domain, CyPhyListener listener) throws PackageManager.NameNotFoundException, NullPointerException {
        CyPhyDatabaseHandler.close();
        CyPhyDatabaseHandler.initDbConnection(context);

        // Domain selection: null or "com" gives index 0; "rabbitxcyphy" gives 1; "nextxcyphy"
        // gives 2; a value containing both "domain::" and "cloud" rewrites index 0; anything else,
        // including "domain::" without "cloud", gives 0 with no rewrite.
        if(domain == null || domain.equals("com")) mDomain = 0;
        else if(domain.equals("rabbitxcyphy")) mDomain = 1;
        else if(domain.equals("nextxcyphy")){
            mDomain = 2;
            // Only this named domain also repoints the beacon detector and the scanned-beacon
            // lookups at the third cloud host; index 1 changes nothing outside this class.
            CPMultiBeaconDetector.setDomainDynamic("ACCESS_KEY_PLACEHOLDER", cloudName[2]);
            ScannedBeacon.setDomainDynamic("ACCESS_KEY_PLACEHOLDER", cloudName[2]);
        }else if(!domain.contains("domain::")) mDomain = 0;
        else if(domain.contains("domain::") && domain.contains("cloud")){
            // Custom domain: the prefix is stripped to get the cloud host, and every "cloud" in it
            // becomes "api" or "share" for the other two hosts. For example "domain::mycloudhost/"
            // yields cloud "mycloudhost/", API "myapihost/" and share "mysharehost/".
            mDomain = 0;
            cloudName[0] = domain.replace("domain::", "");
            domainName[0] = domain.replace("domain::", "").replace("cloud", "api");
            shareName[0] = domain.replace("domain::", "").replace("cloud", "share");

            CPMultiBeaconDetector.setDomainDynamic("ACCESS_KEY_PLACEHOLDER", domain.replace("domain::", ""));
            ScannedBeacon.setDomainDynamic("ACCESS_KEY_PLACEHOLDER", domain.replace("domain::", ""));
        }else mDomain = 0;

        // Constructs the instance with a default config; the object is reachable afterwards only
        // through mCurrent and getInstance.
        new CyPhy(context, listener, null);

        // All features start disabled after every setup call; the app turns them on through the
        // resume methods.
        isPushEnabled = false;
        isDragEnabled = false;
        isScanBeaconEnabled = false;
        isScanWifiEnabled = false;


        if (DEBUG) {
            android.util.Log.d(CYPHY_TAG, "Construct CyPhy Instance with default param");
        }

        // API 21 and later use the no-backup files directory, which the platform leaves out of
        // automatic backups; older versions fall back to the normal files directory. The path
        // always ends with a slash.
        if(Build.VERSION.SDK_INT < 21){
            Constants.PATH_FILES = mContext.getFilesDir().getAbsolutePath()+"/com.pelvinor.sdk/";
        }else{
            Constants.PATH_FILES = mContext.getNoBackupFilesDir().getAbsolutePath()+"/com.pelvinor.sdk/";
        }

        //check files dir, if not exist create it
        if (!(new File(Constants.PATH_FILES)).exists()) {
            (new File(Constants.PATH_FILES)).mkdirs();
        }

        // Drag media folder directly under the SDK folder; a successful network authentication
        // later narrows it to a per-project subfolder.
        Constants.PATH_DRAG = Constants.PATH_FILES + "drag/";
        if (!(new File(Constants.PATH_DRAG)).exists()) {
            (new File(Constants.PATH_DRAG)).mkdirs();
        }
    }

    // Returns true only if a running process named exactly after the package has foreground
    // importance; a null process list counts as background.
    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    // Shared permission gate: each network method throws NullPointerException with "Permission not
    // granted" when INTERNET is not granted, before any database or network work.
    private boolean checkNetworkPermission(){
        return Tools.checkPermission(mContext, Manifest.permission.INTERNET);
    }

    public static int getCurrentDomain(){
        return mDomain;
    }

    // Returns the last constructed instance; null before initSDK and after release.
    public static CyPhy getInstance() {
        return mCurrent;
    }

    public static String getCurrentProjectId(){
        return mProjectId;
    }

    // Without foreground gives mode 7. With foreground it gives 1 without background, 2 with
    // background but no services, and 0 with both.
    private CyPhyConfig.ScanningMode switchCorrectMode(boolean canRunInForeground, boolean canRunInBackground, boolean canRunInService){
        // Each false flag short-circuits the later ones, so services matter only when foreground
        // and background are both allowed. The push pause and resume methods pass the flags they
        // keep and those they change; for example (true, true, false) yields
        // MODE_FOREGROUND_BACKGROUND.
        if(canRunInForeground == false) return new CyPhyConfig.ScanningMode(MODE_OFF);
        else{
            if(canRunInBackground == false) return new CyPhyConfig.ScanningMode(MODE_FOREGROUND_ONLY);
            else{
                if(canRunInService == false) return new CyPhyConfig.ScanningMode(MODE_FOREGROUND_BACKGROUND);
                else return new CyPhyConfig.ScanningMode(MODE_ALL);
            }
        }
    }


    // Drag-motion callback from DragMotionManager: does nothing unless the app is in the
    // foreground, then hands the current Wi-Fi media or the current beacon to the listener
    // depending on isBeaconMode.
    @Override
    public void OnDragAction() {
        if (!isAppOnForeground(mContext)) return;

        if (!isBeaconMode) {
            // A multicast file path exists only between a RECEIVING state and its 30-second
            // expiry, so drags outside that window produce no callback.
            if (mMulticastFilePath != null && mMulticastFilePath.length() > 0) {
                try {
                    // A media file that cannot be read yields null and ends the call; malformed
                    // JSON is caught at the end of this block and also dropped silently.
                    LogMedia logMedia = LogMedia.initWithFileName(mMulticastFilePath);
                    if (logMedia == null) {
                        return;
                    }

                    DraggedMedia draggedMedia = new DraggedMedia();
                    draggedMedia.setFilePath(mMulticastFilePath);
                    draggedMedia.mediaType = "Wifi";
                    draggedMedia.mediaDel = logMedia.getDel();
                    draggedMedia.mediaDesc = logMedia.getDesc();
                    draggedMedia.mediaEvent = logMedia.getEvent();
                    draggedMedia.mediaEventId = logMedia.getEventId();
                    draggedMedia.mediaEventType = logMedia.getEventType();
                    draggedMedia.mediaGPSLat = logMedia.getGPSLat();
                    draggedMedia.mediaGPSLong = logMedia.getGPSLong();
                    draggedMedia.setHash(logMedia.getHash());
                    draggedMedia.mediaInfoEmail = logMedia.getInfoEmail();
                    draggedMedia.mediaInfoLink = logMedia.getInfoLink();
                    draggedMedia.mediaInfoSMS = logMedia.getInfoSMS();
                    draggedMedia.mediaLoc = logMedia.getLoc();
                    draggedMedia.mediaPreviewLargeImagePath = logMedia.getPreviewImagePath();
                    // The small preview is the media file path with ".json" removed, for example
                    // "drag/a1.json" becomes "drag/a1"; the large preview path comes from the
                    // parsed metadata instead.
                    draggedMedia.mediaPreviewImagePath = mMulticastFilePath.replace(".json", "");
                    draggedMedia.mediaShMode = logMedia.getShMode();
                    draggedMedia.mediaTag = logMedia.getTag();
                    draggedMedia.mediaTelNo = logMedia.getTelNo();
                    // Tools.parseUrl rewrites the related link before it reaches the app, the same
                    // treatment the network results get.
                    draggedMedia.mediaURL = Tools.parseUrl(mContext, logMedia.getURL());
                    draggedMedia.mMediaId = logMedia.getMediaId();
                    draggedMedia.mDevice = logMedia.getDevice();
                    draggedMedia.mImageId = logMedia.getImageId();

                    draggedMedia.action = logMedia.getDragAction();
                    draggedMedia.actionTime = logMedia.getDragActionAfterSec();

                    String[] otherInfo = new String[6];
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    otherInfo[0] = dateFormat.format(cal.getTime());
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mmZ");
                    timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    otherInfo[1] = timeFormat.format(cal.getTime());
                    otherInfo[2] = draggedMedia.mediaHash;
                    otherInfo[3] = draggedMedia.mDevice;
                    otherInfo[4] = draggedMedia.mediaEventId;
                    try{
                        Long userId = CyPhyDatabaseHandler.getInstance().isUserExist("ACCESS_KEY_PLACEHOLDER", mContext);
                        UserRecord user = CyPhyDatabaseHandler.getInstance().getUserRecordById("ACCESS_KEY_PLACEHOLDER", mContext, userId);
                        otherInfo[5] = user.getUserId();
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    // The listener receives the media on the thread that delivered the drag event,
                    // since the call is made directly here.
                    if (mCallback != null) {
                        mCallback.CyPhyWifiDrag(draggedMedia);
                    }

                } catch (JsonSyntaxException exception) {
                    // media file that cannot be parsed is ignored
                }

            }
        } else {
            // Beacon mode forwards the beacon set by readyToDragBeaconId, only while drag is
            // enabled and before the 30-second expiry has cleared it.
            if (mCallback != null && mBeacon != null && isDragEnabled) {
                mCallback.CyPhyBeaconDrag(mBeacon);
            }
        }
    }

    // Toggles the like state of a detail-view image on the fav/like endpoint and reports the
    // resulting state and count. Input checks run before the login check, so a null field raises
    // NullPointerException even when no user is stored.
    @RequiresPermission(Manifest.permission.INTERNET)
    public LikeResult addFavMedia(ImageDetailObject objectDetail) throws IOException, JSONException
    {
        CustomHttpURLConnection addlikeConnection = null;
        Long userId;
        UserRecord nUser;

        //First check the permission
        if(!checkNetworkPermission()){
            throw new NullPointerException("Permission not granted");
        }

        // isUserExist returns the stored user's row id, with null or -1 meaning no authentication
        // has completed; the record is looked up before that check is made.
        userId = CyPhyDatabaseHandler.getInstance().isUserExist("ACCESS_KEY_PLACEHOLDER", mContext);
        nUser = CyPhyDatabaseHandler.getInstance().getUserRecordById("ACCESS_KEY_PLACEHOLDER", mContext, userId);

        if(objectDetail == null){
            throw new NullPointerException("Input data null pointer exception");
        }else{
            if(objectDetail.getEventId() == null) throw new NullPointerException("Invalid media event exception");
            if(objectDetail.getImageid() == null) throw new NullPointerException("Invalid media id exception");
            if(objectDetail.getShareid() == null) throw new NullPointerException("Invalid share record exception");
        }

        // Login failure is an IOException, unlike the input checks above, which throw
        // NullPointerException.
        if(userId == null || userId == -1) throw new IOException("Please initialize before sharing media");

        if (DEBUG) StringConcatHelper.appendTimeAndLog(new SimpleDateFormat("dd/MM/yyyy HH:mm:SS"), new StringBuilder("Start Like Media process - "), Constants.CYPHY_TAG);

        try{
            HashMap<String, String> mPostData = new HashMap<String, String>();
            mPostData.put("userId", nUser.getUserId());
            mPostData.put("token", nUser.getToken());
            mPostData.put("shareId", objectDetail.getShareid());
            mPostData.put("imgId", objectDetail.getImageid());
            mPostData.put("eventId", objectDetail.getEventId());
            mPostData.put("locale", locale);
            // Form fields go to the API host selected by mDomain; establish sends the request,
            // then the status is read before the body.
            addlikeConnection = new CustomHttpURLConnection(domainName[mDomain]+"fav/like", "POST");
            addlikeConnection.addParams(mPostData);
            addlikeConnection.establish();

            int httpStatus = addlikeConnection.getResponseCode();
            if (httpStatus == HttpURLConnection.HTTP_OK)
            {
                String addlikeResp = addlikeConnection.getResponse();
                // The body is parsed before the code is inspected, so a 200 response that is not
                // JSON surfaces as JSONException through the catch below.
                JSONObject likeObjects = new JSONObject(addlikeResp);
                LikeResult dLike = new LikeResult();
                // This endpoint reports a numeric code: 0 means the image is now liked and 101
                // means the like was removed, and both carry collectCount. Any other code throws
                // with the whole body as the message.
                if(addlikeResp.contains("\"code\":0")){
                    addlikeConnection.release(); addlikeConnection = null;

                    dLike.like = "like";
                    dLike.likeCount = likeObjects.getInt("collectCount");
                    dLike.shareId = objectDetail.getShareid();
                    return dLike;
                }else if(addlikeResp.contains("\"code\":101")){
                    addlikeConnection.release(); addlikeConnection = null;

                    dLike.like = "dislike";
                    dLike.likeCount = likeObjects.getInt("collectCount");
                    dLike.shareId = objectDetail.getShareid();
                    return dLike;
                }
                else{
                    throw new IOException(addlikeResp);
                }
            } else if (httpStatus == HttpURLConnection.HTTP_BAD_GATEWAY || httpStatus == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new IOException("404/502 Error");
            } else {
                throw new IOException("Server Error Code = "+httpStatus);
            }
        }catch(JSONException | IOException e){
            if(addlikeConnection != null) { addlikeConnection.release(); addlikeConnection = null; }
            if (DEBUG) StringConcatHelper.appendTimeAndLog(new SimpleDateFormat("dd/MM/yyyy HH:mm:SS"), new StringBuilder("Complete Like Media process - "), Constants.CYPHY_TAG);
            throw e;
        }

    }

    // Starts asynchronous validation of the manifest SDK key against the server. The outcome
    // arrives later through CyPhyAuthenticationStatus on the listener, not as a return value, and
    // the beacon detector exists only after a successful outcome.
    @RequiresPermission(allOf={Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE})
    public void auth(Context context) throws PackageManager.NameNotFoundException, NullPointerException
    {
        if(!checkNetworkPermission()){
            throw new NullPointerException("Permission not granted");
        }

        // The SDK key is read from the application's manifest meta-data
        try
        {
            // GET_META_DATA is needed for metaData to be filled; "-1" is the default when the
            // com.cyphy.sdk.key entry is absent.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            mKey = appInfo.metaData.getString("com.cyphy.sdk.key", "-1");
        }
        catch (PackageManager.NameNotFoundException err)
        {
            throw err;
        }

        // A missing key is rejected here with NullPointerException, before any background work
        // starts.
        if (mKey == null || mKey.equals("-1"))
        {
            throw new NullPointerException("Please ensure your Package Name & SDK Key is correct");
        }

        if (DEBUG) {
            android.util.Log.d(CYPHY_TAG, "Instant Authentication process ["+mKey+","+context.getPackageName()+"]");
        }
        // The AsyncTask receives the key and the package name as params[0] and params[1];
        // doInBackground sends them as sdk_key and app_key.
        Authentication authentication = new Authentication(null);
        authentication.execute(mKey, context.getPackageName());
    }

    // Events the SDK delivers to the app. onReceivedBeacons comes from detectBeacons,
    // CyPhyReadyToDrag from detections and their expiry with type 1 for beacon and 0 for Wi-Fi,
    // the two drag methods from OnDragAction, CyPhyBeaconPush from readyToPushBeaconId, and the
    // status and exception methods from Authentication.
    public static interface CyPhyListener {
        void onReceivedBeacons(Collection<ScannedBeacon> beacons);
        void CyPhyAuthenticationStatus(AuthenticateStatus status, Exception error);
        void CyPhyReadyToDrag(int type, boolean hasTarget);
        void CyPhyWifiDrag(DraggedMedia draggedMedia);
        @SuppressWarnings("unused")
        void CyPhyBeaconDrag(ScannedBeacon media);
        void CyPhyBeaconPush(Collection<CyPhyDat> cyPhyDat, CyPhyConfig.ScanningMode mode);
        @SuppressWarnings("unused")
        void CyPhyFunctionException(Exception exception);
    }


    // Asks the API host for the large preview URL of a beacon's media and writes it into the same
    // object, which is also returned.
    @RequiresPermission("android.permission.INTERNET")
    public CyPhyDat beaconDataFillInLargePreviewPath(CyPhyDat paramCyPhyDat)
            throws IOException
    {
        if (!checkNetworkPermission())
            throw new NullPointerException("Permission not granted");
        // Only the login check matters here; the stored user's id and token are not sent with this
        // request.
        Long uid = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
        if ((uid == null) || (uid == -1L))
            throw new IOException("Please authenticate before retrieving wifi large preview path");

        if (Constants.DEBUG) {
            Log.d(Constants.CYPHY_TAG, "Start Retrieve Wifi Large Preview Path Process - " +
                    new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
        }

        CustomHttpURLConnection conn = null;
        try {
            try{
                String serverURL = domainName[mDomain]+"image/getbigimage";
                HashMap<String, String> params = new HashMap<String, String>();
                // Only the part of the hash before the first underscore is sent, for example
                // "9f3a_2" sends "9f3a"; a hash without an underscore is sent whole.
                params.put("hash", paramCyPhyDat.mediaContent.mediaHash.split("_")[0]);

                conn = new CustomHttpURLConnection(serverURL, "POST");
                conn.addParams(params);
                conn.establish();
                int code = conn.getResponseCode();
                if(code == HttpURLConnection.HTTP_OK) {
                    String response = conn.getResponse();
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(response).getAsJsonObject();
                    // getAsString turns a numeric code 0 into "0" as well, so numeric and string
                    // codes both pass; a missing bigurl counts as failure.
                    if (!json.get("code").getAsString().equals("0") || !json.has("bigurl")) {
                        throw new IOException("Retrieve Large Preview Path Fail, please check input");
                    } else {
                        paramCyPhyDat.mediaContent.mediaPreviewLargeImagePath = json.get("bigurl").getAsString();
                    }
                } else if (code == HttpURLConnection.HTTP_BAD_GATEWAY || code == HttpURLConnection.HTTP_NOT_FOUND) {
                    throw new IOException("404/502 Error");
                } else {
                    throw new IOException("Server Error Code = " + code);
                }
            }finally {
                if(conn != null)
                    conn.release();
            }
        } catch (IOException e) {
            // completion is also logged for I/O failures, but not for other errors
            if (Constants.DEBUG) {
                Log.d(Constants.CYPHY_TAG, "Complete Retrieve Wifi Large Preview Path process - " +
                        new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
            }
            throw e;
        }
        if (Constants.DEBUG) {
            Log.d(Constants.CYPHY_TAG, "Complete Retrieve Wifi Large Preview Path process - " +
                    new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
        }
        return paramCyPhyDat;
    }

    // Beacon detector callback: passes the scanned collection straight to the listener without
    // filtering or copying it.
    @Override
    public void detectBeacons(Collection<ScannedBeacon> beaconList) {
        mCallback.onReceivedBeacons(beaconList);
    }

    // Searches events by text on event/search with paging values sent as text and nulls sent as
    // empty strings; for example after 20 and limit null send "20" and "".
    @RequiresPermission("android.permission.INTERNET")
    public RecommendEventObject eventSearch(String query, Integer after, Integer offset, Integer limit) throws IOException {
        if (!checkNetworkPermission())
            throw new NullPointerException("Permission not granted");
        Long uid = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
        UserRecord user = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678", mContext, uid);
        if ((uid == null) || (uid == -1L))
            throw new IOException("Please authenticate before retrieving recommend event search data");
        if (Constants.DEBUG) {
            Log.d(Constants.CYPHY_TAG, "Start Get Recommend Event Search List process - " +
                    new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
        }

        CustomHttpURLConnection conn = null;
        RecommendEventObject obj;
        try {
            try{
                String serverURL = domainName[mDomain]+"event/search";
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("userId", user.getUserId());
                params.put("token", user.getToken());
                params.put("searchText", (query == null) ? "" : query);
                params.put("after", after == null ? "" : after+"");
                params.put("offset", offset == null ? "" : offset+"");
                params.put("limit", limit == null ? "" : limit+"");

                conn = new CustomHttpURLConnection(serverURL, "POST");
                conn.addParams(params);
                conn.establish();
                int code = conn.getResponseCode();
                if(code == HttpURLConnection.HTTP_OK) {
                    String response = conn.getResponse();
                    obj = new Gson().fromJson(response, RecommendEventObject.class);
                    // isValid on the parsed object decides success; a 200 response whose body
                    // fails it throws, and the inner finally still releases the connection.
                    if(!obj.isValid()){
                        throw new IOException("Recommend Event Search Object not valid");
                    }
                } else if (code == HttpURLConnection.HTTP_BAD_GATEWAY || code == HttpURLConnection.HTTP_NOT_FOUND) {
                    throw new IOException("404/502 Error");
                } else {
                    throw new IOException("Server Error Code = " + code);
                }
            }finally {
                if(conn != null)
                    conn.release();
            }
        } catch (IOException e) {
            if (Constants.DEBUG) {
                Log.d(Constants.CYPHY_TAG, "Complete Get Event Search List process - " +
                        new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
            }
            throw e;
        }
        if (Constants.DEBUG) {
            Log.d(Constants.CYPHY_TAG, "Complete Get Event Search List process - " +
                    new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
        }
        return obj;
    }

    // Follows another user by id and display name; both must be non-null or IOException is thrown
    // before any request is made.
    @RequiresPermission("android.permission.INTERNET")
    public FollowResult followUser(String targetId, String targetName) throws IOException {
        if (!checkNetworkPermission())
            throw new NullPointerException("Permission not granted");
        Long uid = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
        UserRecord user = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678", mContext, uid);
        if ((uid == null) || (uid == -1L))
            throw new IOException("Please authenticate before retrieving like data");

        if(targetId == null || targetName == null) throw new IOException("Please ensure follow id & follow name are not null");

        if (Constants.DEBUG) {
            Log.d(Constants.CYPHY_TAG, "Start Follow \""+targetName+"\" process - " +
                    new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
        }

        CustomHttpURLConnection conn = null;
        FollowResult obj;
        try {
            try{
                String serverURL = domainName[mDomain]+"user/follow";
                HashMap<String, String> params = new HashMap<>();
                params.put("userId", user.getUserId());
                params.put("token", user.getToken());
                params.put("userIdFollow", targetId);
                params.put("userFollowName", targetName);
                // A fixed locale is sent here instead of the locale field.
                params.put("locale", "zh_TW");

                conn = new CustomHttpURLConnection(serverURL, "POST");
                conn.addParams(params);
                conn.establish();
                int code = conn.getResponseCode();
                if(code == HttpURLConnection.HTTP_OK) {
                    String response = conn.getResponse();
                    Gson gson = new Gson();
                    obj = gson.fromJson(response, FollowResult.class);
                    // On an invalid result the server code from the body is placed in the
                    // exception message.
                    if (!obj.isValid()) {
                        throw new IOException("Follow fail, response code = " + obj.code);
                    }
                } else if (code == HttpURLConnection.HTTP_BAD_GATEWAY || code == HttpURLConnection.HTTP_NOT_FOUND) {
                    throw new IOException("404/502 Error");
                } else {
                    throw new IOException("Server Error Code = " + code);
                }
            }finally {
                if(conn != null)
                    conn.release();
            }
        } catch (IOException e) {
            if (Constants.DEBUG) {
                Log.d(Constants.CYPHY_TAG, "Complete Follow \""+targetName+"\" process - " +
                        new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
            }
            throw e;
        }
        if (Constants.DEBUG) {
            Log.d(Constants.CYPHY_TAG, "Complete Follow \""+targetName+"\" process - " +
                    new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
        }
        return obj;
    }

    public CyPhyConfig getConfig(){
        return mConfig;
    }

    // Lists media related to an event on image/relatedShare and converts the raw response into a
    // RecommendObject; this request sends the user id without the token, and a null eventId is
    // sent as an empty string.
    @RequiresPermission("android.permission.INTERNET")
    public RecommendObject getEventMediaList(String eventId, Integer after, Integer offset, Integer limit) throws IOException {
        if (!checkNetworkPermission())
            throw new NullPointerException("Permission not granted");
        Long uid = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
        UserRecord user = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678", mContext, uid);
        if ((uid == null) || (uid == -1L))
            throw new IOException("Please authenticate before retrieving event media data");
        if (Constants.DEBUG) {
            Log.d(Constants.CYPHY_TAG, "Start Get Event Media #"+eventId+" List process - " +
                    new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
        }

        CustomHttpURLConnection conn = null;
        RecommendObject result;
        try {
            try{
                String serverURL = domainName[mDomain]+"image/relatedShare";
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("userId", user.getUserId());
                params.put("after", after == null ? "" : after+"");
                params.put("offset", offset == null ? "" : offset+"");
                params.put("limit", limit == null ? "" : limit+"");
                params.put("eventId", eventId == null ? "" : eventId);

                conn = new CustomHttpURLConnection(serverURL, "POST");
                conn.addParams(params);
                conn.establish();
                int code = conn.getResponseCode();
                if(code == HttpURLConnection.HTTP_OK) {
                    String response = conn.getResponse();
                    // isValid decides success; an invalid response throws before toRecommendObject
                    // is called.
                    RecommendResponseObject obj = new Gson().fromJson(response, RecommendResponseObject.class);
                    if(!obj.isValid()){
                        throw new IOException("Your project does not contain any beacons");
                    }
                    result = obj.toRecommendObject();
                } else if (code == HttpURLConnection.HTTP_BAD_GATEWAY || code == HttpURLConnection.HTTP_NOT_FOUND) {
                    throw new IOException("404/502 Error");
                } else {
                    throw new IOException("Server Error Code = " + code);
                }
            }finally {
                if(conn != null)
                    conn.release();
            }
        } catch (IOException e) {
            if (Constants.DEBUG) {
                Log.d(Constants.CYPHY_TAG, "Complete Get Event Media #"+eventId+" List process - " +
                        new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
            }
            throw e;
        }
        if (Constants.DEBUG) {
            Log.d(Constants.CYPHY_TAG, "Complete Get Event Media #"+eventId+" List process - " +
                    new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
        }
        return result;
    }

	// Fetches one page of the friend list for userID, or for the stored user when userID is null.
	@RequiresPermission(android.Manifest.permission.INTERNET)
	public FriendListObject getFdList(String userID, Integer after, Integer offset, Integer limit) throws IOException {
		if (!checkNetworkPermission()) {
			throw new NullPointerException("Permission not granted");
		}

		Long userRecordID = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
		UserRecord user = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678",
				mContext, userRecordID);

		if(userRecordID == null || userRecordID == -1){
			throw new IOException("Please authenticate before retrieving Friend List data");
		}

		CustomHttpURLConnection httpsUrlConnection = null;

		FriendListObject res;

		if (Constants.DEBUG) {
			String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date());
			Log.d(Constants.CYPHY_TAG, "Start Get Friend List process - " + timeStamp);
		}

		// the completion log is skipped when the call fails unexpectedly
		boolean logCompletion = false;

		// logCompletion is set on a valid return and on IOException, so the finally block writes
		// the completion log only for those two outcomes while releasing the connection in every
		// case.
		try {

			HashMap<String, String> fdParams = new HashMap<>();

			fdParams.put("userId", user.getUserId());
			fdParams.put("token", user.getToken());
			// userIdTarget falls back to the stored user's own id; paging values go as text, with
			// null sent as an empty string.
			fdParams.put("userIdTarget", (userID == null) ? user.getUserId() : userID);
			fdParams.put("after", "" + ((after == null) ? "" : after));
			fdParams.put("offset", "" + ((offset == null) ? "" : offset));
			fdParams.put("limit", "" + ((limit == null) ? "" : limit));
			httpsUrlConnection = new CustomHttpURLConnection(domainName[mDomain] + "my/fd", "POST");
			httpsUrlConnection.addParams(fdParams);
			httpsUrlConnection.establish();

			int responseCode = httpsUrlConnection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {

				String responseBody = httpsUrlConnection.getResponse();


				Gson gson = new Gson();
				res = gson.fromJson(responseBody, FriendListObject.class);

				if (res.isValid()) {
					logCompletion = true;
					return res;
				} else {
					throw new IOException("Friend List Object not valid");
				}
			} else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY
					|| responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new IOException("404/502 Error");
			} else {
				// Other HTTP Error found
				// Process Failed
				{
					throw new IOException("Server Error Code = " + responseCode);
				}

			}

		} catch (IOException e) {
			logCompletion = true;
			throw e;

		} finally {
			if (httpsUrlConnection != null) {
				httpsUrlConnection.release();
			}

			if (logCompletion && Constants.DEBUG) {
				String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date());
				Log.d(Constants.CYPHY_TAG, "Complete Get Friend List process - " + timeStamp);
			}
		}
	}


	// Loads detail for one image: the userId argument is sent as shareId and setId as eventId,
	// together with the stored user's id, token and the locale field.
	@RequiresPermission(android.Manifest.permission.INTERNET)
	public ImageDetailObject getImageDetails(String userId, String imageId, String setId) throws Exception {

		if (!checkNetworkPermission()) {
			throw new NullPointerException("Permission not granted");
		}

		Long userRecordID = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
		UserRecord user = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678",
				mContext, userRecordID);

		if(userRecordID == null || userRecordID == -1){
			throw new IOException("Please authenticate before retrieving image detail data");
		}

		if (Constants.DEBUG) {
			String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date());
			Log.d(Constants.CYPHY_TAG, "Start Get ImagerDetail#" + imageId + " process - " + timeStamp);
		}

		CustomHttpURLConnection httpsUrlConnection = null;

		ImageDetailObject res;

		// the completion log is skipped when the call fails unexpectedly
		boolean logCompletion = false;

		try {

			HashMap<String, String> message = new HashMap<>();

			message.put("userId", user.getUserId());
			message.put("shareId", userId);
			message.put("imgId", imageId);
			message.put("eventId", setId);
			message.put("locale", locale);
			message.put("token", user.getToken());
			httpsUrlConnection = new CustomHttpURLConnection(domainName[mDomain] + "image/detail", "POST");
			httpsUrlConnection.addParams(message);
			httpsUrlConnection.establish();

			int responseCode = httpsUrlConnection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {

				String responseBody = httpsUrlConnection.getResponse();

				Gson gson = new Gson();

				ImageDetailResponseObject imageDetailResponseObject = gson.fromJson(responseBody, ImageDetailResponseObject.class);

				if (imageDetailResponseObject.isValid()) {

					// The related link is passed through Tools.parseUrl before conversion, so the
					// returned object carries the rewritten link.
					if(imageDetailResponseObject.getRelLink() != null){
						imageDetailResponseObject.setRelLink(Tools.parseUrl(mContext,imageDetailResponseObject.getRelLink()));
					}

					res = imageDetailResponseObject.toImageDetailObject();

					logCompletion = true;
					return res;
				} else {

					throw new IOException("Your project does not contain any beacons");
				}
			} else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY
					|| responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new IOException("404/502 Error");
			} else {
				// Other HTTP Error found
				// Process Failed
				{
					// Every status other than 200, 404 and 502 is reported with this fixed message
					// rather than its number.
					throw new IOException("SDK Key Invalid Error");
				}

			}

		} catch (IOException e) {
			logCompletion = true;
			throw e;

		} finally {
			if (httpsUrlConnection != null) {
				httpsUrlConnection.release();
			}

			if (logCompletion && Constants.DEBUG) {
				String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date());
				Log.d(Constants.CYPHY_TAG, "Complete Get ImagerDetail#" + imageId + " process - " + timeStamp);
			}

		}

	}


	// Fetches a page of liked items from my/fav for userIdTarget, or for the stored user when it
	// is null; limit and after become text, with null sent as an empty string.
	@RequiresPermission(android.Manifest.permission.INTERNET)
	public LikeObject getLikeList(Integer after, Integer limit, String userIdTarget) throws Exception {

		if (!checkNetworkPermission()) {
			throw new NullPointerException("Permission not granted");
		}

		Long userRecordID = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
		UserRecord user = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678",
				mContext, userRecordID);

		if(userRecordID == null || userRecordID == -1){
			throw new IOException("Please authenticate before retrieving like data");
		}

		if (Constants.DEBUG) {
			String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date());
			Log.d(Constants.CYPHY_TAG, "Start Get Like List process - " + timeStamp);
		}

		CustomHttpURLConnection httpsUrlConnection = null;

		LikeObject res ;

		// the completion log is skipped when the call fails unexpectedly
		boolean logCompletion = false;

		try {

			HashMap<String, String> likeParams = new HashMap<>();

			likeParams.put("userId", user.getUserId());
			likeParams.put("token", user.getToken());
			likeParams.put("userIdTarget", (userIdTarget == null) ? user.getUserId() : userIdTarget);
			likeParams.put("limit", "" + ((limit == null) ? "" : limit));
			likeParams.put("after", "" + ((after == null) ? "" : after));
			httpsUrlConnection = new CustomHttpURLConnection(domainName[mDomain] + "my/fav", "POST");
			httpsUrlConnection.addParams(likeParams);
			httpsUrlConnection.establish();

			int responseCode = httpsUrlConnection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {

				String responseBody = httpsUrlConnection.getResponse();

				Gson gson = new Gson();
				res = gson.fromJson(responseBody, LikeObject.class);


				if (res.isValid()) {
					logCompletion = true;
					return res;
				} else {
					throw new IOException("Get like list fail, response code = " + res.code);
				}
			} else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY
					|| responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new IOException("404/502 Error");
			} else {
				// Other HTTP Error found
				// Process Failed
				{
					throw new IOException("Server Error Code = " + responseCode);
				}

			}

		} catch (IOException e) {
			logCompletion = true;
			throw e;

		} finally {
			if (httpsUrlConnection != null) {
				httpsUrlConnection.release();
			}

			if (logCompletion && Constants.DEBUG) {
				String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date());
				Log.d(Constants.CYPHY_TAG, "Complete Get Like List process - " + timeStamp);
			}
		}


	}

	// Same flow as getLikeList but on my/groupfavbytag, and the result is parsed as likes grouped
	// by event.
	@RequiresPermission(android.Manifest.permission.INTERNET)
	public LikeObjectWithEventGrouping getLikeListWithEventGrouping(Integer after, Integer limit, String userIdTarget) throws IOException {

		if (!checkNetworkPermission()) {
			throw new NullPointerException("Permission not granted");
		}

		Long userRecordID = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
		UserRecord user = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678",
				mContext, userRecordID);

		if(userRecordID == null || userRecordID == -1){
			throw new IOException("Please authenticate before retrieving like data");
		}

		if (Constants.DEBUG) {
			String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date());
			Log.d(Constants.CYPHY_TAG, "Start Get Like List process - " + timeStamp);
		}

		CustomHttpURLConnection httpsUrlConnection = null;

		LikeObjectWithEventGrouping res ;

		// the completion log is skipped when the call fails unexpectedly
		boolean logCompletion = false;

		try {

			HashMap<String, String> likeParams = new HashMap<>();

			likeParams.put("userId", user.getUserId());
			likeParams.put("token", user.getToken());
			likeParams.put("userIdTarget", (userIdTarget == null) ? user.getUserId() : userIdTarget);
			likeParams.put("limit", "" + ((limit == null) ? "" : limit));
			likeParams.put("after", "" + ((after == null) ? "" : after));
			httpsUrlConnection = new CustomHttpURLConnection(domainName[mDomain] + "my/groupfavbytag", "POST");
			httpsUrlConnection.addParams(likeParams);
			httpsUrlConnection.establish();

			int responseCode = httpsUrlConnection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {

				String responseBody = httpsUrlConnection.getResponse();

				Gson gson = new Gson();
				res = gson.fromJson(responseBody, LikeObjectWithEventGrouping.class);


				if (res.isValid()) {
					logCompletion = true;
					return res;
				} else {
					throw new IOException("Get like list fail, response code = " + res.code);
				}
			} else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY
					|| responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new IOException("404/502 Error");
			} else {
				// Other HTTP Error found
				// Process Failed
				{
					throw new IOException("Server Error Code = " + responseCode);
				}

			}

		} catch (IOException e) {
			logCompletion = true;
			throw e;

		} finally {
			if (httpsUrlConnection != null) {
				httpsUrlConnection.release();
			}

			if (logCompletion && Constants.DEBUG) {
				String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date());
				Log.d(Constants.CYPHY_TAG, "Complete Get Like List process - " + timeStamp);
			}
		}


	}

	// Grouped like list filtered by tags, option and filter on the same endpoint as
	// getLikeListWithEventGrouping; null filters are sent as empty strings.
	@RequiresPermission(android.Manifest.permission.INTERNET)
	public LikeObjectWithEventGrouping getLikeListWithEventGroupingWithTag(Integer after, Integer limit, String userIdTarget, String tags, String option, String filter) throws IOException {

		if (!checkNetworkPermission()) {
			throw new NullPointerException("Permission not granted");
		}

		Long userRecordID = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
		UserRecord user = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678",
				mContext, userRecordID);

		if(userRecordID == null || userRecordID == -1){
			throw new IOException("Please authenticate before retrieving like data");
		}

		if (Constants.DEBUG) {
			String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date());
			Log.d(Constants.CYPHY_TAG, "Start Get Like List process - " + timeStamp);
		}

		CustomHttpURLConnection httpsUrlConnection = null;

		LikeObjectWithEventGrouping res ;

		// the completion log is skipped when the call fails with a non-Exception throwable
		boolean logCompletion = false;

		try {

			HashMap<String, String> likeParams = new HashMap<>();

			likeParams.put("userId", user.getUserId());
			likeParams.put("token", user.getToken());
			likeParams.put("userIdTarget", (userIdTarget == null) ? user.getUserId() : userIdTarget);
			likeParams.put("limit", "" + ((limit == null) ? "" : limit));
			likeParams.put("after", "" + ((after == null) ? "" : after));
			likeParams.put("tags", "" + ((tags == null) ? "" : tags));
			likeParams.put("option", "" + ((option == null) ? "" : option));
			likeParams.put("filter", "" + ((filter == null) ? "" : filter));
			httpsUrlConnection = new CustomHttpURLConnection(domainName[mDomain] + "my/groupfavbytag", "POST");
			httpsUrlConnection.addParams(likeParams);
			httpsUrlConnection.establish();

			int responseCode = httpsUrlConnection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {

				String responseBody = httpsUrlConnection.getResponse();

				Gson gson = new Gson();
				res = gson.fromJson(responseBody, LikeObjectWithEventGrouping.class);


				if (res.isValid()) {
					logCompletion = true;
					return res;
				} else {
					throw new IOException("Get like list fail, response code = " + res.code);
				}
			} else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY
					|| responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new IOException("404/502 Error");
			} else {
				// Other HTTP Error found
				// Process Failed
				{
					throw new IOException("Server Error Code = " + responseCode);
				}

			}

		} catch (Exception e) {
			// Catching Exception marks completion for runtime failures too, such as a null parse
			// result; the precise rethrow still keeps the declared checked exception to
			// IOException.
			logCompletion = true;
			throw e;

		} finally {
			if (httpsUrlConnection != null) {
				httpsUrlConnection.release();
			}

			if (logCompletion && Constants.DEBUG) {
				String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date());
				Log.d(Constants.CYPHY_TAG, "Complete Get Like List process - " + timeStamp);
			}
		}


	}

    /**
	 * Get Profile Data of the given user, or of the authenticated user when userIdTarget is null
	 */
	@RequiresPermission("android.permission.INTERNET")
	public ProfileDetailObject getProfileData(final Context context, String userIdTarget, Double lat, Double lng) throws IOException {
		if(!checkNetworkPermission())
			throw new NullPointerException("Permission not granted");

		Long userId = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
		UserRecord user = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678", mContext, userId);
		CustomHttpURLConnection cHttpConn = null;

		//Check whether have user in database
		if(userId != null && userId != -1) {
			ProfileDetailObject oProfile;
			if(Constants.DEBUG)
				Log.d(Constants.CYPHY_TAG, "Start Get Profile Detail Process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));

			// The device IP is sent as ipAddr; Tools.getUserIPAddress returning "-1", or a null
			// context, ends the call with NullPointerException before any request.
			String userIP = mContext == null ? "-1" : Tools.getUserIPAddress(mContext);
			if(userIP != null && userIP.equals("-1")) {	//Means canot get IP
				throw new NullPointerException("Application Context = null");
			}

			try {
				HashMap<String, String> params = new HashMap<String, String> ();
				params.put("userId", user.getUserId());
				// A null userIdTarget means the stored user's own profile; null coordinates are
				// sent as empty strings.
				params.put("userIdTarget", userIdTarget == null ? user.getUserId() : userIdTarget);
				params.put("locale", locale);
				params.put("token", user.getToken());
				params.put("lat", lat == null ? "" : String.valueOf(lat));
				params.put("long", lng == null ? "" : String.valueOf(lng));
				params.put("ipAddr", userIP);


				cHttpConn = new CustomHttpURLConnection(domainName[mDomain] + "profile/info", "POST");

				cHttpConn.addParams(params);

				cHttpConn.establish();

				int resCode = cHttpConn.getResponseCode();
				// A 200 response with a valid body returns the profile; the finally block still
				// releases the connection and logs completion on every path, including this
				// return.
				switch(resCode) {
					case HttpURLConnection.HTTP_OK :	//200
						String responseStr = cHttpConn.getResponse();
						Gson gson = new Gson();
						oProfile = gson.fromJson(responseStr, ProfileDetailObject.class);
						if(oProfile.isValid())
							return oProfile;
						else throw new IOException("Your profile fails to be retrieved");
					case HttpURLConnection.HTTP_NOT_FOUND: //404
					case HttpURLConnection.HTTP_BAD_GATEWAY: 		//502
						throw new IOException("404/502 Error");
					default:
						throw new IOException("Server Error Code = " + resCode);
				}
			} catch (IOException e) {
				throw e;
			}  finally {
				if(cHttpConn != null)
					cHttpConn.release();
				if(Constants.DEBUG)
					Log.d(Constants.CYPHY_TAG, "Complete Get Profile Detail Process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
			}
		} else {
			throw new IOException("Please authenticate before retrieving profile data");
		}
	}

	/**
	 * Get the project ad. The ad will be returned if it is within the range and display permission is true
	 */
	@RequiresPermission("android.permission.INTERNET")
	public String getProjectAd(Double lat, Double lng, Double distance) throws IOException, JSONException {
		// Needs no stored user: the request carries only the SDK key read by auth and the location
		// values, so mKey is whatever auth last read.
		if(!checkNetworkPermission())
			throw new NullPointerException("Permission not granted");
		CustomHttpURLConnection cHttpConn = null;
		if(Constants.DEBUG)
			Log.d(Constants.CYPHY_TAG, "Start Get Project Ad process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
		
		try {
			//Construct the request
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("sdk_key", mKey);
			params.put("long", lng == null ? "" : String.valueOf(lng));
			params.put("lat", lat == null ? "" : String.valueOf(lat));
			params.put("dist", distance == null ? "" : String.valueOf(distance));
			// Posted to my/ad on the API host; null coordinates and distance are sent as empty
			// strings.
			cHttpConn = new CustomHttpURLConnection(domainName[mDomain] + "my/ad", "POST");

			cHttpConn.addParams(params);
			
			cHttpConn.establish();
			
			int resCode = cHttpConn.getResponseCode();
			String response = null;
			
			switch(resCode) {
				case HttpURLConnection.HTTP_OK:		//200
					response = cHttpConn.getResponse();
					break;
				case HttpURLConnection.HTTP_NOT_FOUND:		//404
				case HttpURLConnection.HTTP_BAD_GATEWAY:		//502
					throw new IOException("404/502 Error");
				default:
					// Any status other than 200, 404 and 502 is reported as an invalid key.
					throw new IOException("SDK Key Invalid Error");
			}

			cHttpConn.release();
			if(Constants.DEBUG)
				Log.d(Constants.CYPHY_TAG, "Complete Get Project Ad process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));

			// Success is a string code checked as a substring, unlike fav/like, which uses a
			// numeric code. For example {"code":"0","show":"true","url":["u1","u2"]} returns "u1";
			// a show value other than "true", an empty url array, or a missing field returns null.
			if(response.contains("\"code\":\"0\"")) {
				JSONObject json = new JSONObject(response);
				//Only the first url is returned, and only when the ad may be shown
				if(json.has("url") && json.has("show")) {
					// JSONObject.getString coerces a boolean true to "true", so both a boolean and
					// a string show value are accepted.
					if(!json.getString("show").equals("true"))
						return null;
					JSONArray urls = json.getJSONArray("url");
					return urls.length() > 0 ? (String) urls.get(0) : null;
				}
			}
			return null;
		} catch (JSONException | IOException e) {
			if(cHttpConn != null)
				cHttpConn.release();
			if(Constants.DEBUG)
				Log.d(Constants.CYPHY_TAG, "Complete Get Project Ad process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
			throw e;
		}
	}

	/**
	 * Get the collection beacon ad. The ad will be returned if it is within the range and display permission is true
	 */
	@RequiresPermission("android.permission.INTERNET")
	public String getCollectionAd(Double lat, Double lng, Double distance) throws IOException, JSONException {
		// Same flow as getProjectAd but on my/collectionad, returning the first collection ad URL
		// or null under the same rules.
		if(!checkNetworkPermission())
			throw new NullPointerException("Permission not granted");
		CustomHttpURLConnection cHttpConn = null;
		if(Constants.DEBUG)
			Log.d(Constants.CYPHY_TAG, "Start Get Collection Ad process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
		
		try {
			//Construct the request
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("sdk_key", mKey);
			params.put("long", lng == null ? "" : String.valueOf(lng));
			params.put("lat", lat == null ? "" : String.valueOf(lat));
			params.put("dist", distance == null ? "" : String.valueOf(distance));

			cHttpConn = new CustomHttpURLConnection(domainName[mDomain] + "my/collectionad", "POST");

			cHttpConn.addParams(params);
			
			cHttpConn.establish();
			
			int resCode = cHttpConn.getResponseCode();
			String response = null;
			
			switch(resCode) {
				case HttpURLConnection.HTTP_OK:		//200
					response = cHttpConn.getResponse();
					break;
				case HttpURLConnection.HTTP_NOT_FOUND:		//404
				case HttpURLConnection.HTTP_BAD_GATEWAY:		//502
					throw new IOException("404/502 Error");
				default:
					throw new IOException("SDK Key Invalid Error");
			}

			cHttpConn.release();
			if(Constants.DEBUG)
				Log.d(Constants.CYPHY_TAG, "Complete Get Collection Ad process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));

			if(response.contains("\"code\":\"0\"")) {
				JSONObject json = new JSONObject(response);
				//Only the first url is returned, and only when the ad may be shown
				if(json.has("url") && json.has("show")) {
					if(!json.getString("show").equals("true"))
						return null;
					JSONArray urls = json.getJSONArray("url");
					return urls.length() > 0 ? (String) urls.get(0) : null;
				}
			}
			return null;
		} catch (JSONException | IOException e) {
			if(cHttpConn != null)
				cHttpConn.release();
			if(Constants.DEBUG)
				Log.d(Constants.CYPHY_TAG, "Complete Get Collection Ad process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
			throw e;
		}
	}
	
	/**
	 * Get Project Build-In Drag Media
	 */
	@RequiresPermission("android.permission.INTERNET")
	public List<DraggedMedia> getProjectBuildInMedia(Context context, Integer major, Integer minor) throws Exception {
		if(!checkNetworkPermission())
			throw new NullPointerException("Permission not granted");
		//Make sure major and minor is not null and no negative value
		if(major == null || minor == null || major < 0 || minor < 0)
			throw new NullPointerException("Please fill in the correct major & minor");

		// Requires a stored login, but the request itself sends only the beacon id, the action and
		// an optional project id.
		Long userId = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
		CustomHttpURLConnection cHttpConn = null;
		
		//Check whether have user in database
		if(userId != null && userId != -1) {
			if(Constants.DEBUG)
				Log.d(Constants.CYPHY_TAG, "Start Get Project Build-in Media process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
			
			List<DraggedMedia> dragMotionMediaList = new ArrayList<DraggedMedia>();
			
			try {
				HashMap<String, String> params = new HashMap<String, String> ();
				// Builds the beacon id from a fixed prefix and the two numbers, for example major
				// 3 and minor 7 give "<prefix>_3_7".
				String ibeaconId = "43795068-794D-6564-6961-426561636F6E_" + major + "_" + minor;
				params.put("ibeaconId", ibeaconId);
				params.put("action", "get");

				//The project id is optional
				try {
					// The first stored user supplies the project id; if the table is empty or the
					// lookup fails, the parameter is left out and the request still goes ahead.
					List<UserRecord> userRecordList = CyPhyDatabaseHandler.getInstance().getAllUserRecord("a@12345678", mContext);
					UserRecord userRecord = userRecordList.get(0);
					params.put("projectId", userRecord.getProjectId());
				} catch (Exception ex) {}
				
				// Unlike most requests here this is a GET on the cloud host, with the parameters
				// handed to the constructor rather than added afterwards.
				cHttpConn = new CustomHttpURLConnection(cloudName[mDomain] + "cms/api/deviceDetailsApi2.php", "GET", params);

				cHttpConn.establish();

				int resCode = cHttpConn.getResponseCode();

				switch(resCode) {
					case HttpURLConnection.HTTP_OK:		//200
						String response = cHttpConn.getResponse();
						// Removes empty url strings and rewrites an empty area1 array as an object
						// before parsing, so Gson can map those fields to object types; for
						// example "area1":[] becomes "area1":{}.
						response = response.replaceAll(",\"url\":\"\"", "");
						response = response.replaceAll("\"area1\":\\[\\]", "\"area1\":\\{\\}");
						Gson gson = new Gson();
						DeviceDetailsObject ddObject = gson.fromJson(response, DeviceDetailsObject.class);
						if(ddObject != null) {
							//Check whether is there any device inside project
							if(ddObject.devices != null && ddObject.devices.size() > 0) {
								// Devices without area1 are skipped; each remaining device is
								// serialized again and parsed as NewBeaconData to reach its
								// slideshow steps.
								for(DeviceDetailsObject.Device oDevice : ddObject.devices) {
									//Means no beacon related details
									if(oDevice.area1 == null)
										continue;
									String jsonStr = gson.toJson(oDevice);
									jsonStr = jsonStr.replaceAll(",\"url\":\"\"", "");
									//Convert that device into beacon data
									NewBeaconData data = gson.fromJson(jsonStr, NewBeaconData.class);
									if(data != null) {
										// Only the first slideshow of each device is used; every
										// step in it becomes one DraggedMedia, in device and step
										// order.
										for(NewBeaconData.Step step : data.area1.slideshow.get(0).steps) {
											Gson stepGson = new Gson();
											// Empty url strings become empty objects here so
											// LogMedia can read url as an object.
											LogMedia log = stepGson.fromJson(stepGson.toJson(step).replace("\"url\":\"\"", "\"url\":{}"), LogMedia.class);
											if(log != null) {
												DraggedMedia dragMedia = new DraggedMedia();
												dragMedia.setFilePath("");
												dragMedia.mediaType = "Beacon";
												dragMedia.mediaDesc = step.desc;
												dragMedia.mediaDel = step.del;
												dragMedia.mediaEvent = data.area1.slideshow.get(0).event;
												dragMedia.mediaEventId = data.area1.slideshow.get(0).eventId;
												dragMedia.mediaEventType = data.area1.slideshow.get(0).eventType;
												dragMedia.mediaEventGps = data.area1.slideshow.get(0).eventGps;
												dragMedia.mediaDeviceGps = data.area1.slideshow.get(0).scheduleGps;
												dragMedia.mediaGPSLat = log.getGPSLat();
												dragMedia.mediaGPSLong = log.getGPSLong();
												dragMedia.setHash(log.getHash());
												dragMedia.mediaInfoEmail = log.getInfoEmail();
												dragMedia.mediaInfoLink = log.getInfoLink();
												dragMedia.mediaInfoSMS = log.getInfoSMS();
												dragMedia.mediaLoc = log.getLoc();
												// Preview paths join the step prefix with its drag
												// and img names.
												dragMedia.mediaPreviewImagePath = step.prefix + step.drag;
												dragMedia.mediaPreviewLargeImagePath = step.prefix + step.img;
												dragMedia.mediaShMode = log.getShMode();
												dragMedia.mediaTag = log.getTag();
												dragMedia.mediaTelNo = log.getTelNo();
												dragMedia.action = log.getDragAction();
												dragMedia.actionTime = log.getDragActionAfterSec();

												// With neither url variant set, an empty string is
												// passed to Tools.parseUrl.
												String url = "";
												//Prefer url _0, fall back to url _2
												if(step.url != null && step.url._0 != null && step.url._0.length() > 0) {
													url = step.url._0;
												} else if (step.url != null && step.url._2 != null && step.url._2.length() > 0) {
													url = step.url._2;
												}
												dragMedia.mediaURL = Tools.parseUrl(context, url);
												dragMedia.mMediaId = log.getMediaId();
												dragMedia.mDevice = log.getDevice();
												dragMedia.mDatPath = "";
												dragMedia.mDestination = step.destination;
												dragMedia.mShareId = log.getShareId();
												dragMedia.mImageId = log.getImageId();
												dragMedia.mediaEventBreakTime = log.getBreakTime();
												dragMedia.mediaPopupArray = new ArrayList<DraggedMedia.Popup> ();
												// Every step of the device gets its own Popup copy
												// of each device message, so messages repeat across
												// the device's steps.
												if(data.message != null && data.message.size() > 0) {
													for(NewBeaconData.Message oMessage : data.message) {
														DraggedMedia.Popup popup = dragMedia.new Popup();
														popup.period = oMessage.period;
														popup.type = oMessage.type;
														popup.url = oMessage.url;
														dragMedia.mediaPopupArray.add(popup);
													}
												}
												dragMotionMediaList.add(dragMedia);
											}
											else
												throw new Exception("Beacon#" + ibeaconId + " media data not parsable");
										}
									}
									else
										throw new Exception("Beacon#" + ibeaconId + " playlist data not found or not parsable");
								}
							}
						}
						else
							throw new IOException("Data Retrieved Invalid");
						break;
					case HttpURLConnection.HTTP_NOT_FOUND:		//404
					case HttpURLConnection.HTTP_BAD_GATEWAY:		//502
						throw new IOException("404/502 Error");
					default:
						throw new IOException("Server Response Error Code = " + resCode);
				}
				
				// Reached only from the 200 case; the list can be empty when no device has area1.
				// The plain Exception thrown for unparsable steps bypasses the IOException catch
				// but still passes through finally.
				return dragMotionMediaList;
			} catch (IOException e) {
				throw e;
			} finally {
				if(cHttpConn != null)
					cHttpConn.release();
				if(Constants.DEBUG)
					Log.d(Constants.CYPHY_TAG, "CompleteGet Project Build-in Media process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
			}
		} else {
			throw new IOException("Please authenticate before retrieving project data");
		}
	}
	
	/**
	 * Get the project's drag beacons that have beacon ids, or null when no project beacon is loaded
	 */
    public List<ProjectBeaconData.ProjectBeacon> getProjectDragBeacon() {
		if(!isSelf)
			return null;
	    List<ProjectBeaconData.ProjectBeacon> projectBeaconListTemp = new ArrayList<ProjectBeaconData.ProjectBeacon> ();
	    
		if(projectBeaconList != null && projectBeaconList.size() > 0) {
			for(ProjectBeaconData.ProjectBeacon beacon : projectBeaconList) {
				// ibType "d" selects drag beacons; a loaded list with no match returns an empty
				// list rather than null.
				if(beacon.ibType.equals("d")) {
					if(beacon.getBeaconId() != null && beacon.getBeaconId().size() > 0) {
						projectBeaconListTemp.add(beacon);
					}
				}
			}
		}
		else
			return null;
		return projectBeaconListTemp;
    }
	/**
	 * Get the project's push beacons that have beacon ids, or null when no project beacon is loaded
	 */
    public List<ProjectBeaconData.ProjectBeacon> getProjectPushBeacon() {
		if(!isSelf)
			return null;
	    List<ProjectBeaconData.ProjectBeacon> projectBeaconListTemp = new ArrayList<ProjectBeaconData.ProjectBeacon> ();
	    
		if(projectBeaconList != null && projectBeaconList.size() > 0) {
			for(ProjectBeaconData.ProjectBeacon beacon : projectBeaconList) {
				// ibType "p" selects push beacons; as with the drag getter, an empty list means
				// the loaded project has no push beacon with ids.
				if(beacon.ibType.equals("p")) {
					if(beacon.getBeaconId() != null && beacon.getBeaconId().size() > 0) {
						projectBeaconListTemp.add(beacon);
					}
				}
			}
		}
		else
			return null;
		return projectBeaconListTemp;
    }

    // Fetches recommended events on event/recommend; the completion log is written on a valid
    // result and in the IOException handler, and the connection is released in finally.
    @RequiresPermission(Manifest.permission.INTERNET)
    public RecommendEventObject getRecommendEventList(Integer after, Integer offset, Integer limit) throws IOException
    {
        //Require network permission
        if(!checkNetworkPermission())
        {
            throw new NullPointerException("Permission not granted");
        }
        
        //Check if user authenticated
        Long userDatabaseId = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
        UserRecord userRecord = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678", mContext, userDatabaseId);

        if (userDatabaseId == null || userDatabaseId == -1)
        {
            throw new IOException("Please authenticate before retrieving recommend event data");
        }

        if (Constants.DEBUG)
        {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS");
            Log.d(Constants.CYPHY_TAG,"Start Get Event List process - " + sdf.format(new Date()));
        }

        CustomHttpURLConnection connection = null;

        try
        {
            String endpoint = domainName[mDomain] + "event/recommend";

            HashMap<String, String> params = new HashMap<String, String>();

            params.put("userId", userRecord.getUserId());
            params.put("after", (after == null ? "" : after) + "");
            params.put("offset", (offset == null ? "" : offset) + "");
            params.put("limit", (limit == null ? "" : limit) + "");

            connection = new CustomHttpURLConnection(endpoint, "POST");

            connection.addParams(params);

            connection.establish();

            int responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                String response = connection.getResponse();

                Gson gson = new Gson();
                RecommendEventObject object = gson.fromJson(response, RecommendEventObject.class);
                if (object.isValid())
                {
                    if (Constants.DEBUG)
                    {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS");
                        Log.d(Constants.CYPHY_TAG,"Complete Get Event List process - " + sdf.format(new Date()));
                    }
                    return object;
                } else
                {
                    throw new IOException("Recommend Event Object not valid");
                }
            } else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY || responseCode == HttpURLConnection.HTTP_NOT_FOUND)
            {
                throw new IOException("404/502 Error");
            }
            else
            {
                throw new IOException("Server Error Code = " + responseCode);
            }

        } catch (IOException e)
        {
            // Only I/O failures are reported as a completed process
            if (Constants.DEBUG)
            {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS");
                Log.d(Constants.CYPHY_TAG,"Complete Get Event List process - " + sdf.format(new Date()));
            }
            throw e;
        } finally
        {
            if (connection != null)
            {
                connection.release();
            }
        }
    }

    // Recommends images on image/recommend; the func parameter tells the server whether to
    // recommend or to search nearby, based on the nearby flag.
    @RequiresPermission(Manifest.permission.INTERNET)
    public RecommendObject getRecommendList(Integer after, Integer offset, Integer limit, String tags, String nearBy, Double lat, Double lng, Double dis, String option, String format, boolean nearby) throws IOException, NullPointerException
    {
        //Require network permission
        if(!checkNetworkPermission())
        {
            throw new NullPointerException("Permission not granted");
        }

        //Check if user authenticated
        Long userDatabaseId = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
        UserRecord userRecord = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678", mContext, userDatabaseId);

        if (userDatabaseId == null || userDatabaseId == -1)
        {
            throw new IOException("Please authenticate before retrieving recommend data");
        }

        if (Constants.DEBUG)
        {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS");
            Log.d(Constants.CYPHY_TAG,"Start Get Recommend Tag#"+tags+" List process - " + sdf.format(new Date()));
        }

        CustomHttpURLConnection connection = null;

        try
        {
            String endpoint = domainName[mDomain] + "image/recommend";

            HashMap<String, String> params = new HashMap<String, String>();

            params.put("userId", userRecord.getUserId());
            params.put("after", (after == null ? "" : after) + "");
            params.put("offset", (offset == null ? "" : offset) + "");
            params.put("limit", (limit == null ? "" : limit) + "");
            // restrictLocation is always sent empty.
            params.put("restrictLocation", "");
            params.put("tags", tags==null?"":tags);
            params.put("nearBy", nearBy==null?"":nearBy);
            // Coordinates and distance are sent only when in range; for example lat 90 and dis -1
            // are both left out, while lng 114.2 is sent.
            if (lat != null && lat >= -85.05115 && lat <= 85.05115)
            {
                params.put("lat", String.valueOf(lat));
            }
            if (lng != null && lng >= -180.00 && lng <= 180.00)
            {
                params.put("long", String.valueOf(lng));
            }
            if (dis != null && dis >= 0.0)
            {
                params.put("dist", String.valueOf(dis));
            }
            params.put("option", option == null ? "" : option);
            params.put("filter", format == null ? "" : format);
            params.put("func", nearby?"nearby":"recommend");

            connection = new CustomHttpURLConnection(endpoint, "POST");

            connection.addParams(params);

            int responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                String response = connection.getResponse();

                Gson gson = new Gson();
                RecommendResponseObject object = gson.fromJson(response, RecommendResponseObject.class);
                if (object.isValid())
                {
                    RecommendObject recommendObject = object.toRecommendObject();
                    // Each image URL goes through Tools.parseUrl before the object is returned.
                    for (RecommendResponseObject.Img img: recommendObject.getImgs()) {
                        img.setUrl(Tools.parseUrl(mContext,img.getUrl()));
                    }
                    return recommendObject;
                } else
                {
                    throw new IOException("Your project does not contain any beacons");
                }
            } else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY || responseCode == HttpURLConnection.HTTP_NOT_FOUND)
            {
                throw new IOException("404/502 Error");
            }
            else
            {
                throw new IOException("SDK Key Invalid Error");
            }

        } catch (IOException | NullPointerException e)
        {
            throw e;
        } finally
        {
            if (connection != null)
            {
                connection.release();
            }

            if (Constants.DEBUG)
            {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS");
                Log.d(Constants.CYPHY_TAG,"Complete Get Recommend Tag#"+tags+" List process - " + sdf.format(new Date()));
            }
        }
    }

    // Fetches recommended users on user/recommend; the finally block releases the connection and
    // writes the completion log on every outcome.
    @RequiresPermission(Manifest.permission.INTERNET)
    public RecommendUserObject getRecommendUserList(Integer after, Integer offset, Integer limit) throws IOException
    {
        //Require network permission
        if(!checkNetworkPermission())
        {
            throw new NullPointerException("Permission not granted");
        }

        //Check if user authenticated
        Long userDatabaseId = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
        UserRecord userRecord = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678", mContext, userDatabaseId);

        if (userDatabaseId == null || userDatabaseId == -1)
        {
            throw new IOException("Please authenticate before retrieving recommend user data");
        }

        if (Constants.DEBUG)
        {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS");
            Log.d(Constants.CYPHY_TAG,"Start Get User List process - " + sdf.format(new Date()));
        }

        CustomHttpURLConnection connection = null;

        try
        {
            String endpoint = domainName[mDomain] + "user/recommend";

            HashMap<String, String> params = new HashMap<String, String>();

            params.put("userId", userRecord.getUserId());
            params.put("after", (after == null ? "" : after) + "");
            params.put("offset", (offset == null ? "" : offset) + "");
            params.put("limit", (limit == null ? "" : limit) + "");

            connection = new CustomHttpURLConnection(endpoint, "POST");

            connection.addParams(params);

            connection.establish();

            int responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                String response = connection.getResponse();

                Gson gson = new Gson();
                RecommendUserObject object = gson.fromJson(response, RecommendUserObject.class);
                if (object.isValid())
                {
                    return object;
                } else
                {
                    throw new IOException("Recommend User Object not valid");
                }
            } else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY || responseCode == HttpURLConnection.HTTP_NOT_FOUND)
            {
                throw new IOException("404/502 Error");
            }
            else
            {
                throw new IOException("Server Error Code = " + responseCode);
            }

        } catch (Exception e)
        {
            // Rethrowing the caught Exception compiles against throws IOException because only
            // IOException and unchecked exceptions can reach this point.
            throw e;
        } finally
        {
            if (connection != null)
            {
                connection.release();
            }

            if (Constants.DEBUG)
            {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS");
                Log.d(Constants.CYPHY_TAG,"Complete Get User List process - " + sdf.format(new Date()));
            }
        }
    }

    // Builds a sharing.php link for a push payload. With both share and image ids it returns the
    // short form with an empty j parameter; otherwise it packs the media fields into a JSON string
    // carried as Base64 in j.
    public String getShareLink(Context context, CyPhyDat cyPhyDat) {
        String imageId = "";
        String shareId = "";
        String jparam = "";

        if (cyPhyDat.mediaContent.mShareId != null && cyPhyDat.mediaContent.mShareId.length() > 0 && cyPhyDat.mediaContent.mImageId != null && cyPhyDat.mediaContent.mImageId.length() > 0) {
            imageId = cyPhyDat.mediaContent.mImageId;
            shareId = cyPhyDat.mediaContent.mShareId;
            jparam = "";

            String shareUrl = shareName[mDomain] + "sharing.php?imgID=%s&shareID=%s&j=%s";

            return String.format(shareUrl, imageId, shareId, jparam);
        } else {
            String localMediaDesc = "";
            String localTelNo = "";
            String localMediaGPS = "";
            String localMediaPreview = "";
            String localMediaEvent = "";
            String localMediaEventId = "";
            String localMediaLargePreview = "";
            String localMediaURL = "";
            String localMediaInfo = "";
            String localMediaDel = "";

            if (cyPhyDat.mediaContent.mediaDesc != null)
            {
                localMediaDesc = cyPhyDat.mediaContent.mediaDesc;
            }

            if (cyPhyDat.mediaContent.mediaDel != null)
            {
                localMediaDel = cyPhyDat.mediaContent.mediaDel;
            }

            if (cyPhyDat.mediaContent.mediaTelNo != null)
            {
                localTelNo = cyPhyDat.mediaContent.mediaTelNo;
            }

            // Info link precedence: email as mailto:, then the plain link, then sms:; with none of
            // them info stays empty.
            if (cyPhyDat.mediaContent.mediaInfoEmail != null && cyPhyDat.mediaContent.mediaInfoEmail.length() > 0)
            {
                localMediaInfo = "mailto:" + cyPhyDat.mediaContent.mediaInfoEmail;
            } else if (cyPhyDat.mediaContent.mediaInfoLink != null && cyPhyDat.mediaContent.mediaInfoLink.length() > 0)
            {
                localMediaInfo = cyPhyDat.mediaContent.mediaInfoLink;
            } else if (cyPhyDat.mediaContent.mediaInfoSMS != null && cyPhyDat.mediaContent.mediaInfoSMS.length() > 0)
            {
                localMediaInfo = "sms:" + cyPhyDat.mediaContent.mediaInfoSMS;
            }

            // GPS is "lat:long", for example 22.3 and 114.1 give "22.3:114.1", and stays empty
            // unless both parts exist.
            if (cyPhyDat.mediaContent.mediaGPSLat != null && cyPhyDat.mediaContent.mediaGPSLong != null)
            {
                localMediaGPS = cyPhyDat.mediaContent.mediaGPSLat + ":" + cyPhyDat.mediaContent.mediaGPSLong;
            }

            if (cyPhyDat.mediaContent.mediaPreviewImagePath != null)
            {
                localMediaPreview = cyPhyDat.mediaContent.mediaPreviewImagePath;
            }

            if (cyPhyDat.mediaContent.mediaEvent != null)
            {
                localMediaEvent = cyPhyDat.mediaContent.mediaEvent;
            }

            if (cyPhyDat.mediaContent.mediaEventId != null)
            {
                localMediaEventId = cyPhyDat.mediaContent.mediaEventId;
            }

            if (cyPhyDat.mediaContent.mediaPreviewLargeImagePath != null)
            {
                localMediaLargePreview = cyPhyDat.mediaContent.mediaPreviewLargeImagePath;
            }

            if (cyPhyDat.mediaContent.mediaURL != null)
            {
                localMediaURL = cyPhyDat.mediaContent.mediaURL;
            }

            // Values are appended as they are between quotes; relLink is prefixed with "0:".
            StringBuilder builder = new StringBuilder();

            builder.append("{")
                    .append("\"desc\":\"").append(localMediaDesc).append("\"")
                    .append(",")
                    .append("\"expiry\":\"").append(localMediaDel).append("\"")
                    .append(",")
                    .append("\"tel\":\"").append(localTelNo).append("\"")
                    .append(",")
                    .append("\"info\":\"").append(localMediaInfo).append("\"")
                    .append(",")
                    .append("\"gps\":\"").append(localMediaGPS).append("\"")
                    .append(",")
                    .append("\"url\":\"").append(localMediaPreview).append("\"")
                    .append(",")
                    .append("\"event\":\"").append(localMediaEvent).append("\"")
                    .append(",")
                    .append("\"eventId\":\"").append(localMediaEventId).append("\"")
                    .append(",")
                    .append("\"bigurl\":\"").append(localMediaLargePreview).append("\"")
                    .append(",")
                    .append("\"relLink\":\"0:").append(localMediaURL).append("\"")
                    .append("}");

            // UTF-8 bytes are Base64-encoded with NO_WRAP so the result carries no line breaks
            // inside the query string.
            byte[] bytes = builder.toString().getBytes(StandardCharsets.UTF_8);
            String j = Base64.encodeToString(bytes, Base64.NO_WRAP);

            // imageId and shareId are still empty strings here, so the link carries only j; the
            // share host is taken from index 0.
            return String.format(shareName[0] + "sharing.php?imgID=%s&shareID=%s&j=%s", imageId, shareId, j);
        }
    }

    /**
     * Get share list.
     *
     * @param after: offset of the page (after)
     * @param limit: limit of share lists
     * @param targetUserId:   the targeted userId (if null = myself)
     * @return server response image share list
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    public SharedObject getShareList(final Integer after, final Integer limit, String targetUserId) throws IOException {

        if (!checkNetworkPermission())
            throw new NullPointerException("Permission not granted");

        UserRecord userRecord = null;
        String incomingUserId = "a@12345678";
        Long userId = CyPhyDatabaseHandler.getInstance().isUserExist(incomingUserId, mContext);
        userRecord = CyPhyDatabaseHandler.getInstance().getUserRecordById(incomingUserId, mContext, userId);

        if (userId == null || userId == -1) {
            throw new IOException("Please authenticate before retrieving like data");
        }

        if (Constants.DEBUG)
            Log.d(Constants.CYPHY_TAG, "Start Get Share List process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));

        CustomHttpURLConnection customHttpURLConnection = null;
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userId", userRecord.getUserId());
            params.put("token", userRecord.getToken());
            // A null targetUserId lists the stored user's own shares; limit and after go as text,
            // and the locale is fixed.
            params.put("userIdTarget", (targetUserId == null ? userRecord.getUserId() : targetUserId));
            params.put("limit", (limit == null ? "" : limit + ""));
            params.put("after", (after == null ? "" : after + ""));
            params.put("locale", "zh_TW");

            customHttpURLConnection = new CustomHttpURLConnection(domainName[mDomain] + "my/images", "POST");
            customHttpURLConnection.addParams(params);
            customHttpURLConnection.establish();

            int responseStatus = customHttpURLConnection.getResponseCode();
            if (responseStatus == HttpURLConnection.HTTP_OK) {
                String response = customHttpURLConnection.getResponse();
                SharedObject object = new Gson().fromJson(response, SharedObject.class);
                if (object.isValid()) {
                    return object;
                } else {
                    throw new IOException("Get Share list fail, response code = " + object.code);
                }
            } else if (responseStatus == HttpURLConnection.HTTP_BAD_GATEWAY || responseStatus == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new IOException("404/502 Error");
            } else {
                throw new IOException("Server Error Code = " + responseStatus);
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (customHttpURLConnection != null) {
                customHttpURLConnection.release();
            }

            if (Constants.DEBUG)
                Log.d(Constants.CYPHY_TAG, "Complete Get Share List process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
        }
    }

    // Returns the user id of the first stored user record, or null when the database handler is
    // missing, the table is empty or the lookup throws; it makes no network call.
    public String getUserId() {
        if (CyPhyDatabaseHandler.getInstance() == null) {
            return null;
        }
        try {
            List<UserRecord> userRecords = CyPhyDatabaseHandler.getInstance().getAllUserRecord("a@12345678", mContext);
            if (userRecords != null && userRecords.size() > 0) {
                return userRecords.get(0).getUserId();
            }
        } catch (Exception e) {
            // no stored user, fall through
        }
        return null;
    }

    /**
     * Search images sorted by favour (likes).
     *
     * @return the found images
     * @throws IOException if the user is not authenticated or the request fails
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    public RecommendObject imageSearchByFavour(final String limit, final String offset, String after, String searchText, String tags, String location, Double lat, Double lng, Double distance, String option, String filter) throws IOException {

        if (!checkNetworkPermission())
            throw new NullPointerException("Permission not granted");

        UserRecord userRecord = null;
        String incomingUserId = "a@12345678";
        Long userId = CyPhyDatabaseHandler.getInstance().isUserExist(incomingUserId, mContext);
        userRecord = CyPhyDatabaseHandler.getInstance().getUserRecordById(incomingUserId, mContext, userId);

        if (userId == null || userId == -1) {
            throw new IOException("Please authenticate before retrieving image search data");
        }

        if (Constants.DEBUG)
            Log.d(Constants.CYPHY_TAG, "Start Get Image Search by Favour Tag#" + tags + " List process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));

        CustomHttpURLConnection customHttpURLConnection = null;
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // Paging values are strings here and default to "0" when null or empty, unlike the
            // Integer-based methods, which send empty strings.
            params.put("limit", (limit != null && limit.length() > 0) ? limit : "0");
            params.put("offset", (offset != null && offset.length() > 0) ? offset : "0");
            params.put("after", (after != null && after.length() > 0) ? after : "0");
            params.put("userId", userRecord.getUserId());
            params.put("token", userRecord.getToken());
            params.put("searchText", (searchText != null) ? searchText : "");
            params.put("location", (location != null) ? location : "");
            // Same ranges as getRecommendList, but the distance goes under the key distance
            // instead of dist.
            if (lat != null && lat >= -85.05115 && lat <= 85.05115)
                params.put("lat", String.valueOf(lat));
            if (lng != null && lng >= -180 && lng <= 180)
                params.put("long", String.valueOf(lng));
            if (distance != null && distance >= 0)
                params.put("distance", String.valueOf(distance));
            params.put("tags", (tags != null) ? tags : "");
            params.put("option", (option != null) ? option : "");
            params.put("filter", (filter != null) ? filter : "");
            // sortBy is the only parameter that differs from imageSearchByTime.
            params.put("sortBy", "like");

            customHttpURLConnection = new CustomHttpURLConnection(domainName[mDomain] + "image/search", "POST");
            customHttpURLConnection.addParams(params);
            customHttpURLConnection.establish();

            int responseStatus = customHttpURLConnection.getResponseCode();
            if (responseStatus == HttpURLConnection.HTTP_OK) {
                String response = customHttpURLConnection.getResponse();
                RecommendResponseObject object = new Gson().fromJson(response, RecommendResponseObject.class);
                if (object.isValid()) {
                    RecommendObject recommendObject = object.toRecommendObject();
                    for (RecommendResponseObject.Img img : recommendObject.getImgs()) {
                        img.setUrl(Tools.parseUrl(mContext, img.getUrl()));
                    }
                    return recommendObject;
                } else {
                    throw new IOException("Data Retrieved Invalid");
                }
            } else if (responseStatus == HttpURLConnection.HTTP_BAD_GATEWAY || responseStatus == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new IOException("404/502 Error");
            } else {
                throw new IOException("Server Error Code = " + responseStatus);
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (customHttpURLConnection != null) {
                customHttpURLConnection.release();
            }

            if (Constants.DEBUG)
                Log.d(Constants.CYPHY_TAG, "Complete Get Image Search by Favour Tag#" + tags + " List process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
        }
    }

    /**
     * Search images sorted by time.
     *
     * @return the found images
     * @throws IOException if the user is not authenticated or the request fails
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    public RecommendObject imageSearchByTime(final String limit, final String offset, String after, String searchText, String tags, String location, Double lat, Double lng, Double distance, String option, String filter) throws IOException {

        if (!checkNetworkPermission())
            throw new NullPointerException("Permission not granted");

        UserRecord userRecord = null;
        String incomingUserId = "a@12345678";
        Long userId = CyPhyDatabaseHandler.getInstance().isUserExist(incomingUserId, mContext);
        userRecord = CyPhyDatabaseHandler.getInstance().getUserRecordById(incomingUserId, mContext, userId);

        if (userId == null || userId == -1) {
            throw new IOException("Please authenticate before retrieving image search data");
        }

        if (Constants.DEBUG)
            Log.d(Constants.CYPHY_TAG, "Start Get Image Search by Time Tag#" + tags + " List process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));

        CustomHttpURLConnection customHttpURLConnection = null;
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("limit", (limit != null && limit.length() > 0) ? limit : "0");
            params.put("offset", (offset != null && offset.length() > 0) ? offset : "0");
            params.put("after", (after != null && after.length() > 0) ? after : "0");
            params.put("userId", userRecord.getUserId());
            params.put("token", userRecord.getToken());
            params.put("searchText", (searchText != null) ? searchText : "");
            params.put("location", (location != null) ? location : "");
            if (lat != null && lat >= -85.05115 && lat <= 85.05115)
                params.put("lat", String.valueOf(lat));
            if (lng != null && lng >= -180 && lng <= 180)
                params.put("long", String.valueOf(lng));
            if (distance != null && distance >= 0)
                params.put("distance", String.valueOf(distance));
            params.put("tags", (tags != null) ? tags : "");
            params.put("option", (option != null) ? option : "");
            params.put("filter", (filter != null) ? filter : "");
            // sortBy is the only parameter that differs from imageSearchByFavour.
            params.put("sortBy", "time");

            customHttpURLConnection = new CustomHttpURLConnection(domainName[mDomain] + "image/search", "POST");
            customHttpURLConnection.addParams(params);
            customHttpURLConnection.establish();

            int responseStatus = customHttpURLConnection.getResponseCode();
            if (responseStatus == HttpURLConnection.HTTP_OK) {
                String response = customHttpURLConnection.getResponse();
                RecommendResponseObject object = new Gson().fromJson(response, RecommendResponseObject.class);
                if (object.isValid()) {
                    RecommendObject recommendObject = object.toRecommendObject();
                    for (RecommendResponseObject.Img img : recommendObject.getImgs()) {
                        img.setUrl(Tools.parseUrl(mContext, img.getUrl()));
                    }
                    return recommendObject;
                } else {
                    throw new IOException("Data Retrieved Invalid");
                }
            } else if (responseStatus == HttpURLConnection.HTTP_BAD_GATEWAY || responseStatus == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new IOException("404/502 Error");
            } else {
                throw new IOException("Server Error Code = " + responseStatus);
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (customHttpURLConnection != null) {
                customHttpURLConnection.release();
            }

            if (Constants.DEBUG)
                Log.d(Constants.CYPHY_TAG, "Complete Get Image Search by Time Tag#" + tags + " List process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
        }
    }

    // Registers the Bluetooth state receiver and reads whether the adapter is on; it uses the
    // static mContext set by initSDK rather than the context argument.
    @RequiresPermission(allOf = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH})
    public void initBluetooth(Context context) throws IOException {
        // The static flag makes setup run once until pauseDrag or release unregisters; it is set
        // before registering, so a failure further down is not retried by a second call.
        if (!isInitBluetooth) {
            isInitBluetooth = true;

            // No adapter, or an adapter that is off, starts in Wi-Fi mode.
            isBeaconMode = BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled();
            mBLEFilter = new IntentFilter(
                    BluetoothAdapter.ACTION_STATE_CHANGED);
            try {
                // Unregistering first keeps the receiver from being registered twice; the
                // exception thrown when it was not registered is ignored.
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception e) {
                // receiver was not registered yet
            }
            mContext.registerReceiver(mReceiver, mBLEFilter);
        }
    }

    // Starts the drag-motion detector with this object as delegate, so motion events arrive in
    // OnDragAction; resumeCyPhyDrag, pauseCyPhyDrag and setSensorSensitivity need it.
    public void initDragSensor(Context context) throws IOException {
        DragMotionManager.initWith(context, this, mConfig);
    }

    // Starts the multicast detector with this object as callback, so its state changes arrive in
    // onStateChanged; the Wi-Fi pause and resume methods need it.
    @RequiresPermission(allOf = {Manifest.permission.CHANGE_WIFI_MULTICAST_STATE, Manifest.permission.ACCESS_WIFI_STATE})
    public void initWifi(Context context) throws IOException {
        CPMulticastDetector.initWith(context, this);
    }

    // Signs in with an email and password on the cloud logon endpoint and returns whether the
    // account may share; nothing is stored locally.
    @RequiresPermission(Manifest.permission.INTERNET)
    public boolean isSharePermissionAvailable(Context context, String incomingUserId, String incomingPassword) throws IOException, JSONException, PackageManager.NameNotFoundException {

        if (!checkNetworkPermission())
            throw new NullPointerException("Permission not granted");

        if (Constants.DEBUG)
            Log.d(Constants.CYPHY_TAG, "Start Check Share Permission Task - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));

        String deviceType;
        String osVer;
        final String version;
        String appId;
        // Device type "4" is sent when the phone has no telephony radio, "2" otherwise.
        if (((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            deviceType = "4";
        } else {
            deviceType = "2";
        }

        osVer = android.os.Build.VERSION.RELEASE;
        // App version code from the package manager; a null mContext sends "-1".
        version = mContext == null ? "-1" : String.valueOf(mContext
                .getPackageManager().getPackageInfo(mContext.getPackageName(),
                        0).versionCode);
        appId = context.getPackageName();


        CustomHttpURLConnection customHttpURLConnection = null;

        try {
            HashMap<String, String> params = new HashMap<String, String>();

            params.put("email", incomingUserId);
            params.put("password", incomingPassword);
            params.put("locale", locale);
            params.put("deviceType", deviceType);
            params.put("deviceOS", osVer);
            params.put("appId", appId);
            params.put("appVer", version);
            // Posted to the cloud host, not the API host.
            customHttpURLConnection = new CustomHttpURLConnection(cloudName[mDomain] + "cms/logonapi", "POST");
            customHttpURLConnection.addParams(params);
            customHttpURLConnection.establish();

            int responseStatus = customHttpURLConnection.getResponseCode();
            if (responseStatus == HttpURLConnection.HTTP_OK) {
                String response = customHttpURLConnection.getResponse();
                JSONObject jsonObject = new JSONObject(response);
                // Sharing is allowed only when enableShare is present and equals "1"; any other
                // value returns false.
                boolean enableShare = jsonObject.has("enableShare") && jsonObject.getString("enableShare").equals("1");
                customHttpURLConnection.release();
                return enableShare;

            } else {
                // All non-200 statuses, 404 and 502 included, use the numeric message here.
                throw new IOException("Server Error Code = " + responseStatus);
            }
        } catch (JSONException | IOException e) {
            if (customHttpURLConnection != null) {
                customHttpURLConnection.release();
            }

            if (Constants.DEBUG)
                Log.d(Constants.CYPHY_TAG, "Complete Check Share Permission Task - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
            throw e;
        }
    }
    //<editor-fold desc="CyPhy Public Access Functions [RESUME | PAUSE | RELEASE]">

    /**
     * public access to resume beacon scan process
     * @throws IOException
     */
    @RequiresPermission(allOf = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.BLUETOOTH_ADMIN", "android.permission.BLUETOOTH"})
    public void resumeBeaconScan() throws IOException {
        // Each control method looks up its detector by the same fixed name and throws IOException
        // if none exists. CPMultiBeaconDetector.initWith is called only in
        // Authentication.onPostExecute after a successful check.
        CPMultiBeaconDetector detector = CPMultiBeaconDetector.getInstance("CyPhySDK");
        if(detector == null) {
            throw new IOException("Please call initBluetooth() before resume CyPhy Beacon Scan");
        }
        // The flag is recorded after the detector accepts the change, so mReceiver can restore
        // beacon scanning when Bluetooth comes back on.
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
        // Switches only the detector's service mode; no flag is recorded, so Bluetooth changes do
        // not restore it.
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
        // Recording false keeps mReceiver from restarting beacon scanning the next time Bluetooth
        // turns on.
        detector.setCyPhyScan(false);
        //record
        isScanBeaconEnabled = false;
    }

    /**
     * public access to resume advanced CyPhy Drag functions
     * @throws IOException : exception denote handle or other failure
     */
    public void resumeCyPhyDrag() throws IOException {
        // Drag needs both the beacon detector and the drag sensor; the beacon detector is switched
        // before the drag sensor is looked up, and isDragEnabled changes only after both succeed.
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
        // Mirrors resumeCyPhyDrag: the beacon detector is switched off first, then the drag
        // sensor, and the flag is cleared last.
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
        // The recorded flag is what mReceiver restores for Wi-Fi when Bluetooth turns off.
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
        // Pausing foreground push always yields MODE_OFF, since switchCorrectMode ignores the
        // other flags when foreground is false; setConfig then persists the mode and applies it.
        mConfig.mBeaconScanningConfig.setScanningMode(switchCorrectMode(false, false, false));
        setConfig(mConfig);
        isPushEnabled = false;
    }

    /**
     * public access to resume advanced CyPhy Push functions
     */
    public void resumeCyPhyForegroundPush() throws IOException, PackageManager.NameNotFoundException {
        // Keeps background if the current mode number is even and services if the mode is one of
        // the four service modes, then forces foreground on; for example, with background kept and
        // services not, the result is MODE_FOREGROUND_BACKGROUND.
        boolean canRunInBackground = mConfig.mBeaconScanningConfig.getScanningMode().getMode() % 2 == 0;
        boolean canRunInService = mConfig.mBeaconScanningConfig.getScanningMode().getMode() == MODE_ALL
                || mConfig.mBeaconScanningConfig.getScanningMode().getMode() == MODE_FOREGROUND_SERVICES
                || mConfig.mBeaconScanningConfig.getScanningMode().getMode() == MODE_SERVICES_ONLY
                || mConfig.mBeaconScanningConfig.getScanningMode().getMode() == MODE_BACKGROUND_SERVICES;

        mConfig.mBeaconScanningConfig.setScanningMode(switchCorrectMode(true, canRunInBackground, canRunInService));
        setConfig(mConfig);
        isPushEnabled = true;
    }

    /**
     * public access to pause advanced CyPhy Push functions
     */
    public void pauseCyPhyBackgroundPush() throws IOException, PackageManager.NameNotFoundException {
        // Keeps foreground when the current mode number is below 4 and drops background and
        // services, so the result is MODE_FOREGROUND_ONLY or MODE_OFF; isPushEnabled is still set
        // true.
        boolean canRunInForeground = mConfig.mBeaconScanningConfig.getScanningMode().getMode() < 4;

        mConfig.mBeaconScanningConfig.setScanningMode(switchCorrectMode(canRunInForeground, false, false));
        setConfig(mConfig);
        isPushEnabled = true;
    }

    /**
     * public access to resume advanced CyPhy Push functions
     */
    public void resumeCyPhyBackgroundPush() throws IOException, PackageManager.NameNotFoundException {
        // Turns foreground and background on, keeping services only if the current mode is one of
        // the four service modes, so the result is MODE_ALL or MODE_FOREGROUND_BACKGROUND.
        boolean canRunInService = mConfig.mBeaconScanningConfig.getScanningMode().getMode() == MODE_ALL
                || mConfig.mBeaconScanningConfig.getScanningMode().getMode() == MODE_FOREGROUND_SERVICES
                || mConfig.mBeaconScanningConfig.getScanningMode().getMode() == MODE_SERVICES_ONLY
                || mConfig.mBeaconScanningConfig.getScanningMode().getMode() == MODE_BACKGROUND_SERVICES;
        mConfig.mBeaconScanningConfig.setScanningMode(switchCorrectMode(true, true, canRunInService));
        setConfig(mConfig);
        isPushEnabled = true;
    }

    /**
     * public access to pause wifi multicast scan process
     */
    public void pauseWifiMulticast() {
        // Stops multicast scanning without touching isScanWifiEnabled, so a later Bluetooth off
        // event can restart it; does nothing when the detector was never created.
        if(CPMulticastDetector.getInstance("CyPhySDK") != null) {
            CPMulticastDetector.getInstance("CyPhySDK").stopScanning();
        }
    }

    /**
     * public access to pause BLE push scan process
     * @throws IOException
     */
    public void pauseScanPushBLE() throws IOException {
        // Stops beacon scanning without touching isScanBeaconEnabled; does nothing when the
        // detector was never created.
        if(CPMultiBeaconDetector.getInstance("CyPhySDK") != null) {
            CPMultiBeaconDetector.getInstance("CyPhySDK").stopScanning();
        }
    }

    /**
     * public access to pause all drag/push functions
     * @throws IOException
     */
    public void pauseDrag() throws IOException{
        // Stops every detector but keeps them allocated so the resume methods can restart them;
        // the receiver is unregistered only if initBluetooth registered it, and isInitBluetooth is
        // reset so initBluetooth can register again.
        if(Constants.DEBUG) Log.d(Constants.CYPHY_TAG, "Pause Drag Functions");

        // Unregisters only when initBluetooth registered the receiver and nothing unregistered it since.
        if(mContext != null && mReceiver != null && isInitBluetooth) {
            mContext.unregisterReceiver(mReceiver);
            isInitBluetooth = false;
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

        // Clears the Wi-Fi drag target; a pending expiry can still run later and report it gone.
        mMulticastFilePath = null;
    }

    /**
     * public access to release all resources and functions
     * @throws IOException
     */
    public void release() throws IOException{
        // Like pauseDrag, but also calls each manager's static release and clears mCurrent, so
        // getInstance returns null afterwards and the detectors must be initialized again.
        if(Constants.DEBUG) Log.d(Constants.CYPHY_TAG, "Release CyPhySDK resources & functions");

        if(mContext != null && mReceiver != null && isInitBluetooth) {
            mContext.unregisterReceiver(mReceiver);
            isInitBluetooth = false;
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
            throw new NullPointerException("Permission not granted");
        }

        // check SDK mode
        if(!isSelf) {
            return false;
        }

        // Reads the SDK key from the manifest again instead of using mKey, so it works before
        // auth; "-1" means the entry is missing.
        ApplicationInfo app = context.getPackageManager()
                .getApplicationInfo(
                        context.getPackageName(),
                        PackageManager.GET_META_DATA);

        if(app == null) {
            throw new IOException("Context Application Info not found");
        }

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
                // A GET to the cloud host with the key; non-200 statuses become IOException, with
                // every status except 404 and 502 reported as an invalid key.
                connection.establish();
                int responseCode = connection.getResponseCode();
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

                        // A set merges ids shared by several devices; joining {"b1","b2"} gives
                        // "b1,b2", and a trailing comma is removed if the joined text ends with
                        // one.
                        Set<String> beaconIds = new HashSet<>();
                        String beaconIdsString = "";

                        if (json.device != null && json.device.size() > 0) {
                            for (ProjectBeaconData.ProjectBeacon beacon : json.device) {
                                if (beacon != null && beacon.getBeaconId() != null) {
                                    beaconIds.addAll(beacon.getBeaconId());
                                }
                            }

                            beaconIdsString = TextUtils.join(",", beaconIds);
                            if (beaconIdsString.endsWith(",")) {
                                beaconIdsString = beaconIdsString.substring(0, beaconIdsString.length() - 1);
                            }
                        }

                        // An existing record keeps its other settings and only its beacon list
                        // changes; a new record gets a 180000 ms (three-minute) interval and the
                        // package name.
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
                            record.setInterval(180000L);
                            record.setPackageName(mContext.getPackageName());
                            CyPhyDatabaseHandler.getInstance().insertOutPushRecord("a@12345678", mContext, record);
                        }

                        // The shared list is cleared in place and refilled, so any holder of the
                        // same list sees the update; devices without ids are left out.
                        projectBeaconList.clear();

                        //update project beacon list
                        if (json.code.equals("0")) {
                            if (json.device != null && json.device.size() > 0) {
                                for (ProjectBeaconData.ProjectBeacon beacon : json.device) {
                                    if(beacon != null && beacon.getBeaconId() != null
                                            && beacon.getBeaconId().size() > 0){
                                        projectBeaconList.add(beacon);
                                    }
                                }
                            }
                        } else {
                            projectBeaconList = new ArrayList<>();
                        }

                        connection.release();

                        if(Constants.DEBUG) Log.d(Constants.CYPHY_TAG, "Complete Refresh Project Beacon List process - " +
                                new SimpleDateFormat("dd/MM/yyyy HH:mm:SS")
                                        .format(new Date()));
                        // The refreshed list is pushed to the beacon detector only if the detector
                        // exists.
                        CPMultiBeaconDetector beaconDetector = CPMultiBeaconDetector.getInstance("CyPhySDK");
                        if (beaconDetector != null) {
                            beaconDetector.setProjectBeaconList(projectBeaconList);
                        }

                        return true;
                    } else if (json.code.equals("404")) {
                        // A 404 code in the body is an error; any other non-zero code falls
                        // through and the method returns false.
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

            if (connection != null) {
                connection.release();
            }

            if (Constants.DEBUG)
                Log.d(Constants.CYPHY_TAG, "Complete Refresh Project Beacon List process - " +
                        new SimpleDateFormat("dd/MM/yyyy HH:mm:SS")
                                .format(new Date()));

        }

        // Reached when the body code is neither "0" nor "404", after the connection is released
        // and completion is logged.
        return false;
    }

    /**
     * refresh all the beacon media content
     */
    public void refreshAllBeaconMediaContent() {
        // Drops every cached beacon record in the detector so content is fetched again; does
        // nothing without a detector.
        if (CPMultiBeaconDetector.getInstance("CyPhySDK") != null) {
            CPMultiBeaconDetector.getInstance("CyPhySDK").removeAllRecords();
        }
    }

    /**
     * refresh dedicated beacon record
     * @param beaconId : target scanned beacon id
     */
    public void refreshSpecificBeaconMediaContent(String beaconId) {
        // Drops the cached records for one beacon id only, leaving the others in place.
        if (CPMultiBeaconDetector.getInstance("CyPhySDK") != null) {
            CPMultiBeaconDetector.getInstance("CyPhySDK").removeDedicatedRecords(beaconId);
        }
    }

    /**
     * set the CyPhyConfig into SDK core
     * @param config : requested CyPhyConfig instance
     */
    public void setConfig(CyPhyConfig config) throws IOException, PackageManager.NameNotFoundException {
        // The config and any custom domains are stored before the detector check, so they stay in
        // effect even when IOException is thrown for a missing detector.
        mConfig = config;

        // A custom domain overrides index 0 of all three host arrays, forces mDomain to 0 and
        // repoints both beacon components at the cloud host.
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

        // The config is persisted when the database handler exists, then applied to the beacon
        // detector.
        if(CyPhyDatabaseHandler.getInstance() != null) {
            CyPhyDatabaseHandler.getInstance().updateConfig("a@12345678", mContext, config);
        }

        CPMultiBeaconDetector detector = CPMultiBeaconDetector.getInstance("CyPhySDK");
        if(detector == null) {
            throw new IOException("Please call initBluetooth() before resume CyPhy Push");
        }
        detector.setConfig(config);
    }

    // Beacon detector callback for the nearest drag beacon: replaces the current target, tells the
    // listener a beacon is ready, and restarts the 30-second expiry so the target lapses 30
    // seconds after the last report.
    @Override
    public void readyToDragBeaconId(final ScannedBeacon beacon) {
        if(mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.removeCallbacks(cleanCPBeacon);
        mBeacon = beacon;

        if (mCallback != null && isBeaconMode && isDragEnabled) {
            mCallback.CyPhyReadyToDrag(1,false);
        }
        // A null beacon clears the target without scheduling an expiry.
        if(mBeacon != null) {
            mHandler.postDelayed(cleanCPBeacon, 30000);
        }
    }

    // Beacon detector callback for push candidates: builds the payload for each beacon, keeps
    // those the database allows to be pushed again, and sends the kept set with the current
    // scanning mode. Nothing is sent without a listener, for a null or empty collection, or while
    // push is disabled; a set that ends up empty is still sent.
    @Override
    public void readyToPushBeaconId(Collection<ScannedBeacon> beacons) {
        if(mCallback != null) {
            if (beacons != null) {
                if (beacons.size() > 0) {
                    if (!isPushEnabled) {
                        return;
                    }

                    Set<CyPhyDat> datSet = new HashSet<>();

                    for (ScannedBeacon b : beacons) {
                        try {
                            CyPhyDat mdDat = ScannedBeacon.getPushContent(mContext, b);
                            MediaPushRecord dPushRecord = new MediaPushRecord();
                            // The beacon id is lowercased so push records match regardless of
                            // case.
                            dPushRecord.setBeaconId(mdDat.physicalContent.bid.toLowerCase());
                            dPushRecord.setEventId(mdDat.mediaContent.mediaEventId);
                            dPushRecord.setImgId(mdDat.mediaContent.mMediaId);
                            dPushRecord.setLastPushTime(new Date().getTime());
                            dPushRecord.setDatDetail(mdDat.toString());
                            dPushRecord.setPackageName(mContext.getPackageName());

                            Long pushMinTime = null;
                            Integer pushMaxTime = null;
                            Long breakTime = null;

                            // Missing or unparsable limits become null and are passed on as such
                            // to isBeaconPushRecordValid.
                            try {
                                pushMinTime = Long.parseLong(mdDat.repushTimeInMs);
                            } catch (Exception ignored) {}

                            try {
                                pushMaxTime = Integer.parseInt(mdDat.repushLimitPerDay);
                            } catch (Exception ignored) {}

                            try {
                                // Break time is given in seconds, for example "45" becomes 45000
                                // ms.
                                breakTime = Long.parseLong(mdDat.mediaContent.mediaEventBreakTime) * 1000;
                            } catch (Exception ignored) {}

                            // isBeaconPushRecordValid decides whether the record may be pushed; a
                            // beacon whose content or record cannot be built is skipped by the
                            // catch below.
                            if (CyPhyDatabaseHandler.getInstance().isBeaconPushRecordValid(mContext, dPushRecord,
                                    pushMinTime, pushMaxTime, breakTime)) {
                                datSet.add(mdDat);
                            }
                        } catch (Exception e) {
                            // skip beacons whose push content cannot be resolved
                        }
                    }
                    mCallback.CyPhyBeaconPush(datSet, mConfig.mBeaconScanningConfig.getScanningMode());
                }
            }
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Only the RECEIVING state is handled, and every other state is ignored.
        if(state == CPMulticastDetector.RECEIVING) {
            if(mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.removeCallbacks(cleanCPMulticast);
            // The path is taken from the detector at the moment of RECEIVING; a null path leaves
            // no target and schedules no expiry.
            mMulticastFilePath = CPMulticastDetector.getInstance("CyPhySDK") != null ?
                    CPMulticastDetector.getInstance("CyPhySDK").getShowingFilePath() : null;

            // Readiness type 0 is reported only in Wi-Fi mode and while drag is enabled.
            if (mCallback != null && !isBeaconMode && isDragEnabled) {
                mCallback.CyPhyReadyToDrag(0,false);
            }

            if(mMulticastFilePath != null) {
                mHandler.postDelayed(cleanCPMulticast, 30000);
            }
        }
    }

	// Uploads an avatar file as multipart form data in the filedata field together with user id,
	// token and locale; returns true for code "0" and otherwise throws with the server's errMsg.
	@RequiresPermission(Manifest.permission.INTERNET)
	public boolean setProfileAvatar(File avatarFile) throws IOException {
        if (!checkNetworkPermission()) {
        	throw new NullPointerException("Permission not granted");
        }

        if (Constants.DEBUG) {
			Log.d(Constants.CYPHY_TAG, "Start Set Profile Avatar process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS", Locale.US).format(new Date()));
		}

        Long userRecordId = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
        UserRecord user = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678", mContext, userRecordId);
        
        if (userRecordId == null || userRecordId == -1) {
        	throw new IOException("Please initialize before setting profile avatar");
        }
		
    	CustomHttpMultipartConnection avatarConn = null;
        try {
        	avatarConn = new CustomHttpMultipartConnection(domainName[mDomain]+"profile/avatar");     	
        	
        	HashMap<String,File> fileToSend = new HashMap<>();
        	fileToSend.put("filedata", avatarFile);
        	
        	avatarConn.addFilePart(fileToSend);
			
			HashMap<String,String> params = new HashMap<>();
			params.put("userId", user.getUserId());
			params.put("locale", locale);
			params.put("token", user.getToken());
			
			avatarConn.addFormField(params);
			
			avatarConn.establish();
			
			int responseCode = avatarConn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
            	String resultStr = avatarConn.getResponse();           	
            	
            	// Both code and errMsg are read before the check, so the response must contain
            	// both even on success.
            	JsonObject jsonObject = new JsonParser().parse(resultStr).getAsJsonObject();
        		
        		String code = jsonObject.get("code").getAsString();
        		String errMsg = jsonObject.get("errMsg").getAsString();
            	
                if (code.equals("0")) {
                	if (Constants.DEBUG) {
						Log.d(Constants.CYPHY_TAG, "Complete Set Profile Avatar process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS", Locale.US).format(new Date()));
					}

                	return true;
                }
                else {
                	throw new IOException(errMsg);
                }
            	
            } else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY || responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
            	throw new IOException("404/502 Error");
            } else {
            	throw new IOException("Server Error Code = "+responseCode);
            }
		} catch (IOException e) {
			if (Constants.DEBUG) {
				Log.d(Constants.CYPHY_TAG, "Complete Set Profile Avatar process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS", Locale.US).format(new Date()));
			}
			throw e;
		} finally {
			if (avatarConn != null) {
				avatarConn.release();
			}
		}
    }
	
	// Replaces profile fields on profile/modify; each argument is sent as given, and the locale
	// value goes under both location and locale.
	@RequiresPermission(Manifest.permission.INTERNET)
	public boolean setProfileInfo(String fullName, String phoneNumber, String phoneCtryCode, 
			String company, String jobTitle, String webURL, String email, String userTags) throws IOException {
		
		if (!checkNetworkPermission()) {
        	throw new NullPointerException("Permission not granted");
        }

        Long userRecordId = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
        UserRecord user = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678", mContext, userRecordId);
        
        if (userRecordId == null || userRecordId == -1) {
        	throw new IOException("Please initialize before setting profile info");
        }

        if (Constants.DEBUG) {
			Log.d(Constants.CYPHY_TAG, "Start Set Profile Info process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
		}

    	CustomHttpURLConnection setInfoHttp = null;
    	try {
    		HashMap<String,String> params =  new HashMap<>();
    		params.put("userId", user.getUserId());
			params.put("location", locale);
			params.put("token", user.getToken());
			
			params.put("username", fullName);
			params.put("mobileNo", phoneNumber);
			params.put("mobileNoCtry", phoneCtryCode);
			params.put("organization", company);
			params.put("title", jobTitle);
			params.put("website", webURL);
			params.put("email", email);
			params.put("tags", userTags);
            params.put("locale", locale);	
            
        	
        	setInfoHttp = new CustomHttpURLConnection(domainName[mDomain]+"profile/modify", "POST");
        	
        	setInfoHttp.addParams(params);
			
			setInfoHttp.establish();
			
			int responseCode = setInfoHttp.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
            	String resultStr = setInfoHttp.getResponse();           	
            	
            	JsonObject jsonObject = new JsonParser().parse(resultStr).getAsJsonObject();
        		
        		String code = jsonObject.get("code").getAsString();
        		String errMsg = jsonObject.get("errMsg").getAsString();
            	
                if (code.equals("0")) {
					if (Constants.DEBUG) {
						Log.d(Constants.CYPHY_TAG, "Complete Set Profile Info process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
					}

					// The success path releases the connection itself because there is no finally
					// block; failures release it in the catch.
					setInfoHttp.release();
                	return true;
                }
                else {
                	throw new IOException(errMsg);
                }
            	
            } else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY || responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
            	throw new IOException("404/502 Error");
            } else {
            	throw new IOException("Server Error Code = "+responseCode);
            }
			
		} catch (IOException e) {
			if (setInfoHttp != null) {
				setInfoHttp.release();
			}
			if (Constants.DEBUG) {
				Log.d(Constants.CYPHY_TAG, "Complete Set Profile Info process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
			}
			throw e;
		}

	}
	
	public void setSensorSensitivity(int sensitivity) 
			throws IOException {
		// Only 0 and 1 are accepted; any other value falls back to 0
		mConfig.mDragSensingConfig.setDragSensitivity(sensitivity != 0 && sensitivity != 1 ? 0 : sensitivity);
		
		// The config is updated before the drag manager check, so mConfig keeps the new
		// sensitivity even when IOException is thrown; the manager picks it up through
		// setCyPhyConfig.
		DragMotionManager dm = DragMotionManager.getInstance("CyPhySDK");
		if (dm == null) {
			throw new IOException("Please call initDragSensor() before resume CyPhy Drag");
		}
		dm.setCyPhyConfig(mConfig);
	}
	
    // Uploads a push payload's media as step 1 of image/upload; returns false rather than throwing
    // when the server answers 200 with a non-zero code.
    @RequiresPermission(Manifest.permission.INTERNET)
    public boolean shareMedia(CyPhyDat cyPhyDat, String comment) throws IOException {
        if (!checkNetworkPermission()) {
        	throw new NullPointerException("Permission not granted");
        }

        Long userRecordId = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
        UserRecord user = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678", mContext, userRecordId);
    	
        if (cyPhyDat == null || cyPhyDat.mediaContent == null) {
        	throw new IOException("Input data invalid");
        }
        if (userRecordId == null || userRecordId == -1) {
        	throw new IOException("Please initialize before sharing media");
        }
        
        if (Constants.DEBUG) {
			Log.d(Constants.CYPHY_TAG, "Start Share Media process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
		}

		CustomHttpURLConnection shareMediaConn = null;    	
        try {
			HashMap<String,String> params =  new HashMap<>();
			params.put("userId", user.getUserId());
			params.put("token", user.getToken());
			params.put("step", "1");
			
			// Each text field is sent as an empty string when it is null or empty.
			params.put("hash", (cyPhyDat.mediaContent.mediaHash != null && cyPhyDat.mediaContent.mediaHash.length() > 0)?cyPhyDat.mediaContent.mediaHash:"");
			params.put("event", (cyPhyDat.mediaContent.mediaEvent != null && cyPhyDat.mediaContent.mediaEvent.length() > 0)?cyPhyDat.mediaContent.mediaEvent:"");
			params.put("tags", (cyPhyDat.mediaContent.mediaTag != null && cyPhyDat.mediaContent.mediaTag.length() > 0)?cyPhyDat.mediaContent.mediaTag:"");
			params.put("tagsUser", "");
			params.put("loc", (cyPhyDat.mediaContent.mediaLoc != null && cyPhyDat.mediaContent.mediaLoc.length() > 0)?cyPhyDat.mediaContent.mediaLoc:"");
			params.put("tel", (cyPhyDat.mediaContent.mediaTelNo != null && cyPhyDat.mediaContent.mediaTelNo.length() > 0)?cyPhyDat.mediaContent.mediaTelNo:"");        
			params.put("sms", (cyPhyDat.mediaContent.mediaInfoSMS != null && cyPhyDat.mediaContent.mediaInfoSMS.length() > 0)?cyPhyDat.mediaContent.mediaInfoSMS:"");
			// Info follows the same precedence as getShareLink: email as mailto:, then link, then
			// sms:.
			params.put("info", (cyPhyDat.mediaContent.mediaInfoEmail != null && cyPhyDat.mediaContent.mediaInfoEmail.length() > 0)?"mailto:"+cyPhyDat.mediaContent.mediaInfoEmail:
				(cyPhyDat.mediaContent.mediaInfoLink != null && cyPhyDat.mediaContent.mediaInfoLink.length() > 0)?cyPhyDat.mediaContent.mediaInfoLink:
					(cyPhyDat.mediaContent.mediaInfoSMS != null && cyPhyDat.mediaContent.mediaInfoSMS.length() > 0)?"sms:"+cyPhyDat.mediaContent.mediaInfoSMS:"");        
			// The related link is sent with a quoted "0": prefix, for example a URL x is sent as
			// "0":x.
			params.put("relLink", (cyPhyDat.mediaContent.mediaURL != null && cyPhyDat.mediaContent.mediaURL.length() > 0)?"\"0\":"+cyPhyDat.mediaContent.mediaURL:"");
			params.put("restrictLocation", "");
			params.put("desc", (cyPhyDat.mediaContent.mediaDesc != null && cyPhyDat.mediaContent.mediaDesc.length() > 0)?cyPhyDat.mediaContent.mediaDesc:"");
			params.put("eventId", (cyPhyDat.mediaContent.mediaEventId != null && cyPhyDat.mediaContent.mediaEventId.length() > 0)?cyPhyDat.mediaContent.mediaEventId:"");
			params.put("eventType", (cyPhyDat.mediaContent.mediaEventType != null && cyPhyDat.mediaContent.mediaEventType.length() > 0)?cyPhyDat.mediaContent.mediaEventType:"");
			params.put("shMode", (cyPhyDat.mediaContent.mediaShMode != null && cyPhyDat.mediaContent.mediaShMode.length() > 0)?cyPhyDat.mediaContent.mediaShMode:"");
			params.put("gpsLat", (cyPhyDat.mediaContent.mediaGPSLat != null && cyPhyDat.mediaContent.mediaGPSLat.length() > 0)?cyPhyDat.mediaContent.mediaGPSLat:"");
			params.put("gpsLong", (cyPhyDat.mediaContent.mediaGPSLong != null && cyPhyDat.mediaContent.mediaGPSLong.length() > 0)?cyPhyDat.mediaContent.mediaGPSLong:"");

            params.put("domain", "1");
            params.put("comment", comment == null?"":comment);
            params.put("shOther", "");
            params.put("locale", locale);
            // The destination goes under the key dist here, while the DraggedMedia overload uses
            // destination.
            params.put("dist", cyPhyDat.mediaContent.mDestination != null?cyPhyDat.mediaContent.mDestination:"");
            params.put("deviceId", cyPhyDat.mediaContent.mDevice);      
        	
        	shareMediaConn = new CustomHttpURLConnection(domainName[mDomain]+"image/upload", "POST");
        	
        	shareMediaConn.addParams(params);
			
			shareMediaConn.establish();
			
			int responseCode = shareMediaConn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
            	String resultStr = shareMediaConn.getResponse();
            	// Released right after the body is read, before the code check.
            	shareMediaConn.release();
            	
            	// Success is a string code "0" found as a substring of the body.
            	if (resultStr.contains("\"code\":\"0\"")) {
					if (Constants.DEBUG) {
						Log.d(Constants.CYPHY_TAG, "Complete Share Media process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
					}
            		return true;
            	}
            	else {
					if (Constants.DEBUG) {
						Log.d(Constants.CYPHY_TAG, "Complete Share Media process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
					}
            		return false;
            	}
            }
            else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY || responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
            	throw new IOException("404/502 Error");
            }
            else {
            	throw new IOException("Server Error Code = "+responseCode);
            }
		} catch (IOException e) {
			if (shareMediaConn != null) {
				shareMediaConn.release();
			}
			if (Constants.DEBUG) {
				Log.d(Constants.CYPHY_TAG, "Complete Share Media process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
			}
			throw e;
		}
    }
    
    // Searches users by text on user/search with paging sent as text and nulls sent as empty
    // strings.
    @RequiresPermission(Manifest.permission.INTERNET)
    public RecommendUserObject userSearch(String searchText, Integer after, Integer offset, Integer limit) throws IOException {
		if (!checkNetworkPermission()) {
        	throw new NullPointerException("Permission not granted");
        }

        Long userRecordId = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
        UserRecord user = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678", mContext, userRecordId);
        
        if (userRecordId == null || userRecordId == -1) {
    		throw new IOException("Please authenticate before retrieving recommend user search data");
        }
        
        if (Constants.DEBUG) {
			Log.d(Constants.CYPHY_TAG, "Start Get User Search List process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
		}

		CustomHttpURLConnection userSearchConn = null;
		RecommendUserObject recUserSearchObj;
        try {
        	HashMap<String,String> params = new HashMap<>();
        	params.put("userId", user.getUserId());
        	params.put("token", user.getToken());
        	params.put("searchText", searchText == null?"":searchText);
        	params.put("after", after == null ? "" : String.valueOf(after));
        	params.put("offset", offset == null ? "" : String.valueOf(offset));
        	params.put("limit", limit == null ? "" : String.valueOf(limit));

        	userSearchConn = new CustomHttpURLConnection(domainName[mDomain]+"user/search", "POST");
        	
        	userSearchConn.addParams(params);
			
			userSearchConn.establish();
			
			int responseCode = userSearchConn.getResponseCode();
			
			if (responseCode == HttpURLConnection.HTTP_OK) {
            	String resultStr = userSearchConn.getResponse();

				Gson gson = new Gson();
				recUserSearchObj = gson.fromJson(resultStr, RecommendUserObject.class);
				if (!recUserSearchObj.isValid()) {
					throw new IOException("Recommend User Search Object not valid");
				}
            	
            } else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY || responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
            	throw new IOException("404/502 Error");
            } else {
            	throw new IOException("Server Error Code = "+responseCode);
            }
		} catch (IOException e) {
			if (userSearchConn != null) {
				userSearchConn.release();
			}
			if (Constants.DEBUG) {
				Log.d(Constants.CYPHY_TAG, "Complete Get User Search List process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
			}
			throw e;
		} catch (RuntimeException | Error e) {
			// Unchecked failures release the connection but skip the completion log.
			if (userSearchConn != null) {
				userSearchConn.release();
			}
			throw e;
		}

		// Reached only after a valid 200 response, so the connection is set and is released here.
		userSearchConn.release();
		if (Constants.DEBUG) {
			Log.d(Constants.CYPHY_TAG, "Complete Get User Search List process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
		}
		return recUserSearchObj;
    }

    /***
     * static functions
     ***/

    public static void initSDK(Context context, String domain, CyPhyListener cpCallback, @NonNull CyPhyConfig cyPhyConfig) throws PackageManager.NameNotFoundException, NullPointerException {
        // Four-argument setup: a config with a custom domain takes priority over the domain name
        // and also sets the database handler's API host; otherwise the named values only pick the
        // index. The rest mirrors the three-argument overload.
        CyPhyDatabaseHandler.close();
        CyPhyDatabaseHandler.initDbConnection(context);
        if ((cyPhyConfig != null) && (cyPhyConfig.mNetworkConfig.getCustomDomainEnabled())) {
            mDomain = 0;
            cloudName[0] = cyPhyConfig.mNetworkConfig.getCloudDomain();
            domainName[0] = cyPhyConfig.mNetworkConfig.getApiDomain();
            shareName[0] = cyPhyConfig.mNetworkConfig.getShareDomain();
            CyPhyDatabaseHandler.domainName[0] = cyPhyConfig.mNetworkConfig.getApiDomain();
            CPMultiBeaconDetector.setDomainDynamic("a@12345678", cyPhyConfig.mNetworkConfig.getCloudDomain());
            ScannedBeacon.setDomainDynamic("a@12345678", cyPhyConfig.mNetworkConfig.getCloudDomain());
        } else {
            if ((domain == null) || domain.equals("com"))
                CyPhy.mDomain = 0;
            else  if (domain.equals("rabbitxcyphy"))
                CyPhy.mDomain = 1;
            else if (domain.equals("nextxcyphy"))
                CyPhy.mDomain = 2;
            else
                CyPhy.mDomain = 0;
        }
        // The given config is kept as mConfig; the constructor substitutes a default when it is
        // null.
        new CyPhy(context, cpCallback, cyPhyConfig);                                                                    // Construction of SDK
        isPushEnabled = false;                                                                                          // Disable Beacon Push
        isDragEnabled = false;                                                                                          // Disable Media Drag
        isScanBeaconEnabled = false;                                                                                    // Disable Beacon Scanning
        isScanWifiEnabled = false;                                                                                      // Disable Wifi Woke Up Scanning

        if (DEBUG) Log.d(CYPHY_TAG, "Construct CyPhy Instance with default param");

        // SDK Data path
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            PATH_FILES = mContext.getFilesDir().getAbsolutePath() + "/com.pelvinor.sdk/";
        else
            PATH_FILES = mContext.getNoBackupFilesDir().getAbsolutePath() + "/com.pelvinor.sdk/";
        if (!new File(PATH_FILES).exists())
            new File(PATH_FILES).mkdirs();
        // PATH_FILES ends with a slash, so the drag folder is a direct subfolder, e.g.
        // ".../com.pelvinor.sdk/drag/".
        PATH_DRAG =  PATH_FILES + "drag/";
            if (!new File(PATH_DRAG).exists())
            new File(PATH_DRAG).mkdirs();

        if (DEBUG) Log.d(CYPHY_TAG, "Construct CyPhy Instance");
    }

    // Wi-Fi counterpart of beaconDataFillInLargePreviewPath: sends the hash part before the first
    // underscore and writes bigurl into the given DraggedMedia, which is returned.
    @RequiresPermission(android.Manifest.permission.INTERNET)
    public DraggedMedia wifiDataFillInLargePreviewPath(DraggedMedia mediaData) throws IOException {

        if (!checkNetworkPermission()) {
            throw new NullPointerException("Permission not granted");
        }

        Long lUserLoginIndex =
                CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);

        if ((lUserLoginIndex == null) || (lUserLoginIndex == -1)) {
            throw new IOException("Please authenticate before retrieving wifi large preview path");
        }

        if (DEBUG) {
            Log.d(CYPHY_TAG, "Start Retrieve Wifi Large Preview Path Process - " +
                    new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
        }

        CustomHttpURLConnection connection = null;
        try {

            Map<String, String> params = new HashMap<>();
            params.put("hash", mediaData.mediaHash.split("_")[0]);
            connection = new CustomHttpURLConnection(domainName[mDomain] + "image/getbigimage", "POST");
            connection.addParams(params);
            connection.establish();

            int response = connection.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {

                String result = connection.getResponse();
                JsonParser parser = new JsonParser();
                JsonObject data = parser.parse(result).getAsJsonObject();
                if (data.get("code").getAsString().equals("0") && data.has("bigurl")) {
                    mediaData.mediaPreviewLargeImagePath = data.get("bigurl").getAsString();
                } else {
                    throw new IOException("Retrieve Large Preview Path Fail, please check input");
                }

            }
            else if (response == HttpURLConnection.HTTP_BAD_GATEWAY || response == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new IOException("404/502 Error");
            }
            else {
                throw new IOException("Server Error Code = " +  response);
            }
        }
        catch (IOException e){
            if (DEBUG) {
                Log.d(CYPHY_TAG, "Complete Retrieve Wifi Large Preview Path process - " +
                        new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
            }
            throw e;
        }
        finally {
            // Released on every path, after the catch has logged for I/O failures.
            if (connection != null) connection.release();
        }

        if (DEBUG) {
            Log.d(CYPHY_TAG, "Complete Retrieve Wifi Large Preview Path process - " +
                    new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
        }

        return mediaData;

    }

    // Retrieve the share link of a provided media
    public String getShareLink(Context context, DraggedMedia mediaData) {

        // Short link when both ids are present; otherwise the fields are packed into Base64 JSON
        // in j as for the CyPhyDat overload, with both url and bigurl taken from the large preview
        // path.
        if (mediaData.mShareId != null && mediaData.mShareId.length() > 0 &&
                mediaData.mImageId != null && mediaData.mImageId.length() > 0) {

            // App url shortend
            return String.format(shareName[mDomain] + "sharing.php?imgID=%s&shareID=%s&j=%s",mediaData.mImageId,mediaData.mShareId,"");

        } else {

            String desc = mediaData.mediaDesc != null ? mediaData.mediaDesc : "";
            String tel = mediaData.mediaTelNo != null ? mediaData.mediaTelNo : "";

            String info = "";
            if (mediaData.mediaInfoEmail != null && mediaData.mediaInfoEmail.length() > 0)
                info =  "mailto:" + mediaData.mediaInfoEmail;
            else if (mediaData.mediaInfoLink != null && mediaData.mediaInfoLink.length() > 0)
                info = mediaData.mediaInfoLink;
            else if (mediaData.mediaInfoSMS != null && mediaData.mediaInfoSMS.length() > 0)
                info = "sms:" + mediaData.mediaInfoSMS;

            String gps = (mediaData.mediaGPSLat != null &&
                    mediaData.mediaGPSLong != null) ? (mediaData.mediaGPSLat + ":" + mediaData.mediaGPSLong) : "";

            String url = mediaData.mediaPreviewLargeImagePath != null ? mediaData.mediaPreviewLargeImagePath : "";
            String event = mediaData.mediaEvent != null ? mediaData.mediaEvent : "";
            String eventId = mediaData.mediaEventId != null ? mediaData.mediaEventId : "";
            String bigurl = mediaData.mediaPreviewLargeImagePath != null ? mediaData.mediaPreviewLargeImagePath : "";
            String relLink = mediaData.mediaURL != null ? mediaData.mediaURL : "";
            // Expiry comes from mediaDel; absent fields become empty strings.
            String expiry = mediaData.mediaDel != null ? mediaData.mediaDel : "";

            String jString = "{\"desc\":\"" + desc + "\"," +
                    "\"expiry\":\"" + expiry + "\"," +
                    "\"tel\":\"" + tel + "\"," +
                    "\"info\":\"" + info + "\"," +
                    "\"gps\":\"" + gps + "\"," +
                    "\"url\":\"" + url + "\"," +
                    "\"event\":\"" + event + "\"," +
                    "\"eventId\":\"" + eventId + "\"," +
                    "\"bigurl\":\"" + bigurl + "\"," +
                    "\"relLink\":\"" + "0:" + relLink + "\"" +
                    "}";

            byte[] jsonBytes = jString.getBytes(StandardCharsets.UTF_8);
            String j = Base64.encodeToString(jsonBytes,Base64.NO_WRAP);
            return String.format(shareName[0] + "sharing.php?imgID=%s&shareID=%s&j=%s","","",j);

        }
    }

    // Like toggle for an image from a recommend or search list; same request and numeric-code
    // handling as the ImageDetailObject overload, with checks in the order null input, event,
    // image and share ids, then login.
    @RequiresPermission(android.Manifest.permission.INTERNET)
    public LikeResult addFavMedia(RecommendResponseObject.Img collectIMG) throws IOException, JSONException {

        if (!checkNetworkPermission()) {
            throw new NullPointerException("Permission not granted");
        }

        Long lUserLoginIndex =
                CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);

        UserRecord user =
                CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678", mContext, lUserLoginIndex);

        if (collectIMG == null) {
            throw new NullPointerException("Input data null pointer exception");
        } else if (collectIMG.getEventId() == null) {
            throw new NullPointerException("Invalid media event exception");
        } else if (collectIMG.getImageid() == null) {
            throw new NullPointerException("Invalid media id exception");
        } else if (collectIMG.getShareid() == null) {
            throw new NullPointerException("Invalid share record exception");
        } else if ((lUserLoginIndex == null) || (lUserLoginIndex == -1)) {
            throw new IOException("Please initialize before sharing media");
        }

        if (DEBUG) {
            Log.d(CYPHY_TAG, "Start Like Media process - " +
                    new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
        }

        CustomHttpURLConnection connection = null;
        try {

            Map<String, String> params = new HashMap<>();
            params.put("userId", user.getUserId());
            params.put("token", user.getToken());
            params.put("shareId", collectIMG.getShareid());
            params.put("imgId", collectIMG.getImageid());
            params.put("eventId", collectIMG.getEventId());
            params.put("locale",locale);

            connection = new CustomHttpURLConnection(domainName[mDomain] + "fav/like", "POST");
            connection.addParams(params);
            connection.establish();

            int response = connection.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {

                String result = connection.getResponse();
                LikeResult likeResult = new LikeResult();
                JSONObject json = new JSONObject(result);
                // Code 0 means liked and 101 means unliked; any other code throws with the body as
                // message.
                if (result.contains("\"code\":0")) {
                    connection.release();
                    likeResult.like = "like";
                    likeResult.likeCount = json.getInt("collectCount");
                    likeResult.shareId = collectIMG.getShareid();
                    return likeResult;
                } else if (result.contains("\"code\":101")) {
                    connection.release();
                    likeResult.like = "dislike";
                    likeResult.likeCount = json.getInt("collectCount");
                    likeResult.shareId = collectIMG.getShareid();
                    return likeResult;
                } else {
                    throw new IOException(result);
                }


            }
            else if (response == HttpURLConnection.HTTP_BAD_GATEWAY || response == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new IOException("404/502 Error");
            }
            else {
                throw new IOException("Server Error Code = " +  response);
            }

        } catch (IOException | JSONException e) {
            if (connection != null) connection.release();

            if (DEBUG) {
                Log.d(CYPHY_TAG, "Complete Like Media process - " +
                        new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
            }
            throw e;
        }

    }

    // Get the share link when specifying the Information populated from DetailImage List
    public String getShareLink(ImageDetailObject mediaData) {
        // Short link when share and image ids exist; otherwise the detail fields go into Base64
        // JSON without an expiry field, and info is used as stored, without a mailto: or sms:
        // prefix.
        if (mediaData.getShareid() != null && mediaData.getShareid().length() > 0 &&
                mediaData.getImageid() != null && mediaData.getImageid().length() > 0) {

            // App url shortend
            return String.format(shareName[mDomain] + "sharing.php?imgID=%s&shareID=%s&j=%s",mediaData.getImageid(),mediaData.getShareid(),"");

        } else {

            String desc = mediaData.getDesc() != null ? mediaData.getDesc() : "";
            String tel = mediaData.getTel() != null ? mediaData.getTel() : "";

            String info = mediaData.getInfo() != null ? mediaData.getInfo() : "";

            String gps = (mediaData.getGpsLat() != null &&
                          mediaData.getGpsLong() != null) ? (mediaData.getGpsLat() + ":" + mediaData.getGpsLong()) : "";

            String url = mediaData.getUrl() != null ? mediaData.getUrl() : "";
            String event = mediaData.getEvent() != null ? mediaData.getEvent() : "";
            String eventId = mediaData.getEventId() != null ? mediaData.getEventId() : "";
            String bigurl = mediaData.getBigurl() != null ? mediaData.getBigurl() : "";
            String relLink = mediaData.getRelLink() != null ? mediaData.getRelLink() : "";

            String jString = "{\"desc\":\"" + desc + "\"," +
                    "\"tel\":\"" + tel + "\"," +
                    "\"info\":\"" + info + "\"," +
                    "\"gps\":\"" + gps + "\"," +
                    "\"url\":\"" + url + "\"," +
                    "\"event\":\"" + event + "\"," +
                    "\"eventId\":\"" + eventId + "\"," +
                    "\"bigurl\":\"" + bigurl + "\"," +
                    "\"relLink\":\"" + "0:" + relLink + "\"" +
                    "}";

            byte[] jsonBytes = jString.getBytes(StandardCharsets.UTF_8);
            String j = Base64.encodeToString(jsonBytes,Base64.NO_WRAP);
            return String.format(shareName[0] + "sharing.php?imgID=%s&shareID=%s&j=%s","","",j);

        }
    }

    /**
     * Sends media to the server. Note that this is a Network I/O, so
     * the function <i>must</i> be processed in background thread
     *
     * @param mediaInfo The reference of media object
     * @param comment The user generated message to be sent along with media object
     * @return true if the server accepted the media, false otherwise
     * @throws IOException Invalid SDK Key/Package Name hint or General Error.
     * @throws NullPointerException If the network permission is not granted
     */
    @RequiresPermission("android.permission.INTERNET")
    public boolean shareMedia(DraggedMedia mediaInfo, String comment) throws IOException {
        if (!checkNetworkPermission()) {
            throw new NullPointerException("Permission not granted");
        }
        Long userDBRecord = CyPhyDatabaseHandler.getInstance().isUserExist(
                "a@12345678", mContext);

        UserRecord user = CyPhyDatabaseHandler.getInstance()
                .getUserRecordById("a@12345678",
                        mContext, userDBRecord);

        if (mediaInfo == null){
            throw new IOException("Input data invalid");
        } else if (userDBRecord == null || userDBRecord == -1){
            throw new IOException("Please initialize before sharing media");
        }

        if (Constants.DEBUG){
            Log.d(Constants.CYPHY_TAG, "Start Share Media process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
        }

        CustomHttpURLConnection connectionRequest = null;
        try {
            /* Step 1: Send media information to server */
            HashMap<String, String> innerparams = new HashMap<String, String>();
            innerparams.put("userId", user.getUserId());
            innerparams.put("token", user.getToken());
            innerparams.put("step", "1");
            // Fields default to empty strings as in the CyPhyDat overload.
            innerparams.put("hash", mediaInfo.mediaHash != null && mediaInfo.mediaHash.length() >0 ? mediaInfo.mediaHash : "" );
            innerparams.put("event", mediaInfo.mediaEvent != null && mediaInfo.mediaEvent.length() >0 ? mediaInfo.mediaEvent : "");
            innerparams.put("tags", mediaInfo.mediaTag != null &&  mediaInfo.mediaTag.length() >0 ? mediaInfo.mediaTag : "");
            innerparams.put("tagsUser", "");
            innerparams.put("loc", mediaInfo.mediaLoc != null && mediaInfo.mediaLoc.length() >0 ? mediaInfo.mediaLoc : "");
            innerparams.put("tel", mediaInfo.mediaTelNo != null && mediaInfo.mediaTelNo.length() >0 ? mediaInfo.mediaTelNo : "" );
            innerparams.put("sms", mediaInfo.mediaInfoSMS != null && mediaInfo.mediaInfoSMS.length() >0 ? mediaInfo.mediaInfoSMS : "");

            /* Info link: e-mail first, then link, then SMS */
			String info =(mediaInfo.mediaInfoEmail != null && mediaInfo.mediaInfoEmail.length() >0) ? ("mailto:"+mediaInfo.mediaInfoEmail) : 
					( (mediaInfo.mediaInfoLink != null && mediaInfo.mediaInfoLink.length() >0) ? mediaInfo.mediaInfoLink : 
							((mediaInfo.mediaInfoSMS != null && mediaInfo.mediaInfoSMS.length() >0) ? "sms:"+mediaInfo.mediaInfoSMS : "") );

            innerparams.put("info", info);
            // Same quoted "0": prefix on the related link as the CyPhyDat overload.
            innerparams.put("relLink", mediaInfo.mediaURL != null && mediaInfo.mediaURL.length() >0 ? "\"0\":"+mediaInfo.mediaURL : "");
            innerparams.put("restrictLocation", "");
            innerparams.put("desc", mediaInfo.mediaDesc != null && mediaInfo.mediaDesc.length() >0 ? mediaInfo.mediaDesc : "" );
            innerparams.put("eventId", mediaInfo.mediaEventId != null && mediaInfo.mediaEventId.length() >0 ? mediaInfo.mediaEventId : "" );
            innerparams.put("eventType", mediaInfo.mediaEventType != null && mediaInfo.mediaEventType.length() >0 ? mediaInfo.mediaEventType : "" );
            innerparams.put("shMode", mediaInfo.mediaShMode != null && mediaInfo.mediaShMode.length() >0 ? mediaInfo.mediaShMode : "" );
            innerparams.put("gpsLat", mediaInfo.mediaGPSLat != null && mediaInfo.mediaGPSLat.length() >0 ? mediaInfo.mediaGPSLat : "" );
            innerparams.put("gpsLong", mediaInfo.mediaGPSLong != null && mediaInfo.mediaGPSLong.length() >0 ? mediaInfo.mediaGPSLong : "" );
            innerparams.put("domain", "1");
            innerparams.put("comment", comment == null ? "" : comment);
            innerparams.put("shOther", "");
            innerparams.put("locale", locale);

            String destination = mediaInfo.mDestination != null ? mediaInfo.mDestination : "";

            // The destination goes under the key destination here.
            innerparams.put("destination", destination);
            innerparams.put("deviceId", mediaInfo.mDevice);

            /* Send request */
            connectionRequest = new CustomHttpURLConnection(domainName[mDomain]+"image/upload", "POST");
            connectionRequest.addParams(innerparams);
            connectionRequest.establish();
            int responseCode = connectionRequest.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String returnMessage = connectionRequest.getResponse();
                connectionRequest.release();
                if (returnMessage.contains("\"code\":\"0\"")) {
                    if (Constants.DEBUG){
                        Log.d(Constants.CYPHY_TAG, "Complete Share Media process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
                    }
                    return true;
                } else {
                    if (Constants.DEBUG){
                        Log.d(Constants.CYPHY_TAG, "Complete Share Media process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
                    }
                    return false;
                }
            } else if (responseCode == HttpURLConnection.HTTP_BAD_GATEWAY || responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new IOException("404/502 Error");
            } else {
                // Unexpected statuses use the invalid-key message instead of the number.
                throw new IOException("SDK Key Invalid Error");
            }
        } catch (IOException e) {
            if (connectionRequest != null) {
                connectionRequest.release();
            }
            if (Constants.DEBUG){
                Log.d(Constants.CYPHY_TAG, "Complete Share Media process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
            }
            throw e;
        }
    }

	// Fixed version string reported by the SDK.
	public static String getVersion() {
		return "3.12";
	}

    @Override
    public void readyToBeaconDrag() {}
	
	/**
	 * Validates the SDK key and app key against the server in background
	 */
	public class Authentication extends AsyncTask<String, Void, Boolean>
    {
        /**
         * Push interval in minutes as text from the server; converted to milliseconds for the
         * out-push record.
         */
        public String pushInterval = null;

        public Authentication(){
            super();
        }

        /**
         * Same as {@link #Authentication()}; the argument is ignored
         */
        public Authentication(Authentication authentication){
            this();
        }

        /**
         * Runs on the main thread before doInBackground and only logs the start time.
         */
        @Override
        public void onPreExecute() {
            if (Constants.DEBUG){
                Log.d(Constants.CYPHY_TAG, "Start Authentication process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
            }
        }
        /**
         * Runs on a worker thread. A stored user whose expiry has not passed returns true at once;
         * otherwise it collects device details, posts them with the SDK key and package name to
         * my/sdk, stores the returned user and push settings, and returns true. Failures are
         * reported to the listener here and return false.
         */
        @Override
        public Boolean doInBackground(String... params) {
            UserRecord user = null;
            try {
                // Looks up the stored user by package name; any failure falls through to a fresh
                // request.
                user = CyPhyDatabaseHandler.getInstance().getUserRecordById(
                        "a@12345678",
                        mContext, mContext.getPackageName());

                /* A cached authentication that has not expired yet is still valid */
                if (user != null && user.getExpiry() >= System.currentTimeMillis()){
                    return true;
                }
            } catch (Exception e){
                // fall through to a fresh authentication request
            }

            /* Send POST Request */
            CustomHttpURLConnection authentication = null;
            try {
                /* To prepare for POST Parameters */
                HashMap<String, String> innerparams = new HashMap<String, String>();

                if (mContext != null){
                    UUID deviceId = new DeviceUuidFactory(mContext).getDeviceUuid();
                    innerparams.put("uuid", deviceId.toString().toUpperCase(Locale.US));
                } else {
                    throw new NullPointerException("Application Context = null");
                }
                // Maps the default locale to the server's codes: zh with HK becomes zh_TW, zh with
                // SG becomes zh_CN, other zh values such as zh_CN or zh_TW stay unchanged, any ja
                // locale becomes ja, and all others become en.
                locale = Locale.getDefault().toString();
                if (locale.contains("zh")){
                    if (locale.contains("HK")){
                        locale = "zh_TW";
                    } else if (locale.contains("SG")){
                        locale = "zh_CN";
                    }
                } else if (locale.contains("ja")){
                    locale = "ja";
                } else {
                    locale = "en";
                }
                // Each device helper signals failure with "-1"; that becomes a
                // NullPointerException, which the catch reports as invalid authentication.
                String deviceType = null;
                if (mContext == null){
                    deviceType = "-1";
                } else{
                    deviceType = Tools.getDeviceType(mContext);
                }
                if (deviceType != null && deviceType.equals("-1")){
                    throw new NullPointerException("Application Context = null");
                }
                String deviceOS = android.os.Build.VERSION.RELEASE;
                String appVer = null;
                try {
                    if (mContext == null){
                        appVer = "-1";
                    } else{
                        appVer = String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    throw e;
                }
                if (appVer != null && appVer.equals("-1")){
                    throw new NullPointerException("Application Context = null");
                }

                String macAddress = null;
                if (mContext == null){
                    macAddress = "-1";
                } else{
                    macAddress = Tools.getMacAddress(mContext);
                }
                if (macAddress != null && macAddress.equals("-1")){
                    throw new NullPointerException("Application Context = null");
                }

                innerparams.put("locale", locale);
                // The location field is fixed, whatever the device locale.
                innerparams.put("location", "hk");


                innerparams.put("deviceType", deviceType);
                innerparams.put("deviceOS", deviceOS);
                innerparams.put("appVer", appVer);
                String[] gpsinfo = null;
                if (mContext == null){
                    gpsinfo = null;
                } else{
                    gpsinfo = Tools.getUserGPS(mContext);
                }
                // Coordinates are optional; when Tools.getUserGPS returns null, lat and long are
                // left out.
                if (gpsinfo != null){
                    innerparams.put("lat", gpsinfo[0]);
                    innerparams.put("long", gpsinfo[1]);
                }
                String ipAddress = null;
                if (mContext == null){
                    ipAddress = "-1";
                } else{
                    ipAddress = Tools.getUserIPAddress(mContext);
                }
                if (ipAddress != null && ipAddress.equals("-1")){
                    throw new NullPointerException("Application Context = null");
                }
                innerparams.put("ipAddr", ipAddress);
                innerparams.put("deviceId", macAddress);
                // devToken is sent empty and devTokenOs is fixed.
                innerparams.put("devToken", "");
                innerparams.put("devTokenOs", "2");
                // params[0] is the SDK key from auth and params[1] the package name, sent as both
                // app_key and appID.
                innerparams.put("sdk_key", params[0]);
                innerparams.put("app_key", params[1]);
                innerparams.put("appID", params[1]);
                innerparams.put("action", "validate");
                /* Send request */
                authentication = new CustomHttpURLConnection(domainName[mDomain]+"my/sdk", "POST");

                authentication.addParams(innerparams);
                authentication.establish();
                int responseCode = authentication.getResponseCode();
                if (Constants.DEBUG){
                    Log.d(Constants.CYPHY_TAG, "Authentication Response code = " + responseCode);
                }
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String returnMessage = authentication.getResponse();
                    // Gson returns null for an empty body, which counts as an invalid response.
                    AuthenticationData auth = (new Gson()).fromJson(returnMessage, AuthenticationData.class);
                    if (auth != null && auth.isValid()){
                        if (Constants.DEBUG){
                            Log.d(Constants.CYPHY_TAG, "Authentication Response Valid");
                        }
                        // A valid response must still carry both a user id and a token; each
                        // missing combination gets its own message.
                        if (auth.getUser() == null && auth.getToken() == null) {
                            throw new IOException("Empty User Id & Token");
                        } else if (auth.getUser() == null) {
                            throw new IOException("Empty User Id");
                        } else if (auth.getToken() == null) {
                            throw new IOException("Empty Token");
                        } else {
                            // mProjectId is exposed through getCurrentProjectId; pushInterval
                            // feeds the out-push record below.
                            pushInterval = auth.getPushInterval();
                            mProjectId = auth.getProjectId();

                            // The drag folder becomes a per-project subfolder, for example project
                            // "p1" gives PATH_FILES plus "drag/p1/".
                            Constants.PATH_DRAG = Constants.PATH_FILES + "drag/" + auth.getProjectId() + "/";

                            if (!(new File(Constants.PATH_DRAG).exists())){
                                new File(Constants.PATH_DRAG).mkdirs();
                            }

                            /* User Table */
                            UserRecord newUser = new UserRecord();
                            newUser.setPackageName(mContext.getPackageName());
                            newUser.setToken(auth.getToken());
                            newUser.setUserId(auth.getUser());
                            newUser.setProjectId(auth.getProjectId());
                            newUser.setAutoNotify(mConfig.mExtraConfig.getAutoNotification());
                            // authCache is in minutes; for example "30" gives 1800000 ms, and a
                            // missing or unparsable value keeps the one-hour default. The expiry
                            // set below is what the cache check at the top compares with.
                            long authCacheTime = 3600000L;
                            try {
                                long authTime = Long.valueOf(auth.getAuthCache());
                                authCacheTime = authTime * 60 * 1000;
                            } catch (Exception e){
                                // keep the default cache time
                            }
                            Long systemTime = System.currentTimeMillis();
                            newUser.setExpiry(systemTime + authCacheTime);
                            // The current scanning mode and the auto-notification setting from
                            // mConfig are saved with the user record.
                            newUser.setScanningMode(mConfig.mBeaconScanningConfig.getScanningMode().getMode());
                            newUser.setAuthDate(systemTime);
                            CyPhyDatabaseHandler.getInstance().insertUserRecord(
                                    "a@12345678", mContext, newUser);

                            /* OutPush Table */
                            Long outDBRecord = CyPhyDatabaseHandler.getInstance().isOutPushRecordExist(
                                    "a@12345678", mContext);

                            // An existing out-push record keeps its beacon list and count and gets
                            // a new interval, limit and package name; a new one starts with an
                            // empty list, no last push time and a count of zero.
                            if (outDBRecord != -1) {
                                /* Update OutPush Table */
                                OutPushRecord outRecord = CyPhyDatabaseHandler.getInstance()
                                        .getOutPushRecordById("a@12345678",
                                                mContext, outDBRecord);
                                outRecord.setPackageName(mContext.getPackageName());
                                try {
                                    // Interval minutes become milliseconds, for example "5" gives
                                    // 300000; on failure 180000 ms is used, and the push limit
                                    // falls back to -1.
                                    long interval = Long.parseLong(pushInterval) * 60 * 1000;
                                    outRecord.setInterval(interval);
                                } catch (Exception e) {
                                    outRecord.setInterval(180000L);
                                }
                                try {
                                    long limit = Long.parseLong(auth.getPushLimit());
                                    outRecord.setLimit(limit);
                                } catch (Exception e) {
                                    outRecord.setLimit(-1L);
                                }
                                CyPhyDatabaseHandler.getInstance().insertOutPushRecord(
                                        "a@12345678", mContext, outRecord);

                            } else {
                                /* New OutPush record */
                                OutPushRecord outRecord = new OutPushRecord();
                                outRecord.setBeaconList("");
                                outRecord.setLastPushTime(null);
                                outRecord.setPackageName(mContext.getPackageName());
                                try {
                                    long interval = Long.parseLong(pushInterval) * 60 * 1000;
                                    outRecord.setInterval(interval);
                                } catch (Exception e) {
                                    outRecord.setInterval(180000L);
                                }
                                try {
                                    long limit = Long.parseLong(auth.getPushLimit());
                                    outRecord.setLimit(limit);
                                } catch (Exception e) {
                                    outRecord.setLimit(-1L);
                                }
                                outRecord.setCount(0L);
                                CyPhyDatabaseHandler.getInstance().insertOutPushRecord(
                                        "a@12345678", mContext, outRecord);
                            }

                        }
                        authentication.release();
                        return true;
                    } else {
                        if (Constants.DEBUG){
                            Log.d(Constants.CYPHY_TAG, "Authentication Response Invalid");
                        }
                        throw new Exception("SDK Key/Package Name Invalid Error");
                    }
                } else if (responseCode == 502 || responseCode == 404) {
                    throw new Exception("404/502 Error");
                } else {
                    throw new Exception("SDK Key/Package Name Invalid Error");
                }
            } catch (Exception e) {
                // Every failure is reported as InvalidAuthentication with the original exception,
                // except UnknownHostException, which is replaced by a message asking for a network
                // connection.
                if (e instanceof NullPointerException) {
                    if (mCallback != null){
                        mCallback.CyPhyAuthenticationStatus(AuthenticateStatus.InvalidAuthentication, e);
                    }
                } else if (e instanceof PackageManager.NameNotFoundException) {
                    if (mCallback != null){
                        mCallback.CyPhyAuthenticationStatus(AuthenticateStatus.InvalidAuthentication, e);
                    }
                } else if (e instanceof UnknownHostException) {
                    if (mCallback != null){
                        mCallback.CyPhyAuthenticationStatus(AuthenticateStatus.InvalidAuthentication,
                                new Exception("Please ensure network connection success"));
                    }
                } else {
                    if (mCallback != null){
                        mCallback.CyPhyAuthenticationStatus(AuthenticateStatus.InvalidAuthentication, e);
                    }
                }
            } finally {
                if (authentication != null) {
                    authentication.release();
                }
            }
            return false;
        }
        /**
         * Runs on the main thread with the doInBackground result. On success it creates the beacon
         * detector with this instance and the current config, then reports ValidAuthentication; on
         * failure nothing more is sent, because doInBackground has already reported it.
         */
        @Override
        public void onPostExecute(Boolean isValid) {
            isSDKValidated = isValid;
            if (Constants.DEBUG){
                Log.d(Constants.CYPHY_TAG, "SDK Validated = " + isSDKValidated);
            }
            if (isSDKValidated) {
                try {
                    if (mContext != null) {
                        // The beacon detector exists only after this call, so the beacon control
                        // methods throw IOException until an authentication succeeds.
                        CPMultiBeaconDetector.initWith(mContext, CyPhy.this, mConfig);
                    } else {
                        if (mCallback != null) mCallback.CyPhyFunctionException(new Exception("Initialize Drag Sensor Failure, application context = null"));
                    }
                } catch (Exception e) {
                    if (mCallback != null) mCallback.CyPhyFunctionException(new Exception("Initialize Drag Sensor Failure, motion sensor not supported"));
                }
                if (mCallback != null) {
                    mCallback.CyPhyAuthenticationStatus(AuthenticateStatus.ValidAuthentication, null);
                }
            }
            if (Constants.DEBUG){
                Log.d(Constants.CYPHY_TAG, "Complete Authentication process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
            }
        }
    }
	
	/**
	 * Indicates whether {@link CyPhy} is authenticate successfully
	 * <br /> It can be {@link AuthenticateStatus#InvalidAuthentication} or {@link AuthenticateStatus#ValidAuthentication}
	 */
	public static enum AuthenticateStatus {
		
		/**
		 * Invalid SDK Key or App Key, or the authentication request failed
		 */
		InvalidAuthentication(1),
		
		/**
		 * Default value before receiving the {@link CyPhy.CyPhyListener#CyPhyAuthenticationStatus(com.pelvinor.sdk.controller.CyPhy.AuthenticateStatus, Exception)} event
		 */
		UnknownAuthenticationStatus(0),
		
		/**
		 * SDK Key and App Key, matches valid pair
		 */
		ValidAuthentication(2);
		
		/**
		 * Numeric code for each status: 1 invalid, 0 unknown, 2 valid.
		 */
		public int value;
		
		private AuthenticateStatus(int value) {
	        this.value = value;
	     }
	 
	    public int getValue() {
	        return value;
	    }
	}

}
