package com.pelvinor.sdk.controller;
import android.content.Context;
import android.util.Log;
import androidx.annotation.RequiresPermission;

import com.pelvinor.sdk.db.CyPhyDatabaseHandler;
import com.pelvinor.sdk.db.UserRecord;
import com.pelvinor.sdk.model.CyPhyDat;
import com.pelvinor.sdk.model.FollowResult;
import com.pelvinor.sdk.model.RecommendEventObject;
import com.pelvinor.sdk.model.RecommendObject;
import com.pelvinor.sdk.model.RecommendResponseObject;
import com.pelvinor.sdk.model.ScannedBeacon;
import com.pelvinor.sdk.utility.Constants;
import com.pelvinor.sdk.utility.CustomHttpURLConnection;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * Entry point for the SDK's network calls; it also receives drag, multicast and multi-beacon
 * detector callbacks. All configuration and listener state is static, so every instance shares it.
 */
public class CyPhy implements DragMotionManager.DragMotionManagerDelegate,CPMulticastDetector.CPMulticastCallback,CPMultiBeaconDetector.CPMultiBeaconCallback{

    /**
     * Indexed by mDomain. Each base ends in "/", so each endpoint path is appended directly, e.g.
     * domainName[0] + "image/getbigimage".
     */
    public static String[] domainName = new String[]{
                "https://api.beacon-service.example/",
                "https://rabbit-api.beacon-service.example/",
                "https://api.partner-service.example/"
    };
    public static CyPhyConfig mConfig;
    public static Context mContext;
    public static CyPhyListener mCallback = null;
    /**
     * Must stay within 0..domainName.length - 1. Any other value throws
     * ArrayIndexOutOfBoundsException when a request URL is built.
     */
    public static int mDomain = 0;

    /**
     * Fills mediaPreviewLargeImagePath on the given object in place and returns that same object.
     * Any failure surfaces as IOException, except a missing permission.
     */
    @RequiresPermission("android.permission.INTERNET")
    public CyPhyDat beaconDataFillInLargePreviewPath(CyPhyDat paramCyPhyDat)
            throws IOException
    {
        // A missing permission is reported as NullPointerException, so callers catching only
        // IOException will not see it.
        if (!checkNetworkPermission())
            throw new NullPointerException("Permission not granted");
        // A null or -1 id means no stored user. The method stops here before opening any
        // connection.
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
                // Only the part before the first "_" is sent, e.g. "abc_2" becomes "abc". A hash
                // with no "_" is sent whole.
                params.put("hash", paramCyPhyDat.mediaContent.mediaHash.split("_")[0]);

                conn = new CustomHttpURLConnection(serverURL, "POST");
                conn.addParams(params);
                conn.establish();
                int code = conn.getResponseCode();
                if(code == HttpURLConnection.HTTP_OK) {
                    String response = conn.getResponse();
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(response).getAsJsonObject();
                    // Success needs both a "0" code and a "bigurl" key. Either one missing leaves
                    // the object unchanged and throws.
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
                // Runs on every exit, including thrown IOExceptions, so the connection is always
                // released. conn is still null if the constructor threw.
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

    /**
     * Forwards detector results unchanged. mCallback starts as null, so a listener must be
     * assigned before any beacons arrive.
     */
    @Override
    public void detectBeacons(Collection<ScannedBeacon> beaconList) {
        mCallback.onReceivedBeacons(beaconList);
    }

    /**
     * Returns a validated event search page. Each null argument is sent as an empty string rather
     * than omitted, so the server always receives every key.
     */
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
                // Integers become decimal text, e.g. 20 becomes "20". Null becomes "".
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
                    // An HTTP 200 alone is not success. The parsed body must also pass isValid().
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
            // Completion is logged for IOException failures too, matching the normal path below.
            // Other exception types skip this log.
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

    /**
     * Follows the given user as the stored user. The locale parameter is always "zh_TW" regardless
     * of device settings.
     */
    @RequiresPermission("android.permission.INTERNET")
    public FollowResult followUser(String targetId, String targetName) throws IOException {
        if (!checkNetworkPermission())
            throw new NullPointerException("Permission not granted");
        Long uid = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
        UserRecord user = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678", mContext, uid);
        if ((uid == null) || (uid == -1L))
            throw new IOException("Please authenticate before retrieving like data");

        // Checked after authentication but before any network traffic. A null id or name never
        // reaches the server.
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
                params.put("locale", "zh_TW");

                conn = new CustomHttpURLConnection(serverURL, "POST");
                conn.addParams(params);
                conn.establish();
                int code = conn.getResponseCode();
                if(code == HttpURLConnection.HTTP_OK) {
                    String response = conn.getResponse();
                    Gson gson = new Gson();
                    obj = gson.fromJson(response, FollowResult.class);
                    if (!obj.isValid()) {
                        // The server's own result code goes into the message, so callers can tell
                        // a rejected follow from a transport error.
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

    /**
     * Fetches one page of media related to an event. Only userId is sent for identity, with no
     * token. A null eventId is sent as "".
     */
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
                    RecommendResponseObject obj = new Gson().fromJson(response, RecommendResponseObject.class);
                    // An HTTP 200 whose body fails isValid() is reported with this message,
                    // whatever the actual server code was.
                    if(!obj.isValid()){
                        throw new IOException("Your project does not contain any beacons");
                    }
                    // Converted before the finally block releases the connection, so result is
                    // always assigned when no exception escapes.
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
}
