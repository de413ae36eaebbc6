package com.pelvinor.sdk.controller;

import static com.pelvinor.sdk.utility.Constants.CYPHY_TAG;
import static com.pelvinor.sdk.utility.Constants.DEBUG;
import static com.pelvinor.sdk.utility.Constants.PATH_DRAG;
import static com.pelvinor.sdk.utility.Constants.PATH_FILES;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.pelvinor.sdk.db.CyPhyDatabaseHandler;
import com.pelvinor.sdk.db.UserRecord;
import com.pelvinor.sdk.model.CyPhyDat;
import com.pelvinor.sdk.model.DraggedMedia;
import com.pelvinor.sdk.model.ImageDetailObject;
import com.pelvinor.sdk.model.LikeResult;
import com.pelvinor.sdk.model.RecommendResponseObject;
import com.pelvinor.sdk.model.ScannedBeacon;
import com.pelvinor.sdk.utility.CustomHttpURLConnection;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK entry point. The instance methods read static state (mContext, mDomain, locale and the
 * domain arrays), so initSDK must run before any of them.
 */
public class CyPhy implements DragMotionManager.DragMotionManagerDelegate, CPMulticastDetector.CPMulticastCallback, CPMultiBeaconDetector.CPMultiBeaconCallback {
    public static String locale;
    public static Context mContext;
    /**
     * cloudName, domainName and shareName are parallel arrays. mDomain picks the same index 0..2
     * in all three.
     */
    public static String[] cloudName = {"https://cloud.sdk-vendor.example/", "https://cloud-dev.sdk-vendor.example/", "https://cloud.partner.example/"};
    public static String[] domainName = {"https://api.sdk-vendor.example/", "https://api-dev.sdk-vendor.example/", "https://api.partner.example/"};
    public static String[] shareName = {"https://share.sdk-vendor.example/", "https://share-dev.sdk-vendor.example/", "https://share.partner.example/"};
	public static int mDomain = 0;
    public static boolean isPushEnabled = false;
    public static boolean isDragEnabled = false;
    public static boolean isScanBeaconEnabled = false;
    public static boolean isScanWifiEnabled = false;

    /***
     * static functions
     ***/

    public static void initSDK(Context context, String domain, CyPhyListener cpCallback, @NonNull CyPhyConfig cyPhyConfig) throws PackageManager.NameNotFoundException, NullPointerException {
        // The database connection is closed and reopened with the given context on every call, so
        // initSDK can be called more than once.
        CyPhyDatabaseHandler.close();
        CyPhyDatabaseHandler.initDbConnection(context);
        // A custom domain overwrites entry 0 of each static array and forces mDomain to 0. The
        // overwrite lasts for the process, so a later init with domain "com" or null still uses
        // the custom entries.
        if ((cyPhyConfig != null) && (cyPhyConfig.mNetworkConfig.getCustomDomainEnabled())) {
            mDomain = 0;
            cloudName[0] = cyPhyConfig.mNetworkConfig.getCloudDomain();
            domainName[0] = cyPhyConfig.mNetworkConfig.getApiDomain();
            shareName[0] = cyPhyConfig.mNetworkConfig.getShareDomain();
            CPMultiBeaconDetector.setDomainDynamic("a@12345678", cyPhyConfig.mNetworkConfig.getCloudDomain());
            ScannedBeacon.setDomainDynamic("a@12345678", cyPhyConfig.mNetworkConfig.getCloudDomain());
        } else {
            // Domain mapping: null, "com" or any unknown value gives 0, "rabbitxcyphy" gives 1,
            // and "nextxcyphy" gives 2.
            if ((domain == null) || domain.equals("com"))
                CyPhy.mDomain = 0;
            else  if (domain.equals("rabbitxcyphy"))
                CyPhy.mDomain = 1;
            else if (domain.equals("nextxcyphy"))
                CyPhy.mDomain = 2;
            else
                CyPhy.mDomain = 0;
        }
        // The path setup below reads mContext, so keep this construction ahead of it.
        new CyPhy(context, cpCallback, cyPhyConfig);                                                                    // Construction of SDK
        // The flags are reset after construction, so every init starts with all features off,
        // whatever was set before.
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

    @RequiresPermission(android.Manifest.permission.INTERNET)
    public DraggedMedia wifiDataFillInLargePreviewPath(DraggedMedia mediaData) throws IOException {

        // A missing permission is reported as NullPointerException, not IOException. Callers
        // catching only IOException will not catch it.
        if (!checkNetworkPermission()) {
            throw new NullPointerException("Permission not granted");
        }

        Long lUserLoginIndex =
                CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);

        // A null or -1 index means no stored user for this context.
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
            // Only the part before the first underscore is sent, e.g. "abc_2" sends "abc". A hash
            // with no underscore is sent whole.
            params.put("hash", mediaData.mediaHash.split("_")[0]);
            connection = new CustomHttpURLConnection(domainName[mDomain] + "image/getbigimage", "POST");
            connection.addParams(params);
            connection.establish();

            int response = connection.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {

                String result = connection.getResponse();
                JsonParser parser = new JsonParser();
                JsonObject data = parser.parse(result).getAsJsonObject();
                // An HTTP 200 is a success only if code is "0" and bigurl is present. Any other
                // body becomes an IOException.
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
            if (connection != null) connection.release();
        }

        if (DEBUG) {
            Log.d(CYPHY_TAG, "Complete Retrieve Wifi Large Preview Path process - " +
                    new SimpleDateFormat("dd/MM/yyyy HH:mm:SS").format(new Date()));
        }

        // The caller's object is filled in place and returned, not copied.
        return mediaData;

    }

    // Retrieve the share link of a provided media
    public String getShareLink(Context context, DraggedMedia mediaData) {

        // If both ids are present, a short link with an empty j is returned. Otherwise all
        // metadata is packed into j.
        if (mediaData.mShareId != null && mediaData.mShareId.length() > 0 &&
                mediaData.mImageId != null && mediaData.mImageId.length() > 0) {

            // App url shortend
            return String.format(shareName[mDomain] + "sharing.php?imgID=%s&shareID=%s&j=%s",mediaData.mImageId,mediaData.mShareId,"");

        } else {

            String desc = mediaData.mediaDesc != null ? mediaData.mediaDesc : "";
            String tel = mediaData.mediaTelNo != null ? mediaData.mediaTelNo : "";

            String info = "";
            // Info priority is email, then link, then SMS, with "mailto:" or "sms:" prefixed where
            // used.
            if (mediaData.mediaInfoEmail != null && mediaData.mediaInfoEmail.length() > 0)
                info =  "mailto:" + mediaData.mediaInfoEmail;
            else if (mediaData.mediaInfoLink != null && mediaData.mediaInfoLink.length() > 0)
                info = mediaData.mediaInfoLink;
            else if (mediaData.mediaInfoSMS != null && mediaData.mediaInfoSMS.length() > 0)
                info = "sms:" + mediaData.mediaInfoSMS;

            // Latitude and longitude are joined by a colon, e.g. 22.3 and 114.1 give "22.3:114.1".
            // The value is empty if either is null.
            String gps = (mediaData.mediaGPSLat != null &&
                    mediaData.mediaGPSLong != null) ? (mediaData.mediaGPSLat + ":" + mediaData.mediaGPSLong) : "";

            String url = mediaData.mediaPreviewLargeImagePath != null ? mediaData.mediaPreviewLargeImagePath : "";
            String event = mediaData.mediaEvent != null ? mediaData.mediaEvent : "";
            String eventId = mediaData.mediaEventId != null ? mediaData.mediaEventId : "";
            // url and bigurl both come from mediaPreviewLargeImagePath.
            String bigurl = mediaData.mediaPreviewLargeImagePath != null ? mediaData.mediaPreviewLargeImagePath : "";
            String relLink = mediaData.mediaURL != null ? mediaData.mediaURL : "";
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

            byte[] waterStringBytes = jString.getBytes(StandardCharsets.UTF_8);
            int flag = Base64.NO_WRAP;
            // NO_WRAP keeps the encoded payload on one line, so it can sit in a single query
            // parameter.
            String j = Base64.encodeToString(waterStringBytes,flag);
            // This link always uses shareName[0], whatever mDomain is. With a custom domain, that
            // is the configured share domain.
            return String.format(shareName[0] + "sharing.php?imgID=%s&shareID=%s&j=%s","","",j);

        }
    }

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
            // locale is the static field, sent with whatever value it holds at call time.
            params.put("locale",locale);

            connection = new CustomHttpURLConnection(domainName[mDomain] + "fav/like", "POST");
            connection.addParams(params);
            connection.establish();

            int response = connection.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {

                String result = connection.getResponse();
                LikeResult likeResult = new LikeResult();
                JSONObject json = new JSONObject(result);
                // The code is matched as a substring of the raw body, so it must appear as
                // "code":0 with no space. For example, {"code":0,"collectCount":5} gives "like"
                // with count 5, and code 101 gives "dislike".
                if (result.contains("\"code\":0")) {
                    // There is no finally block here, so each success path releases the connection
                    // itself before returning.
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
        // Same rules as the DraggedMedia version, except info is taken as-is with no scheme
        // prefix, and the payload has no expiry field.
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

            byte[] waterStringBytes = jString.getBytes(StandardCharsets.UTF_8);
            int flag = Base64.NO_WRAP;
            String j = Base64.encodeToString(waterStringBytes,flag);
            // As in the other variant, the fallback link always uses shareName[0].
            return String.format(shareName[0] + "sharing.php?imgID=%s&shareID=%s&j=%s","","",j);

        }
    }

    /**
     *
     * Callback interface
     *
     */

    public interface CyPhyListener {
        // CyPhy initialization callback
        void CyPhyAuthenticationStatus(AuthenticateStatus status, Exception e);
        // CyPhy Function Exception Callback
        void CyPhyFunctionException(Exception e);
        // This callback will be called when beacon data is pushed
        void CyPhyBeaconPush(Collection<CyPhyDat> data, CyPhyConfig.ScanningMode scanningMode);
        // This callback will be called for updating beacon display
        void CyPhyBeaconDrag(ScannedBeacon beacon);
        // This callback will be called for updating wifi display
        void CyPhyWifiDrag(DraggedMedia mediaData);
        // This callback will be called for updating beacon list
        void onReceivedBeacons(Collection<ScannedBeacon> beaconList);
        // This callback will be called when media is ready to drag
        void CyPhyReadyToDrag(int mediaMode, boolean isReady);
    }

}
