package com.pelvinor.sdk.controller;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import androidx.annotation.RequiresPermission;

import com.pelvinor.sdk.db.CyPhyDatabaseHandler;
import com.pelvinor.sdk.db.UserRecord;
import com.pelvinor.sdk.model.RecommendObject;
import com.pelvinor.sdk.model.RecommendResponseObject;
import com.pelvinor.sdk.model.SharedObject;
import com.pelvinor.sdk.utility.Constants;
import com.pelvinor.sdk.utility.CustomHttpURLConnection;
import com.pelvinor.sdk.utility.Tools;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class CyPhy implements DragMotionManager.DragMotionManagerDelegate, CPMulticastDetector.CPMulticastCallback, CPMultiBeaconDetector.CPMultiBeaconCallback {

    /**
     * Shared by all instances; the user lookups and URL parsing read it, so it must be set before
     * any request method runs.
     */
    public static Context mContext = null;
    public static CyPhyConfig mConfig = null;
    public static boolean isBeaconMode;
    public static String locale;
    public static String[] cloudName = new String[] {
            "https://cloud.sdk-vendor.example/",
            "https://rabbit-cloud.sdk-vendor.example/",
            "https://alt-cloud.partner.example/"
    };
    public static String[] domainName = new String[] {
            "https://api.sdk-vendor.example/",
            "https://rabbit-api.sdk-vendor.example/",
            "https://alt-api.partner.example/"
    };
    public static IntentFilter mBLEFilter = new IntentFilter(
            BluetoothAdapter.ACTION_STATE_CHANGED);
    /**
     * Picks the same position in cloudName and domainName, so it must stay within 0 to 2 or every
     * request fails with ArrayIndexOutOfBoundsException.
     */
    public static int mDomain = 0; // index into cloudName and domainName

    public static boolean isInitBluetooth = false;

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

        // A missing network permission surfaces as NullPointerException, not IOException, so
        // callers that only catch IOException will not see it.
        if (!checkNetworkPermission())
            throw new NullPointerException("Permission not granted");

        UserRecord userRecord = null;
        String incomingUserId = "a@12345678";
        Long userId = CyPhyDatabaseHandler.getInstance().isUserExist(incomingUserId, mContext);
        userRecord = CyPhyDatabaseHandler.getInstance().getUserRecordById(incomingUserId, mContext, userId);

        // A null or -1 id means no stored user matches, and the call stops here before any request
        // is built.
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
            // A null target means the share list of the stored user itself.
            params.put("userIdTarget", (targetUserId == null ? userRecord.getUserId() : targetUserId));
            // Null limit or after is sent as an empty string, so the key is still present in the
            // request.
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
                // An HTTP 200 whose body reports itself invalid still fails, and the message
                // carries the code from the body.
                if (object.isValid()) {
                    return object;
                } else {
                    throw new IOException("Get Share list fail, response code = " + object.code);
                }
            } else if (responseStatus == 502 || responseStatus == 404) {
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

    /**
     * Returns the user id of the first stored record, or null when the handler is missing, nothing
     * is stored or the lookup throws.
     */
    public String getUserId() {
        if (CyPhyDatabaseHandler.getInstance() == null) {
            return null;
        }
        try {
            List<UserRecord> examples = CyPhyDatabaseHandler.getInstance().getAllUserRecord("a@12345678", mContext);
            if (examples != null && examples.size() > 0) {
                return examples.get(0).getUserId();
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
            // Unlike getShareList, a null or empty limit, offset or after is sent as "0" rather
            // than an empty string.
            params.put("limit", (limit != null && limit.length() > 0) ? limit : "0");
            params.put("offset", (offset != null && offset.length() > 0) ? offset : "0");
            params.put("after", (after != null && after.length() > 0) ? after : "0");
            params.put("userId", userRecord.getUserId());
            params.put("token", userRecord.getToken());
            params.put("searchText", (searchText != null) ? searchText : "");
            params.put("location", (location != null) ? location : "");
            // Out-of-range or null coordinates are left out entirely rather than clamped, so the
            // server receives no "lat" key at all.
            if (lat != null && lat >= -85.05115 && lat <= 85.05115)
                params.put("lat", String.valueOf(lat));
            // Longitude follows the same rule with the range -180 to 180 and is sent under the key
            // "long".
            if (lng != null && lng >= -180 && lng <= 180)
                params.put("long", String.valueOf(lng));
            // A negative or null distance omits the key; zero is still sent.
            if (distance != null && distance >= 0)
                params.put("distance", String.valueOf(distance));
            params.put("tags", (tags != null) ? tags : "");
            params.put("option", (option != null) ? option : "");
            params.put("filter", (filter != null) ? filter : "");
            // This sort key is the only request difference between imageSearchByFavour and
            // imageSearchByTime.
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
                    // Every image URL is rewritten through Tools.parseUrl before returning, so
                    // callers only ever see the parsed form.
                    for (RecommendResponseObject.Img img : recommendObject.getImgs()) {
                        img.setUrl(Tools.parseUrl(mContext, img.getUrl()));
                    }
                    return recommendObject;
                } else {
                    throw new IOException("Data Retrieved Invalid");
                }
            } else if (responseStatus == 502 || responseStatus == 404) {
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
            // Same request as imageSearchByFavour except for this sort key.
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
            } else if (responseStatus == 502 || responseStatus == 404) {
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

    @RequiresPermission(allOf = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH})
    public void initBluetooth(Context context) throws IOException {
        // The static flag makes setup run once per process; it is set before registering, so a
        // failure further down is not retried by a second call.
        if (!isInitBluetooth) {
            isInitBluetooth = true;

            // Beacon mode is false both on devices with no Bluetooth adapter and when the adapter
            // is off.
            isBeaconMode = BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled();
            mBLEFilter = new IntentFilter(
                    BluetoothAdapter.ACTION_STATE_CHANGED);
            // Unregistering first keeps the receiver from being registered twice; the exception
            // thrown when it was never registered is ignored.
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception e) {
                // receiver was not registered yet
            }
            mContext.registerReceiver(mReceiver, mBLEFilter);
        }
    }

    public void initDragSensor(Context context) throws IOException {
        // This instance is passed in as the delegate, so drag events come back through the
        // DragMotionManagerDelegate methods.
        DragMotionManager.initWith(context, this, mConfig);
    }

    @RequiresPermission(allOf = {Manifest.permission.CHANGE_WIFI_MULTICAST_STATE, Manifest.permission.ACCESS_WIFI_STATE})
    public void initWifi(Context context) throws IOException {
        // This instance receives the multicast callbacks.
        CPMulticastDetector.initWith(context, this);
    }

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
        // Devices with no telephony radio report "4", all others "2".
        if (((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            deviceType = "4";
        } else {
            deviceType = "2";
        }

        osVer = android.os.Build.VERSION.RELEASE;
        // The version code is read through the static mContext; when it is null, "-1" is sent in
        // its place. The app id below comes from the context argument instead.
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
            // Unlike the other requests, this one goes to the cloud host, not the API host, for
            // the same domain index.
            customHttpURLConnection = new CustomHttpURLConnection(cloudName[mDomain] + "cms/logonapi", "POST");
            customHttpURLConnection.addParams(params);
            customHttpURLConnection.establish();

            int responseStatus = customHttpURLConnection.getResponseCode();
            if (responseStatus == HttpURLConnection.HTTP_OK) {
                String response = customHttpURLConnection.getResponse();
                JSONObject jsonObject = new JSONObject(response);
                // Sharing is enabled only when the key exists and its string value is exactly "1";
                // a missing key gives false rather than an error.
                return jsonObject.has("enableShare") && jsonObject.getString("enableShare").equals("1");

            } else {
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

}
