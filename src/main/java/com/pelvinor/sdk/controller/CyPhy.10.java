package com.pelvinor.sdk.controller;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import androidx.annotation.RequiresPermission;

import com.pelvinor.sdk.db.CyPhyDatabaseHandler;
import com.pelvinor.sdk.db.OutPushRecord;
import com.pelvinor.sdk.db.UserRecord;
import com.pelvinor.sdk.model.AuthenticationData;
import com.pelvinor.sdk.model.CyPhyDat;
import com.pelvinor.sdk.model.DraggedMedia;
import com.pelvinor.sdk.model.ScannedBeacon;
import com.pelvinor.sdk.utility.Constants;
import com.pelvinor.sdk.utility.CustomHttpURLConnection;
import com.pelvinor.sdk.utility.DeviceUuidFactory;
import com.pelvinor.sdk.utility.Tools;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class CyPhy implements DragMotionManager.DragMotionManagerDelegate, CPMulticastDetector.CPMulticastCallback,
        CPMultiBeaconDetector.CPMultiBeaconCallback
{	
    /**
     * The server base URLs used when sending requests
     */
	public static String [] domainName = new String [] {
		"https://api.service.example/",
		"https://dev-api.service.example/",
		"https://api-cn.partner.example/",
	};
	
	/**
	 * The application context required for API to get some system information 
	 */
	public static Context mContext = null;
	
	/**
	 * The callback object that implemented {@link CyPhy.CyPhyListener} listener interface
	 */
	public static CyPhyListener mCallback = null;
	
	/**
	 * Boolean to indicate the validation status
	 */
	public static boolean isSDKValidated = false;
	
	/**
	 * Server locale code assigned during Authentication, such as "en", "ja" or "zh_TW"; null until
	 * assigned.
	 */
	public static String locale;
	
	/**
	 * Index into {@link #domainName} selecting the server to use
	 */	
	public static int mDomain = 0;

	/**
	 * It can store different configuration parameter for Beacon Scanning and drag
	 */
	public static CyPhyConfig mConfig;
	
	/**
	 * Project id from the last successful authentication response; empty until then.
	 */
	public static String mProjectId = "";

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
        // The user record is written by a successful Authentication. Until that has happened, the
        // lookup yields null or -1 and sharing is refused below.
        Long userDBRecord = CyPhyDatabaseHandler.getInstance().isUserExist(
                "a@12345678", mContext);

        UserRecord user = CyPhyDatabaseHandler.getInstance()
                .getUserRecordById("a@12345678",
                        mContext, userDBRecord);

        // Runs after the database lookups, so a null mediaInfo is only rejected once the user
        // lookup has completed.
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
            // Null and empty fields are both sent as empty strings, so the server always receives
            // every key.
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
            // A media URL u is sent as the text "0": followed by u, and an empty or null URL is
            // sent as an empty string.
            innerparams.put("relLink", mediaInfo.mediaURL != null && mediaInfo.mediaURL.length() >0 ? "\"0\":"+mediaInfo.mediaURL : "");
            innerparams.put("restrictLocation", "");
            innerparams.put("desc", mediaInfo.mediaDesc != null && mediaInfo.mediaDesc.length() >0 ? mediaInfo.mediaDesc : "" );
            innerparams.put("eventId", mediaInfo.mediaEventId != null && mediaInfo.mediaEventId.length() >0 ? mediaInfo.mediaEventId : "" );
            innerparams.put("eventType", mediaInfo.mediaEventType != null && mediaInfo.mediaEventType.length() >0 ? mediaInfo.mediaEventType : "" );
            innerparams.put("shMode", mediaInfo.mediaShMode != null && mediaInfo.mediaShMode.length() >0 ? mediaInfo.mediaShMode : "" );
            innerparams.put("gpsLat", mediaInfo.mediaGPSLat != null && mediaInfo.mediaGPSLat.length() >0 ? mediaInfo.mediaGPSLat : "" );
            innerparams.put("gpsLong", mediaInfo.mediaGPSLong != null && mediaInfo.mediaGPSLong.length() >0 ? mediaInfo.mediaGPSLong : "" );
            // Always "1", whichever entry of domainName the request goes to.
            innerparams.put("domain", "1");
            innerparams.put("comment", comment == null ? "" : comment);
            innerparams.put("shOther", "");
            // Set by Authentication from the device locale; null if authentication has not
            // assigned it.
            innerparams.put("locale", locale);

            String destination = mediaInfo.mDestination != null ? mediaInfo.mDestination : "";

            innerparams.put("destination", destination);
            innerparams.put("deviceId", mediaInfo.mDevice);

            /* Send request */
            connectionRequest = new CustomHttpURLConnection(domainName[mDomain]+"image/upload", "POST");
            connectionRequest.addParams(innerparams);
            connectionRequest.establish();
            int responseCode = connectionRequest.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String returnMessage = connectionRequest.getResponse();
                // Success is detected by searching the raw response for this substring rather than
                // by parsing JSON. An HTTP 200 carrying any other code returns false instead of
                // throwing.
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
            } else if (responseCode == 502 || responseCode == 404) {
                throw new IOException("404/502 Error");
            } else {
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
        public String pushInterval = null;

        public Authentication(){
            super();
        }

        /**
         * Same as {@link #Authentication()}; the argument is ignored
         */
        public Authentication(Authentication authentication){
            // Delegates to the no-argument constructor, so no state is copied.
            this();
        }

        @Override
        public void onPreExecute() {
            if (Constants.DEBUG){
                Log.d(Constants.CYPHY_TAG, "Start Authentication process - " + new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
            }
        }
        @Override
        public Boolean doInBackground(String... params) {
            UserRecord user = null;
            try {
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
                    // Upper-casing with Locale.US keeps the UUID text the same whatever the device
                    // locale is.
                    innerparams.put("uuid", deviceId.toString().toUpperCase(Locale.US));
                } else {
                    throw new NullPointerException("Application Context = null");
                }
                // Maps the device locale to the codes sent to the server. For example, "zh_HK"
                // becomes "zh_TW", "zh_SG" becomes "zh_CN", "ja_JP" becomes "ja" and "fr_FR"
                // becomes "en". Other Chinese locales such as "zh_TW" or "zh_CN" are kept
                // unchanged as the full default string.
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
                String deviceType = null;
                if (mContext == null){
                    deviceType = "-1";
                } else{
                    deviceType = Tools.getDeviceType(mContext);
                }
                // Tools reports failure with the string "-1". Each such result is turned into a
                // NullPointerException, and the catch below reports it as InvalidAuthentication.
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
                // Latitude and longitude are sent only when a position is available; otherwise
                // both keys are left out.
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
                innerparams.put("devToken", "");
                innerparams.put("devTokenOs", "2");
                innerparams.put("sdk_key", params[0]);
                innerparams.put("app_key", params[1]);
                // The app key is sent twice, as app_key and as appID.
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
                    AuthenticationData auth = (new Gson()).fromJson(returnMessage, AuthenticationData.class);
                    if (auth != null && auth.isValid()){
                        if (Constants.DEBUG){
                            Log.d(Constants.CYPHY_TAG, "Authentication Response Valid");
                        }
                        if (auth.getUser() == null && auth.getToken() == null) {
                            throw new IOException("Empty User Id & Token");
                        } else if (auth.getUser() == null) {
                            throw new IOException("Empty User Id");
                        } else if (auth.getToken() == null) {
                            throw new IOException("Empty Token");
                        } else {
                            pushInterval = auth.getPushInterval();
                            mProjectId = auth.getProjectId();

                            // The drag directory depends on the project id, so it changes whenever
                            // a different project authenticates. It is created on first use.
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
                            // Dereferences mConfig and its nested configs. mConfig must therefore
                            // be set before the task runs, or the resulting NullPointerException
                            // is reported as InvalidAuthentication.
                            newUser.setAutoNotify(mConfig.mExtraConfig.getAutoNotification());
                            // Default cache lifetime is 3,600,000 ms, which is 60 minutes. The
                            // server sends the lifetime in minutes, so "30" gives 30 * 60 * 1000 =
                            // 1,800,000 ms. A missing or non-numeric value throws inside the try
                            // and keeps the default.
                            long authCacheTime = 3600000L;
                            try {
                                long authTime = Long.valueOf(auth.getAuthCache());
                                authCacheTime = authTime * 60 * 1000;
                            } catch (Exception e){
                                // keep the default cache time
                            }
                            Long systemTime = System.currentTimeMillis();
                            newUser.setExpiry(systemTime + authCacheTime);
                            newUser.setScanningMode(mConfig.mBeaconScanningConfig.getScanningMode().getMode());
                            newUser.setAuthDate(systemTime);
                            CyPhyDatabaseHandler.getInstance().insertUserRecord(
                                    "a@12345678", mContext, newUser);

                            /* OutPush Table */
                            Long outDBRecord = CyPhyDatabaseHandler.getInstance().isOutPushRecordExist(
                                    "a@12345678", mContext);

                            // An existing OutPush record keeps its beacon list, last push time and
                            // count, and only its interval and limit are refreshed. A new record
                            // starts with an empty list, no last push time and a count of 0.
                            if (outDBRecord != -1) {
                                /* Update OutPush Table */
                                OutPushRecord outRecord = CyPhyDatabaseHandler.getInstance()
                                        .getOutPushRecordById("a@12345678",
                                                mContext, outDBRecord);
                                outRecord.setPackageName(mContext.getPackageName());
                                try {
                                    // The server sends pushInterval in minutes, so "5" gives
                                    // 300,000 ms. If it is unparseable or null, the interval falls
                                    // back to 180,000 ms, which is 3 minutes.
                                    long interval = Long.parseLong(pushInterval) * 60 * 1000;
                                    outRecord.setInterval(interval);
                                } catch (Exception e) {
                                    outRecord.setInterval(180000L);
                                }
                                try {
                                    long limit = Long.parseLong(auth.getPushLimit());
                                    outRecord.setLimit(limit);
                                } catch (Exception e) {
                                    // If the push limit cannot be parsed, -1 is stored in its
                                    // place.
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
        @Override
        public void onPostExecute(Boolean isValid) {
            // A cached, unexpired authentication also sets this to true without any network
            // request.
            isSDKValidated = isValid;
            if (Constants.DEBUG){
                Log.d(Constants.CYPHY_TAG, "SDK Validated = " + isSDKValidated);
            }
            // Only a successful validation starts beacon detection, with this enclosing CyPhy
            // instance as its callback. Any exception from initWith is reported as a sensor
            // failure, and ValidAuthentication is still delivered afterwards.
            if (isSDKValidated) {
                try {
                    if (mContext != null) {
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
		
		public int value;
		
		private AuthenticateStatus(int value) {
	        this.value = value;
	     }
	 
	    public int getValue() {
	        return value;
	    }
	}
	
	/**
	 * Listener interface to receive callback event from {@link CyPhy}.
	 */
	public interface CyPhyListener
	{	
		/**
		 * <p>
		 * Invoked when authentication finishes, this event indicates whether
		 * current pair of SDK and APP key are valid or not.
		 * </p>
		 *
		 * @param status {@link AuthenticateStatus#ValidAuthentication} when authenticated, otherwise {@link AuthenticateStatus#InvalidAuthentication}
		 * @param exception The cause of a failed authentication, or null when authenticated
		 */
		public void CyPhyAuthenticationStatus(AuthenticateStatus status, Exception exception);
		
		/**
		 * <p>
		 * Indicates whether the device is ready to perform drag.
		 * </p>
		 *
		 * @param motionSensorStatus The motion sensor status
		 * @param deviceReadyStatus Whether the device is ready
		 */
		public void CyPhyReadyToDrag(int motionSensorStatus, boolean deviceReadyStatus);
		
		/**
		 * <p>
		 * Invoked when a drag on a beacon is performed.
		 * </p>
		 *
		 * @param scannedBeacon The dragged beacon
		 */
		public void CyPhyBeaconDrag(ScannedBeacon scannedBeacon);
		
		/**
		 * <p>
		 * Invoked when a drag on a media is performed.
		 * </p>
		 *
		 * @param draggedMedia The dragged media
		 */
		public void CyPhyWifiDrag(DraggedMedia draggedMedia);
		
		/**
		 * Delivers the received beacons
		 * @param beacons The received beacons
		 */
		public void onReceivedBeacons(Collection<ScannedBeacon> beacons);
		
		/**
		 * Delivers the beacon data to push.
		 *
		 * @param list Collection of {@link CyPhyDat} to push
		 * @param mode The scanning mode
		 */
		public void CyPhyBeaconPush(Collection<CyPhyDat> list, CyPhyConfig.ScanningMode mode);
		
		/**
		 * Reports an exception raised inside the SDK.
		 *
		 *  @param e The exception raised
		 */
		public void CyPhyFunctionException(Exception e);
	}

}
