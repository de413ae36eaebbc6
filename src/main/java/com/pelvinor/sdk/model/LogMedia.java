/*
 * Holds one media entry parsed from a JSON file with Gson, mostly as raw strings. initWithFileName
 * reads the whole file through getJSON, then parses it with a Gson whose Url adapter handles the
 * url key. The getters mostly return fields as they are, but some derive a value: getGPSLat and
 * getGPSLong split a coordinate pair out of gps or loc, getURL picks one of two paths, and the
 * getInfo methods sort the info string by its scheme prefix. Setters let callers fill in fields
 * the file may not carry, such as the preview path, share and image ids and the type.
 */
package com.pelvinor.sdk.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class LogMedia {
    public static class TYPE {
        public static int WIFI_MODE = 1;
        public static int BEACON_MODE = 2;
    }

    @SerializedName("allowLoc")
    public String mAllowLoc = null;
    @SerializedName("desc")
    public String mDesc = null;
    @SerializedName("device")
    public String mDevice = null;
    @SerializedName("domain")
    public int mDomain = -1;
    @SerializedName("event")
    public String mEvent = null;
    @SerializedName("eventId")
    public String mEventId = null;
    @SerializedName("breakTime")
    public String mBreakTime = null;
    @SerializedName("eventType")
    public String mEventType = null;
    @SerializedName("eventGps")
    public String mEventGps = null;
    @SerializedName("deviceGps")
    public String mDeviceGps = null;
    @SerializedName("hash")
    public String mHash = null;
    @SerializedName("info")
    public String mInfo = null;
    @SerializedName("loc")
    public String mLoc = null;
    public String mPreviewImagePath = null;
    @SerializedName("del")
    public String mDel = null;
    @SerializedName("dragAction")
    public String dragAction = null;
    @SerializedName("dragActionAfterSec")
    public String dragActionAfterSec = null;
    @SerializedName("sh")
    public String mShMode = null;
    @SerializedName("tags")
    public String mTag = null;
    @SerializedName("tel")
    public String mTelNo = null;
    @SerializedName("gps")
    public String mGPS = null;
    public int mType = -1;
    @SerializedName("url")
    public Url mURL = null;
    @SerializedName("mediaId")
    public String mMediaId = null;
    @SerializedName("destination")
    public String mDestination = null;
    @SerializedName("shareid")
    public String mShareId = null;
    @SerializedName("imageid")
    public String mImageId = null;
    /**
     * Starts as an empty list, so getMessages gives an empty list rather than null when the file
     * has no message key.
     */
    @SerializedName("message")
    public List<Message> message = new ArrayList();

    public class Message {
        @SerializedName("type")
        public String type;
        @SerializedName("period")
        public String period;
        @SerializedName("url")
        public String url;
    }


    /**
     * Binds the url object's keys "0" and "2"; getURL prefers the "0" path.
     */
    public class Url {
        @SerializedName("0")
        public String mCommonPath = null;
        @SerializedName("2")
        public String mAndroidPath = null;
    }

    @Nullable
    public static String getJSON(@NonNull String fileName) {
        String json = null;
        InputStream is = null;

        try {
            is = new FileInputStream(fileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
        } finally {
            if (is != null) {
                try {
                    is.close();

                } catch (IOException ex) {
                }
            }
        }
        return json;
    }

    @Nullable
    public static LogMedia initWithFileName(@NonNull String fileName) throws JsonSyntaxException {
        String jsonContent = LogMedia.getJSON(fileName);
        if (jsonContent != null) {
            // an empty url string for the media maps to a null Url
            Gson gson = new GsonBuilder().registerTypeAdapter(Url.class, new JsonDeserializer<Url>() {
                @Override
                public Url deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                    if (json.isJsonPrimitive() && json.getAsString().isEmpty())
                        return null;
                    return new Gson().fromJson(json, Url.class);
                }
            }).create();

            // Gson gives null for empty or whitespace-only content, so an empty file also ends in
            // a null return.
            LogMedia media = gson.fromJson(jsonContent, LogMedia.class);
            if (media == null)
                return null;

            return media;
        }
        return null;
    }

    @Nullable
    public String getMediaId() {
        return this.mMediaId;
    }

    @Nullable
    public String getShareId() {
        return this.mShareId;
    }

    @Nullable
    public String getImageId() {
        return this.mImageId;
    }

    @Nullable
    public String getDestination() {
        return this.mDestination;
    }

    @Nullable
    public String getEvent() {
        return this.mEvent;
    }

    @Nullable
    public String getShMode() {
        return this.mShMode;
    }

    @Nullable
    public String getGPSLat() {
        if (mGPS != null && mGPS.length() > 0 && mGPS.contains(":") && mGPS.split(":").length > 1)
            return mGPS.split(":")[0];

        if (mGPS != null && mGPS.length() > 0 && mGPS.contains(",") && mGPS.split(",").length > 1)
            return mGPS.split(",")[0];

        if (mLoc != null && mLoc.length() > 0 && mLoc.contains(":") && mLoc.split(":").length > 1)
            return mLoc.split(":")[0];

        return null;
    }

    @Nullable
    public String getGPSLong() {
        if (mGPS != null && mGPS.length() > 0 && mGPS.contains(":") && mGPS.split(":").length > 1)
            return mGPS.split(":")[1];
        if (mGPS != null && mGPS.length() > 0 && mGPS.contains(",") && mGPS.split(",").length > 1)
            return mGPS.split(",")[1];

        if (mLoc != null && mLoc.length() > 0 && mLoc.contains(":") && mLoc.split(":").length > 1)
            return mLoc.split(":")[1];

        return null;
    }

    /**
     * A non-empty common path wins over the Android path; empty strings count as absent. An
     * "url":"" in the file leaves mURL null on load, so it ends up here as null.
     */
    @Nullable
    public String getURL() {
        if (mURL != null && mURL.mCommonPath != null && mURL.mCommonPath.length() > 0) {
            return mURL.mCommonPath;
        }

        if (mURL != null && mURL.mAndroidPath != null && mURL.mAndroidPath.length() > 0) {
            return mURL.mAndroidPath;
        }

        return null;
    }

    @Nullable
    public String getDesc() {
        return mDesc;
    }

    @Nullable
    public List<Message> getMessages() {
        return message;
    }

    @Nullable
    public String getTelNo() {
        return this.mTelNo;
    }

    @Nullable
    public String getTag() {
        return this.mTag;
    }

    @Nullable
    public String getEventId() {
        return mEventId;
    }

    public String getDeviceGps() {
        return mDeviceGps;
    }

    public String getEventGps() {
        return mEventGps;
    }

    public String getBreakTime() {
        return mBreakTime;
    }

    @Nullable
    public String getEventType() {
        return mEventType;
    }

    @Nullable
    public String getHash() {
        return mHash;
    }

    @Nullable
    public String getInfoLink() {
        if (mInfo.length() > 4 && mInfo.substring(0, 4).contains("http")) {
            return mInfo;
        } else {
            return null;
        }
    }

    @Nullable
    public String getInfoEmail() {
        if (mInfo.contains("mailto:"))
            return mInfo.replace("mailto:", "");
        else
            return null;
    }

    @Nullable
    public String getInfoSMS() {
        // Same rule with "sms:": "sms:12345" gives "12345".
        if (mInfo.contains("sms:"))
            return mInfo.replace("sms:", "");
        else
            return null;
    }

    @Nullable
    public String getLoc() {
        return mLoc;
    }

    @Nullable
    public String getDel() {
        return mDel;
    }

    public String getDragAction() {
        return dragAction;
    }

    public String getDragActionAfterSec() {
        return dragActionAfterSec;
    }

    @Nullable
    public String getDevice() {
        return mDevice;
    }

    @Nullable
    public String getPreviewImagePath() {
        return mPreviewImagePath;
    }

    //this is code for store preview image
    public void setPreviewImagePath(@NonNull String path) {
        this.mPreviewImagePath = path;
    }

    public void setDestination(@NonNull String destination) {
        this.mDestination = destination;
    }

    public void setShareId(@NonNull String shareId) {
        this.mShareId = shareId;
    }

    public void setImageId(@NonNull String imgId) {
        this.mImageId = imgId;
    }

    public void setType(@NonNull int type) {
        this.mType = type;
    }

    public void setDragAction(String dragAction) {
        this.dragAction = dragAction;
    }

    public void setDragActionAfterSec(String dragActionAfterSec) {
        this.dragActionAfterSec = dragActionAfterSec;
    }

    @Nullable
    public int getType() {
        return this.mType;
    }
}
