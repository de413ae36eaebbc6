package com.pelvinor.sdk.controller;
import android.Manifest;
import android.content.Context;
import android.util.Base64;
import android.util.Log;
import androidx.annotation.RequiresPermission;

import com.pelvinor.sdk.db.CyPhyDatabaseHandler;
import com.pelvinor.sdk.db.UserRecord;
import com.pelvinor.sdk.model.CyPhyDat;
import com.pelvinor.sdk.model.RecommendEventObject;
import com.pelvinor.sdk.model.RecommendObject;
import com.pelvinor.sdk.model.RecommendResponseObject;
import com.pelvinor.sdk.model.RecommendUserObject;
import com.pelvinor.sdk.utility.Constants;
import com.pelvinor.sdk.utility.CustomHttpURLConnection;
import com.pelvinor.sdk.utility.Tools;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Entry point for the recommendation and sharing calls. Static state (context, domain index) is
 * shared by every instance, so set it before calling any method here.
 */
public class CyPhy implements 
        DragMotionManager.DragMotionManagerDelegate, 
        CPMulticastDetector.CPMulticastCallback,
        CPMultiBeaconDetector.CPMultiBeaconCallback
{
    /**
     * Kept index-aligned with shareName: entry i of each array belongs to the same deployment, and
     * both are picked by mDomain.
     */
    public static String[] domainName = {
            "https://api.sdkhost.example/", 
            "https://api2.sdkhost.example/", 
            "https://api.partnerhost.example/"};

    public static String[] shareName = {
            "https://share.sdkhost.example/",
            "https://share2.sdkhost.example/",
            "https://share.partnerhost.example/"};

    /**
     * Used for database lookups and URL parsing, so it must be set before any request method runs.
     */
    public static Context mContext = null;

    /**
     * Must stay within 0..2 or the array lookups throw ArrayIndexOutOfBoundsException.
     */
    public static int mDomain = 0;

    /**
     * Returns recommended events for the stored user. A missing permission surfaces as
     * NullPointerException and a missing user as IOException, so callers must catch both.
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    public RecommendEventObject getRecommendEventList(Integer after, Integer offset, Integer limit) throws IOException
    {
        //Require network permission
        if(!checkNetworkPermission())
        {
            // Thrown as an unchecked exception, so it passes the IOException handling below and no
            // completion log is written.
            throw new NullPointerException("Permission not granted");
        }
        
        //Check if user authenticated
        Long userDatabaseId = CyPhyDatabaseHandler.getInstance().isUserExist("a@12345678", mContext);
        UserRecord userRecord = CyPhyDatabaseHandler.getInstance().getUserRecordById("a@12345678", mContext, userDatabaseId);

        // The null test must come first; the -1 comparison unboxes the Long and would throw on
        // null.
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
            String method = "POST";

            HashMap<String, String> params = new HashMap<String, String>();

            params.put("userId", userRecord.getUserId());
            // A null argument is sent as an empty value rather than left out. For example, after =
            // 20 becomes "20" and null becomes "".
            params.put("after", (after == null ? "" : after) + "");
            params.put("offset", (offset == null ? "" : offset) + "");
            params.put("limit", (limit == null ? "" : limit) + "");

            connection = new CustomHttpURLConnection(endpoint, method);

            connection.addParams(params);

            connection.establish();

            int responseCode = connection.getResponseCode();

            // Only 200 is parsed; every other code becomes an IOException, with 404 and 502
            // sharing one message.
            if (responseCode == 200)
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
            } else if (responseCode == 502 || responseCode==404)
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

    /**
     * Same flow as the event list, but it also sends tag, location and filter options and rewrites
     * each image URL before returning.
     */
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
            String method = "POST";

            HashMap<String, String> params = new HashMap<String, String>();

            params.put("userId", userRecord.getUserId());
            params.put("after", (after == null ? "" : after) + "");
            params.put("offset", (offset == null ? "" : offset) + "");
            params.put("limit", (limit == null ? "" : limit) + "");
            params.put("restrictLocation", "");
            params.put("tags", tags==null?"":tags);
            params.put("nearBy", nearBy==null?"":nearBy);
            // Latitudes outside ±85.05115 (the Web Mercator limit) or a null value leave the key
            // out entirely. They are not sent empty.
            if (lat != null && lat >= -85.05115 && lat <= 85.05115)
            {
                params.put("lat", String.valueOf(lat));
            }
            if (lng != null && lng >= -180.00 && lng <= 180.00)
            {
                params.put("long", String.valueOf(lng));
            }
            // A negative or null distance is dropped. Zero is still sent.
            if (dis != null && dis >= 0.0)
            {
                params.put("dist", String.valueOf(dis));
            }
            params.put("option", option == null ? "" : option);
            params.put("filter", format == null ? "" : format);
            // The boolean chooses the server function and is separate from the nearBy string
            // above.
            params.put("func", nearby?"nearby":"recommend");

            connection = new CustomHttpURLConnection(endpoint, method);

            connection.addParams(params);

            int responseCode = connection.getResponseCode();

            if (responseCode == 200)
            {
                String response = connection.getResponse();

                Gson gson = new Gson();
                RecommendResponseObject object = gson.fromJson(response, RecommendResponseObject.class);
                if (object.isValid())
                {
                    RecommendObject recommendObject = object.toRecommendObject();
                    // Image URLs are passed through Tools.parseUrl in place, so callers receive
                    // the rewritten URLs.
                    for (RecommendResponseObject.Img img: recommendObject.getImgs()) {
                        String parsedUrlString = Tools.parseUrl(mContext,img.getUrl());
                        img.setUrl(parsedUrlString);
                    }
                    return recommendObject;
                } else
                {
                    // An invalid body on a 200 response is reported as an empty project.
                    throw new IOException("Your project does not contain any beacons");
                }
            } else if (responseCode == 502 || responseCode==404)
            {
                throw new IOException("404/502 Error");
            }
            else
            {
                // Every status other than 200, 404 and 502 is reported as a key problem, without
                // the numeric code.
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

            // Runs on every exit from the try, success or failure, so "Complete" is always logged
            // once the request has started.
            if (Constants.DEBUG)
            {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS");
                Log.d(Constants.CYPHY_TAG,"Complete Get Recommend Tag#"+tags+" List process - " + sdf.format(new Date()));
            }
        }
    }

    /**
     * Same contract as getRecommendEventList but for recommended users. The completion log is in
     * finally, so it also appears on success.
     */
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
            String method = "POST";

            HashMap<String, String> params = new HashMap<String, String>();

            params.put("userId", userRecord.getUserId());
            params.put("after", (after == null ? "" : after) + "");
            params.put("offset", (offset == null ? "" : offset) + "");
            params.put("limit", (limit == null ? "" : limit) + "");

            connection = new CustomHttpURLConnection(endpoint, method);

            connection.addParams(params);

            connection.establish();

            int responseCode = connection.getResponseCode();

            if (responseCode == 200)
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
            } else if (responseCode == 502 || responseCode==404)
            {
                throw new IOException("404/502 Error");
            }
            else
            {
                throw new IOException("Server Error Code = " + responseCode);
            }

        } catch (Exception e)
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
                Log.d(Constants.CYPHY_TAG,"Complete Get User List process - " + sdf.format(new Date()));
            }
        }
    }

    /**
     * Builds a share URL in one of two forms. If both the share id and the image id are non-empty,
     * it produces a short link with an empty j. Otherwise both ids stay empty and the content
     * itself travels in j.
     */
    public String getShareLink(Context context, CyPhyDat cyPhyDat) {
        String mImageId = "";
        String shareId = "";
        String jparam = "";

        if (cyPhyDat.mediaContent.mShareId != null && cyPhyDat.mediaContent.mShareId.length() > 0 && cyPhyDat.mediaContent.mImageId != null && cyPhyDat.mediaContent.mImageId.length() > 0) {
            mImageId = cyPhyDat.mediaContent.mImageId;
            shareId = cyPhyDat.mediaContent.mShareId;
            jparam = "";

            String shareUrl = shareName[mDomain] + "sharing.php?imgID=%s&shareID=%s&j=%s";

            return String.format(shareUrl, mImageId, shareId, jparam);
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

            // Only one contact target is kept, in this order: email, then link, then SMS, each
            // with its URI scheme prefix.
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

            // Emitted only when both coordinates exist. For example, 22.3 and 114.1 give
            // "22.3:114.1". One coordinate alone gives an empty value.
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

            StringBuilder builder = new StringBuilder();

            // The keys here are what the sharing page reads. Missing fields appear as empty
            // strings, never as absent keys.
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

            byte[] bytes = builder.toString().getBytes(StandardCharsets.UTF_8);
            // NO_WRAP keeps the encoded text on one line, so no line breaks are inserted into the
            // query string.
            String desc = Base64.encodeToString(bytes, Base64.NO_WRAP);

            return String.format(shareName[0] + "sharing.php?imgID=%s&shareID=%s&j=%s", mImageId, shareId, desc);
        }
    }

}
