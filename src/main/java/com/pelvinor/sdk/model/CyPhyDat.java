/*
 * Bundles a media item, a scanned beacon and repush settings; toString renders it as JSON through
 * one static Gson shared by every instance.
 */
package com.pelvinor.sdk.model;

import com.google.gson.Gson;

/**
 * Media and physical content package, serialized as JSON.
 */
public class CyPhyDat {

    public static Gson mGson = new Gson();

    public DraggedMedia mediaContent;
    public ScannedBeacon physicalContent;

    public String repushTimeInMs;
    public String repushLimitPerDay;
    public String range;

    public String toString() {
        return mGson.toJson(this);
    }
}
