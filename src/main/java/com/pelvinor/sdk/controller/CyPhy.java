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

import static com.pelvinor.sdk.utility.Constants.CYPHY_TAG;
import static com.pelvinor.sdk.utility.Constants.DEBUG;

/**
 * All SDK state lives in static fields, so every instance and the static entry points share one
 * configuration, one listener and one set of scan flags.
 */
@SuppressWarnings({"UnusedDeclaration", "ConstantConditions"})
public class CyPhy implements DragMotionManager.DragMotionManagerDelegate, CPMulticastDetector.CPMulticastCallback,
        CPMultiBeaconDetector.CPMultiBeaconCallback
{
    public static String mKey = null;
    public static ScannedBeacon mBeacon;
    public static String mMulticastFilePath = null;

    public static CyPhy mCurrent = null;
    // A Handler built with no arguments binds to the Looper of the thread that first loads this
    // class, so that thread must already have a Looper. The runnables below are posted to it.
    public static Handler mHandler = new Handler();

    public static boolean isSelf = true;
    public static boolean isSDKValidated;
    public static boolean isInitBluetooth = false;

    public static Context mContext;
    public static CyPhyConfig mConfig;
    public static String locale;

    // mDomain selects one entry from each of these three arrays, so it must stay between 0 and 2.
    // A custom domain in initSDK overwrites entry 0 of each array for the rest of the process.
    public static String domainName[] = {"https://api.vendor.example/", "https://alt-api.vendor.example/", "https://api.partner.example/"};
    public static String cloudName[] = {"https://cloud.vendor.example/", "https://alt-cloud.vendor.example/", "https://cloud.partner.example/"};
    public static String shareName[] = {"https://share.vendor.example/", "https://alt-share.vendor.example/", "https://share.partner.example/"};
    public static int mDomain = 0;
    public static String mProjectId = "";

    public static List<ProjectBeaconData.ProjectBeacon> projectBeaconList = new ArrayList<ProjectBeaconData.ProjectBeacon>();

    public static boolean isBeaconMode;

    public static boolean isPushEnabled = false;
    public static boolean isDragEnabled = false;
    public static boolean isScanBeaconEnabled = false;
    public static boolean isScanWifiEnabled = false;

    // This filter matches only the Bluetooth state broadcast that mReceiver handles.
    public static IntentFilter mBLEFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
    public static CyPhyListener mCallback=null;

    // Drops the last scanned beacon and, when dragging is enabled, reports drag type 1 to the
    // listener.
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

    // Drops the last multicast file and, when dragging is enabled, reports drag type 0 to the
    // listener.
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

    // Bluetooth state decides which detector runs: beacon scanning while it is on, Wifi multicast
    // while it is off. Intermediate and error states are ignored.
    public static BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        if (DEBUG) android.util.Log.d(CYPHY_TAG, "Receive broadcast Bluetooth off");
                        isBeaconMode = false;

                        if (mHandler == null) mHandler = new Handler();
                        // Cancelling a pending clear before posting a new one leaves at most one
                        // clear queued.
                        mHandler.removeCallbacks(cleanCPMulticast);
                        CPMulticastDetector cpMulticast = CPMulticastDetector.getInstance("CyPhySDK");
                        if (cpMulticast != null) {
                            // With Bluetooth off, Wifi scanning follows isScanWifiEnabled, beacon
                            // scanning stops, and the stale beacon is cleared.
                            cpMulticast.setWifiScan(isScanWifiEnabled);
                        }

                        mHandler.removeCallbacks(cleanCPBeacon);
                        CPMultiBeaconDetector cpBeacon = CPMultiBeaconDetector.getInstance("CyPhySDK");
                        if (cpBeacon != null) {
                            cpBeacon.setCyPhyScan(false);
                        }
                        mHandler.post(cleanCPBeacon);
                        break;

                    case BluetoothAdapter.STATE_ON:
                        if (DEBUG) android.util.Log.d(CYPHY_TAG, "Receive broadcast Bluetooth on");
                        isBeaconMode = true;

                        if (mHandler == null) mHandler = new Handler();
                        mHandler.removeCallbacks(cleanCPMulticast);

                        CPMulticastDetector cpMulticast1 = CPMulticastDetector.getInstance("CyPhySDK");
                        if (cpMulticast1 != null) {
                            // The mirror case: Wifi scanning stops, the multicast target is
                            // cleared, and beacon scanning follows isScanBeaconEnabled.
                            cpMulticast1.setWifiScan(false);
                        }
                        mHandler.post(cleanCPMulticast);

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

    // The newest instance replaces mCurrent, the listener and the context. Beacon mode stays off
    // until a Bluetooth-on broadcast arrives.
    public CyPhy(Context context, CyPhyListener listener, CyPhyConfig config) throws PackageManager.NameNotFoundException, NullPointerException {
        if (DEBUG) {
            android.util.Log.d(CYPHY_TAG, "Initialize CyPhy Instance");
        }

        mCurrent = this;
        mCallback = listener;
        mContext = context;
        // A null config is replaced by the defaults.
        mConfig= config != null ? config : new CyPhyConfig();
        isBeaconMode = false;
    }

    public static void initSDK(Context context, String domain, CyPhyListener listener) throws PackageManager.NameNotFoundException, NullPointerException {
        // The database connection is closed and reopened on every init, so a second call starts
        // from a fresh connection.
        CyPhyDatabaseHandler.close();
        CyPhyDatabaseHandler.initDbConnection(context);

        // Mapping: null or "com" gives 0, "rabbitxcyphy" gives 1, "nextxcyphy" gives 2. A
        // "domain::" value containing "cloud" rewrites entry 0, and anything else falls back to 0.
        if(domain == null || domain.equals("com")) mDomain = 0;
        else if(domain.equals("rabbitxcyphy")) mDomain = 1;
        else if(domain.equals("nextxcyphy")){
            mDomain = 2;
            CPMultiBeaconDetector.setDomainDynamic("ACCESS_KEY_PLACEHOLDER", cloudName[2]);
            ScannedBeacon.setDomainDynamic("ACCESS_KEY_PLACEHOLDER", cloudName[2]);
        }else if(!domain.contains("domain::")) mDomain = 0;
        else if(domain.contains("domain::") && domain.contains("cloud")){
            mDomain = 0;
            cloudName[0] = domain.replace("domain::", "");
            domainName[0] = domain.replace("domain::", "").replace("cloud", "api");
            shareName[0] = domain.replace("domain::", "").replace("cloud", "share");

            CPMultiBeaconDetector.setDomainDynamic("ACCESS_KEY_PLACEHOLDER", domain.replace("domain::", ""));
            ScannedBeacon.setDomainDynamic("ACCESS_KEY_PLACEHOLDER", domain.replace("domain::", ""));
        }else mDomain = 0;

        // This must run before the path setup below, because that setup reads mContext, which the
        // constructor assigns.
        new CyPhy(context, listener, null);

        // Each init resets all feature flags to off, whatever an earlier configuration set.
        isPushEnabled = false;
        isDragEnabled = false;
        isScanBeaconEnabled = false;
        isScanWifiEnabled = false;


        if (DEBUG) {
            android.util.Log.d(CYPHY_TAG, "Construct CyPhy Instance with default param");
        }

        // getNoBackupFilesDir exists only from API 21. Older devices use the normal files
        // directory.
        if(Build.VERSION.SDK_INT < 21){
            Constants.PATH_FILES = mContext.getFilesDir().getAbsolutePath()+"/com.pelvinor.sdk/";
        }else{
            Constants.PATH_FILES = mContext.getNoBackupFilesDir().getAbsolutePath()+"/com.pelvinor.sdk/";
        }

        //check files dir, if not exist create it
        if (!(new File(Constants.PATH_FILES)).exists()) {
            (new File(Constants.PATH_FILES)).mkdirs();
        }

        Constants.PATH_DRAG = Constants.PATH_FILES + "drag/";
        if (!(new File(Constants.PATH_DRAG)).exists()) {
            (new File(Constants.PATH_DRAG)).mkdirs();
        }
    }

    // A null process list counts as background. Only the process whose name equals the package
    // name is matched, so secondary processes such as "pkg:remote" do not count.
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

    private boolean checkNetworkPermission(){
        return Tools.checkPermission(mContext, Manifest.permission.INTERNET);
    }

    public static int getCurrentDomain(){
        return mDomain;
    }

    public static CyPhy getInstance() {
        return (CyPhy) mCurrent;
    }

    public static String getCurrentProjectId(){
        return mProjectId;
    }

    // Not foreground-only gives mode 7. Foreground-only gives 1 without Wifi, 2 with Wifi but no
    // beacon, and 0 with both.
    private CyPhyConfig.ScanningMode switchCorrectMode(boolean isForegroundOnly, boolean isWifiEnalbed, boolean isBeaconEnalbed){
        if(isForegroundOnly == false) return new CyPhyConfig.ScanningMode(7);
        else{
            if(isWifiEnalbed == false) return new CyPhyConfig.ScanningMode(1);
            else{
                if(isBeaconEnalbed == false) return new CyPhyConfig.ScanningMode(2);
                else return new CyPhyConfig.ScanningMode(0);
            }
        }
    }


    @Override
    public void OnDragAction() {
        // Drags are ignored unless the app's main process is in the foreground.
        if (!isAppOnForeground(mContext)) return;

        if (!isBeaconMode) {
            if (mMulticastFilePath != null && mMulticastFilePath.length() > 0) {
                try {
                    LogMedia logMedia = LogMedia.initWithFileName(mMulticastFilePath);
                    // A media file that cannot be loaded produces no callback.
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
                    // Example: "/files/drag/abc.json" becomes "/files/drag/abc". Every ".json" in
                    // the path is removed.
                    draggedMedia.mediaPreviewImagePath = mMulticastFilePath.replace(".json", "");
                    draggedMedia.mediaShMode = logMedia.getShMode();
                    draggedMedia.mediaTag = logMedia.getTag();
                    draggedMedia.mediaTelNo = logMedia.getTelNo();
                    String parseURL = logMedia.getURL();
                    draggedMedia.mediaURL = Tools.parseUrl(mContext, parseURL);
                    draggedMedia.mMediaId = logMedia.getMediaId();
                    draggedMedia.mDevice = logMedia.getDevice();
                    draggedMedia.mImageId = logMedia.getImageId();

                    draggedMedia.action = logMedia.getDragAction();
                    draggedMedia.actionTime = logMedia.getDragActionAfterSec();

                    String[] otherInfo = new String[6];
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    otherInfo[0] = sdf.format(cal.getTime());
                    SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mmZ");
                    sdf2.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    otherInfo[1] = sdf2.format(cal.getTime());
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

                    if (mCallback != null) {
                        mCallback.CyPhyWifiDrag(draggedMedia);
                    }

                } catch (JsonSyntaxException exception) {
                    // media file that cannot be parsed is ignored
                }

            }
        } else {
            // Beacon drags also require dragging to be enabled and a current beacon.
            if (mCallback != null && mBeacon != null && isDragEnabled) {
                mCallback.CyPhyBeaconDrag(mBeacon);
            }
        }
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public LikeResult addFavMedia(ImageDetailObject objectDetail) throws IOException, JSONException
    {
        CustomHttpURLConnection addlikeConnection = null;
        Long userId;
        UserRecord nUser;

        //First check the permission
        if(!checkNetworkPermission()){
            // A missing permission is reported as NullPointerException, so callers must catch that
            // type.
            throw new NullPointerException("Permission not granted");
        }

        userId = CyPhyDatabaseHandler.getInstance().isUserExist("ACCESS_KEY_PLACEHOLDER", mContext);
        nUser = CyPhyDatabaseHandler.getInstance().getUserRecordById("ACCESS_KEY_PLACEHOLDER", mContext, userId);

        if(objectDetail == null){
            throw new NullPointerException("Input data null pointer exception");
        }else{
            if(objectDetail.getEventId() == null) throw new NullPointerException("Invalid media event exception");
            if(objectDetail.getImageid() == null) throw new NullPointerException("Invalid media id exception");
            if(objectDetail.getShareid() == null) throw new NullPointerException("Invalid share record exception");
        }

        // userId of null or -1 means no user is registered yet.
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
            addlikeConnection = new CustomHttpURLConnection(domainName[mDomain]+"fav/like", "POST");
            addlikeConnection.addParams(mPostData);
            addlikeConnection.establish();

            int httpStatus = addlikeConnection.getResponseCode();
            // Only HTTP 200 is parsed. 404 and 502 share one message, and every other status
            // reports its code.
            if (httpStatus == 200)
            {
                String addlikeResp = addlikeConnection.getResponse();
                JSONObject likeObjects = new JSONObject(addlikeResp);
                LikeResult dLike = new LikeResult();
                // The result is found by substring match on the raw body. Code 0 means the like
                // was added, code 101 means it was removed, and both carry collectCount. Any other
                // body is thrown with the body as its message.
                if(addlikeResp.contains("\"code\":0")){
                    // The connection is released and set to null before returning, so the catch
                    // block never releases it twice.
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
            } else if (httpStatus == 502 || httpStatus == 404) {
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

    @RequiresPermission(allOf={Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE})
    public void auth(Context context) throws PackageManager.NameNotFoundException, NullPointerException
    {
        if(!checkNetworkPermission()){
            throw new NullPointerException("Permission not granted");
        }

        // The SDK key is read from the application's manifest meta-data
        try
        {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The key comes from the manifest meta-data "com.cyphy.sdk.key". An absent key yields
            // "-1", which is rejected below.
            mKey = appInfo.metaData.getString("com.cyphy.sdk.key", "-1");
        }
        catch (PackageManager.NameNotFoundException err)
        {
            throw err;
        }

        if (mKey == null || mKey.equals("-1"))
        {
            throw new NullPointerException("Please ensure your Package Name & SDK Key is correct");
        }

        if (DEBUG) {
            android.util.Log.d(CYPHY_TAG, "Instant Authentication process ["+mKey+","+context.getPackageName()+"]");
        }
        // Authentication receives the key first and the package name second.
        Authentication authentication = new Authentication(null);
        authentication.execute(mKey, context.getPackageName());
    }

    public static interface CyPhyListener {
        void onReceivedBeacons(Collection<ScannedBeacon> beacons);
        void CyPhyAuthenticationStatus(AuthenticateStatus status, Exception error);
        /**
         * type is 0 for the Wifi multicast target and 1 for the beacon target, as posted by the
         * clear runnables.
         */
        void CyPhyReadyToDrag(int type, boolean hasTarget);
        void CyPhyWifiDrag(DraggedMedia draggedMedia);
        @SuppressWarnings("unused")
        void CyPhyBeaconDrag(ScannedBeacon media);
        void CyPhyBeaconPush(Collection<CyPhyDat> cyPhyDat, CyPhyConfig.ScanningMode mode);
        @SuppressWarnings("unused")
        void CyPhyFunctionException(Exception exception);
    }

}
