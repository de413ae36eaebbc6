package com.pelvinor.sdk.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * A serializable object for media's details
 */
public final class DraggedMedia {

    /**
     * Gson skips static fields, so this shared instance never appears in the serialized output.
     */
    public static Gson mGson = new Gson();

    // Path to media file
    public String mFilePath = null;

    // Description for current media
    public String mediaDesc = null;

    // Tag for current media
    public String mediaTag = null;

    // Location for current media
    public String mediaLoc = null;

    // Event for current media
    public String mediaEvent = null;

    // Event id for current media
    public String mediaEventId = null;

    // Event type for current media
    public String mediaEventType = null;

    // Event GPS for current media
    public String mediaEventGps = null;

    // "Wifi" or "Beacon": the source the media came from
    public String mediaType = null;

    // GPS latitude and longitude for current media
    public String mediaGPSLat = null;
    public String mediaGPSLong = null;

    // Preview image path (local file or URL) and its large version
    public String mediaPreviewImagePath = null;
    public String mediaPreviewLargeImagePath = null;

    // Device's location for current media
    public String mediaDeviceGps = null;

    // Telephone number for current media
    public String mediaTelNo = null;

    // SMS for current media
    public String mediaInfoSMS = null;

    // URL for current media
    public String mediaURL = null;

    // Hash value for current media
    public String mediaHash = null;

    // E-mail for current media
    public String mediaInfoEmail = null;

    // Link for current media
    public String mediaInfoLink = null;

    // Sharing mode for this media
    public String mediaShMode = null;

    // ID for current media
    public String mMediaId = null;

    // Device for current media
    public String mDevice = null;

    public String mDatPath = null;

    public String mDestination = null;

    // Share id for current media
    public String mShareId = null;

    // Image id for current media
    public String mImageId = null;

    // EventBreakTime
    public String mediaEventBreakTime = null;

    public String action = null;

    public String actionTime = null;

    public String mediaDel = null;

    public void setFilePath(String filePath){
        this.mFilePath =filePath;
    }

    public void setHash(String hash){
        this.mediaHash = hash;
    }

    /**
     * Non-static inner class, so each Popup keeps a reference to its enclosing DraggedMedia.
     */
    public class Popup{
        public String period;
        public String type;
        public String url;
    }

    /**
     * Stays null, not an empty list, until it is assigned.
     */
    public List<Popup> mediaPopupArray = null;

    /**
     * With default settings Gson omits null fields, so only the values that were set appear.
     */
    public String toString() {
        return mGson.toJson(this);
    }
}
